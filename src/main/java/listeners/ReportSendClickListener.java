/*
 * Reads the four boxes and the note only when the send button is clicked, so the report reflects
 * their state at that moment. onClick casts the stored activity by mode: 0 to DescActivity, 1 to
 * UserActivity, and any other value to Desc_Activity. It then appends to that activity's own
 * reportText field and passes the result, with the dialog, to a new Bookmark. Nothing here resets
 * reportText, so each further click appends again to whatever text the activity already holds.
 */
package listeners;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.obbefen.roman.activity.DescActivity;
import app.obbefen.roman.activity.UserActivity;
import app.obbefen.roman.desc.Desc_Activity;
import app.obbefen.roman.lib.Bookmark;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Builds a report from four reason checkboxes and a free-text note, then sends it through
 * Bookmark. The mode picks the activity type and the text field it appends to.
 */
public final class ReportSendClickListener implements View.OnClickListener {

	/**
	 * Must match the activity's runtime class, because each branch of onClick casts to the type
	 * chosen by this value and throws ClassCastException on a mismatch.
	 */
	public final int mode;
	public final AppCompatActivity activity;
	public final CheckBox checkOne;
	public final CheckBox checkTwo;
	public final CheckBox checkThree;
	public final CheckBox checkFour;
	public final EditText noteInput;
	public final BottomSheetDialog dialog;

	/**
	 * Only stores references. No checkbox or note is read until onClick runs.
	 */
	public ReportSendClickListener(AppCompatActivity activity,
								 CheckBox checkOne,
								 CheckBox checkTwo,
								 CheckBox checkThree,
								 CheckBox checkFour,
								 EditText noteInput,
								 BottomSheetDialog dialog,
								 int mode) {
		this.mode = mode;
		this.activity = activity;
		this.checkOne = checkOne;
		this.checkTwo = checkTwo;
		this.checkThree = checkThree;
		this.checkFour = checkFour;
		this.noteInput = noteInput;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {

		// Appends the checked reasons and the note to the activity's report text, then sends it
		switch (this.mode) {
			case 0 -> {
				// This cast throws unless the activity passed to the constructor really is a
				// DescActivity.
				final DescActivity actv = (DescActivity) this.activity;
				final BottomSheetDialog reportDialog = dialog;
				// The boxes are always tested in the fixed order one to four, so their labels
				// appear in that order whatever order the user ticked them in.
				if (checkOne.isChecked()) {
					actv.reportText = actv.reportText +
							"\n" + " - " + checkOne.getText().toString();
				}
				if (checkTwo.isChecked()) {
					actv.reportText = actv.reportText +
							"\n" + " - " + checkTwo.getText().toString();
				}
				if (checkThree.isChecked()) {
					actv.reportText = actv.reportText +
							"\n" + " - " + checkThree.getText().toString();
				}
				if (checkFour.isChecked()) {
					actv.reportText = actv.reportText +
							"\n" + " - " + checkFour.getText().toString();
				}
				// The note is always appended, even when empty. Example: text "R", first box
				// "Spam" checked, note "x" gives "R\n - Spam\n\n - x".
				actv.reportText = actv.reportText + "\n\n" + " - " + noteInput.getText().toString();
				// The model id is sent as its decimal string, and the dialog is passed on
				// unchanged.
				new Bookmark().reportBookmark(actv, actv.title, actv.downloadLink, String.valueOf(actv.modelId), actv.reportText, reportDialog);
			}
			case 1 -> {
				// Same steps as mode 0, but the text lands in UserActivity.reportText and is sent
				// as a user report.
				final UserActivity actv1 = (UserActivity) this.activity;
				final BottomSheetDialog reportDialog = dialog;
				if (checkOne.isChecked()) {
					actv1.reportText = actv1.reportText +
							"\n" + " - " + checkOne.getText().toString();
				}
				if (checkTwo.isChecked()) {
					actv1.reportText = actv1.reportText +
							"\n" + " - " + checkTwo.getText().toString();
				}
				if (checkThree.isChecked()) {
					actv1.reportText = actv1.reportText +
							"\n" + " - " + checkThree.getText().toString();
				}
				if (checkFour.isChecked()) {
					actv1.reportText = actv1.reportText +
							"\n" + " - " + checkFour.getText().toString();
				}
				actv1.reportText = actv1.reportText + "\n\n" + " - " + noteInput.getText().toString();
				// User reports pass the email with both middle arguments fixed to "0".
				new Bookmark().reportUser(actv1, actv1.email, "0", "0", actv1.reportText, reportDialog);
			}
			default -> {
				// Reached for any mode other than 0 or 1. This branch sends the link and model
				// fields rather than downloadLink and modelId.
				final Desc_Activity actv2 = (Desc_Activity) activity;
				final BottomSheetDialog reportDialog = dialog;
				if (checkOne.isChecked()) {
					actv2.reportText = actv2.reportText +
							"\n" + " - " + checkOne.getText().toString();
				}
				if (checkTwo.isChecked()) {
					actv2.reportText = actv2.reportText +
							"\n" + " - " + checkTwo.getText().toString();
				}
				if (checkThree.isChecked()) {
					actv2.reportText = actv2.reportText +
							"\n" + " - " + checkThree.getText().toString();
				}
				if (checkFour.isChecked()) {
					actv2.reportText = actv2.reportText +
							"\n" + " - " + checkFour.getText().toString();
				}
				actv2.reportText = actv2.reportText + "\n\n" + " - " + noteInput.getText().toString();
				new Bookmark().reportBookmark(actv2, actv2.title, actv2.link, String.valueOf(actv2.model), actv2.reportText, reportDialog);
			}
		}

	}
}

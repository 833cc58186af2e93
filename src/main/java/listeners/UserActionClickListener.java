/*
 * Handles the buttons on a user's profile screen, chosen by the action number set at construction.
 * Follow and block actions pass the profile's name, email and the paired on/off buttons to
 * Bookmark. List actions open Fragment_books or Fragment_follow as dialogs searched by the
 * profile's email. Action 2 opens a report bottom sheet, and action 10 and the default compose a
 * report email to support. Every branch reads the activity's fields at click time, so values
 * changed after construction are picked up.
 */
package listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import app.obbefen.roman.R;
import app.obbefen.roman.activity.UserActivity;
import app.obbefen.roman.fragment.Fragment_books;
import app.obbefen.roman.fragment.Fragment_follow;
import app.obbefen.roman.lib.Bookmark;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import listeners.ReportSendClickListener;

public final class UserActionClickListener implements View.OnClickListener {
    public final int  action;
    public final UserActivity activity;

    @Override
    public final void onClick(View view) {

         // Shared by case 10 and the default branch, which build the same report text and differ
         // only in how the ID is chosen.
         String author ;
            String ID ;
            String url;
        switch (this.action) {
            case 0:
                // Cases 0 and 3 make the identical call, passing the follow and unfollow buttons
                // together.
                new Bookmark().followUser(this.activity, this.activity.nameText.getText().toString(), this.activity.email, (CardView) this.activity.findViewById(R.id.btn_follow), (CardView) this.activity.findViewById(R.id.btn_unfollow));
                return;
            case 1:
                // Action 1 only shows a notice; nothing is sent.
                Toast.makeText(this.activity, "report users will be added in the future", Toast.LENGTH_SHORT).show();
                return;
            case 2:
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this.activity);
                bottomSheetDialog.setContentView(R.layout.bottom_report_new);
                // Reset on every opening so the activity's report text starts empty for this
                // sheet.
                this.activity.reportText = "";
                CheckBox checkBox = (CheckBox) bottomSheetDialog.findViewById(R.id.checkbox1);
                CheckBox checkBox2 = (CheckBox) bottomSheetDialog.findViewById(R.id.checkbox2);
                CheckBox checkBox3 = (CheckBox) bottomSheetDialog.findViewById(R.id.checkbox3);
                CheckBox checkBox4 = (CheckBox) bottomSheetDialog.findViewById(R.id.checkbox4);
                EditText editText = (EditText) bottomSheetDialog.findViewById(R.id.edittxt);

                // The four checkboxes, the text field and the sheet itself go to the send listener
                // with action 1.
                bottomSheetDialog.findViewById(R.id.btn_send).setOnClickListener(new ReportSendClickListener(this.activity, checkBox, checkBox2, checkBox3, checkBox4, editText, bottomSheetDialog, 1));
                bottomSheetDialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissClickListener(bottomSheetDialog, 2));
                bottomSheetDialog.show();
                return;
            case 3:
                new Bookmark().followUser(this.activity, this.activity.nameText.getText().toString(), this.activity.email, (CardView) this.activity.findViewById(R.id.btn_follow), (CardView) this.activity.findViewById(R.id.btn_unfollow));
                return;
            case 4:
                // Cases 4 and 5 make the identical blockUser call with the block and unblock
                // buttons.
                new Bookmark().blockUser(this.activity, this.activity.nameText.getText().toString(), this.activity.email, (CardView) this.activity.findViewById(R.id.btn_block), (CardView) this.activity.findViewById(R.id.btn_unblock));
                return;
            case 5:
                new Bookmark().blockUser(this.activity, this.activity.nameText.getText().toString(), this.activity.email, (CardView) this.activity.findViewById(R.id.btn_block), (CardView) this.activity.findViewById(R.id.btn_unblock));
                return;
            case 6:
                Fragment_books fragment_books = new Fragment_books();
                Bundle bundle = new Bundle();
                // Cases 6 and 7 both open the books list searched by this profile's email.
                bundle.putString("search", this.activity.email);
                fragment_books.setArguments(bundle);
                fragment_books.show(this.activity.getSupportFragmentManager(), "");
                return;
            case 7:
                Fragment_books fragment_books2 = new Fragment_books();
                Bundle bundle2 = new Bundle();
                bundle2.putString("search", this.activity.email);
                fragment_books2.setArguments(bundle2);
                fragment_books2.show(this.activity.getSupportFragmentManager(), "");
                return;
            case 8:
                Fragment_follow fragment_follow =new Fragment_follow();
                Bundle bundle3 = new Bundle();
                bundle3.putString("search", this.activity.email);
                // Model 0 here and model 1 in case 9 are the only difference between the two
                // follow lists.
                bundle3.putInt("model", 0);
                fragment_follow.setArguments(bundle3);
                fragment_follow.show(this.activity.getSupportFragmentManager(), "");
                return;
            case 9:
                Fragment_follow fragment_follow2  =new Fragment_follow();
                Bundle bundle4 = new Bundle();
                bundle4.putString("search", this.activity.email);
                bundle4.putInt("model", 1);
                fragment_follow2.setArguments(bundle4);
                fragment_follow2.show(this.activity.getSupportFragmentManager(), "");
                return;
            case 10 :
                // Case 10 takes the Author ID straight from the activity's username field.
                author = this.activity.nameText.getText().toString();
                ID = this.activity.username;
                // Body layout: the author line, the ID line, the report label and a colon, four
                // blank lines left for the user to type in, then the report context string.
                url = "Author: " + author + "\n" + "Author ID: " + ID + "\n" + this.activity.getString(R.string.report_user) + ": " + "\n\n\n\n\n" + this.activity.getString(R.string.report_context);
                String[] to = {"support@mail.example"};
                String[] cc = {"support@mail.example"};
                // The same support address is set as both To and CC.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                intent.putExtra(Intent.EXTRA_EMAIL, to);
                intent.putExtra(Intent.EXTRA_CC, cc);
                intent.putExtra(Intent.EXTRA_SUBJECT, this.activity.getString(R.string.report_user));
                intent.putExtra(Intent.EXTRA_TEXT, url);

                try {
                    // If no app can take the chooser's intent, ActivityNotFoundException is caught
                    // and a toast is shown instead.
                    this.activity.startActivity(Intent.createChooser(intent, "Send Email"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(this.activity, "please install gmail app", Toast.LENGTH_SHORT).show();
                }

                return;
            default:
                // The default branch derives the ID from the email's part before '@', e.g.
                // "reader@host" gives "@reader".
                author = this.activity.nameText.getText().toString();
                try {
                    int atIndex = this.activity.email.indexOf("@");
                    // An email with no '@' falls back to the displayed name.
                    if (atIndex == -1) {
                        ID = this.activity.nameText.getText().toString();
                    } else {
                        String userName = this.activity.email.substring(0, atIndex);
                        ID = "@" + userName;
                    }
                }catch(NullPointerException npe){
                    ID = this.activity.nameText.getText().toString();
                }
                url = "Author: " + author + "\n" + "Author ID: " + ID + "\n" + this.activity.getString(R.string.report_user) + ": " + "\n\n\n\n\n" + this.activity.getString(R.string.report_context);
                String[] reportTo = {"support@mail.example"};
                String[] reportCc = {"support@mail.example"};
                // From here the email is built the same way as in case 10.
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
                mailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
                mailIntent.putExtra(Intent.EXTRA_EMAIL, reportTo);
                mailIntent.putExtra(Intent.EXTRA_CC, reportCc);
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, this.activity.getString(R.string.report_user));
                mailIntent.putExtra(Intent.EXTRA_TEXT, url);

                try {
                    this.activity.startActivity(Intent.createChooser(mailIntent, "Send Email"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(this.activity, "please install gmail app", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }

    public UserActionClickListener(UserActivity userActivity, int i) {
        this.action = i;
        this.activity = userActivity;
    }
}

/*
 * Checks the text of a bottom-sheet input and forwards it to one WriteActivity submit method
 * chosen by type. Type 0 calls postText, 1 renameBook, 2 updateModel, 3 postAd, and any other type
 * calls updateBio. Empty input only shows a short toast and leaves the sheet open. Non-empty input
 * is sent, and then the sheet is cancelled.
 */
package listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.obbefen.roman.activity.WriteActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class WriteSubmitClickListener implements View.OnClickListener {
    public final WriteActivity activity;
    public final EditText text;
    public final BottomSheetDialog dialog;
    public final int type;

    public WriteSubmitClickListener(WriteActivity activity, EditText text, BottomSheetDialog dialog, int type) {
        this.type = type;
        this.activity = activity;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (this.type) {
            case 0:
                // An empty regex matches only the empty string, so input of a single space counts
                // as filled and is submitted.
                if (this.text.getText().toString().matches("")) {
                    // Each branch has its own Persian prompt naming the missing field, here the
                    // chapter name.
                    Toast.makeText(this.activity, "هنوز نام فصل را وارد نکرده اید", Toast.LENGTH_SHORT).show();
                } else {
                    this.activity.postText(this.activity, this.text.getText().toString());

                    // Cancel runs right after the submit call, so the sheet closes before any
                    // result of the request is known.
                    this.dialog.cancel();
                }
                break;
            case 1:
                if (this.text.getText().toString().matches("")) {
                    Toast.makeText(this.activity, "هنوز نام رمان را وارد نکرده اید", Toast.LENGTH_SHORT).show();
                } else {
                    this.activity.renameBook(this.activity, this.text.getText().toString());

                    this.dialog.cancel();
                }
                break;
            case 2:
                if (this.text.getText().toString().matches("")) {
                    Toast.makeText(this.activity, "هنوز موضوع رمان را وارد نکرده اید", Toast.LENGTH_SHORT).show();
                } else {
                    this.activity.updateModel(this.activity, this.text.getText().toString());

                    this.dialog.cancel();
                }
                break;
            case 3:
                if (this.text.getText().toString().matches("")) {
                    Toast.makeText(this.activity, "هنوز متن معرفی رمان را وارد نکرده اید", Toast.LENGTH_SHORT).show();
                } else {
                    this.activity.postAd(this.activity, this.text.getText().toString());

                    this.dialog.cancel();
                }
                break;
            default:
                if (this.text.getText().toString().matches("")) {
                    Toast.makeText(this.activity, "هنوز متن درباره رمان را وارد نکرده اید", Toast.LENGTH_SHORT).show();
                } else {
                    this.activity.updateBio(this.activity, this.text.getText().toString());

                    this.dialog.cancel();
                }
                break;
        }
    }
}

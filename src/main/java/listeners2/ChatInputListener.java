/*
 * Handles the confirm button of a bottom sheet that edits one chat room field. The kind given to
 * the constructor picks the branch: 0 passes the text to postRemodel, 1 to postRename, 2 to
 * postRebio, and any other value only checks the text. Every branch first rejects empty input with
 * a toast and returns with the sheet still open. On non-empty input the sheet is cancelled after
 * the activity call returns.
 */
package listeners2;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.obbefen.roman.chat.ChatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ChatInputListener implements View.OnClickListener {

    /**
     * Chooses the branch in onClick; it is set once in the constructor and never changes
     * afterwards.
     */
    public final int kind;
    public final ChatActivity activity;
    public final EditText input;
    public final BottomSheetDialog dialog;

    public ChatInputListener(ChatActivity activity, EditText input, BottomSheetDialog dialog, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                // matches("") is true only for the empty string, so text made only of spaces
                // passes this check and is sent on.
                if (input.getText().toString().matches("")) {
                    Toast.makeText(activity, "\u0647\u0646\u0648\u0632 \u0645\u0648\u0636\u0648\u0639 \u0631\u0645\u0627\u0646 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u06a9\u0631\u062f\u0647 \u0627\u06cc\u062f", Toast.LENGTH_SHORT).show();
                    return;
                }
                activity.postRemodel(activity, input.getText().toString());
                // cancel() is used rather than dismiss(), so any cancel listener set on the sheet
                // runs before it closes.
                dialog.cancel();
                return;
            }
            case 1: {
                if (input.getText().toString().matches("")) {
                    Toast.makeText(activity, "\u0647\u0646\u0648\u0632 \u0646\u0627\u0645 \u0686\u062a \u0631\u0648\u0645 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u06a9\u0631\u062f\u0647 \u0627\u06cc\u062f", Toast.LENGTH_SHORT).show();
                    return;
                }
                activity.postRename(activity, input.getText().toString());
                dialog.cancel();
                return;
            }
            case 2: {
                if (input.getText().toString().matches("")) {
                    Toast.makeText(activity, "\u0647\u0646\u0648\u0632 \u0645\u062a\u0646 \u062a\u0648\u0636\u06cc\u062d\u0627\u062a \u0686\u062a \u0631\u0648\u0645 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u06a9\u0631\u062f\u0647 \u0627\u06cc\u062f", Toast.LENGTH_SHORT).show();
                    return;
                }
                activity.postRebio(activity, input.getText().toString());
                dialog.cancel();
                return;
            }
            // Reached for any kind other than 0, 1 or 2, negative values included, and shows its
            // own empty-input message.
            default: {
                if (input.getText().toString().matches("")) {
                    Toast.makeText(activity, "\u0647\u0646\u0648\u0632 \u0645\u062a\u0646 \u0645\u0639\u0631\u0641\u06cc \u0631\u0645\u0627\u0646 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u06a9\u0631\u062f\u0647 \u0627\u06cc\u062f", Toast.LENGTH_SHORT).show();
                    return;
                }
                input.getText().toString();
                dialog.cancel();
                return;
            }
        }
    }
}

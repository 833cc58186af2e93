/*
 * Handles a dialog button press by calling setChatStatus, using the activity itself as the
 * context. Mode 0 sends "2", and any other mode sends "1".
 */
package listeners2;

import android.content.DialogInterface;

import app.obbefen.roman.chat.ChatActivity;

public final class ChatChoiceClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ChatActivity activity;

    public ChatChoiceClickListener(ChatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                activity.setChatStatus(activity, "2");
                return;
            default:
                activity.setChatStatus(activity, "1");
                return;
        }
    }
}

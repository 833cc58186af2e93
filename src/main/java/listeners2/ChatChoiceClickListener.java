package listeners2;

import android.content.DialogInterface;

/**
 * Dialog button handler that sets the chat status. Mode 0 sends "2" and any other mode sends "1".
 */
public final class ChatChoiceClickListener implements android.content.DialogInterface.OnClickListener {
    public final int mode;
    public final app.obbefen.roman.chat.ChatActivity activity;

    public ChatChoiceClickListener(app.obbefen.roman.chat.ChatActivity chatActivity, int i) {
        this.mode = i;
        this.activity = chatActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.mode;
        app.obbefen.roman.chat.ChatActivity chatActivity = this.activity;
        switch (i2) {
            case 0:
                int i3 = app.obbefen.roman.chat.ChatActivity.DefaultValue;
                // The activity is passed as its own context argument.
                chatActivity.e_setChatStatus(chatActivity, "2");
                return;
            default:
                int i4 = app.obbefen.roman.chat.ChatActivity.DefaultValue;
                chatActivity.e_setChatStatus(chatActivity, "1");
                return;
        }
    }
}

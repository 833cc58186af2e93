package listeners2;

import android.content.DialogInterface;

/**
 * Retry button used by ChatSendResponseHandler. mode picks the call made with the stored context
 * and text: 0 e_setChatStatus, 1 e_POST_Remodel, 2 e_POST_Rename, any other value e_POST_ReBio.
 */
public final class ChatActionClickListener implements android.content.DialogInterface.OnClickListener {
    public final int mode;
    public final app.obbefen.roman.chat.ChatActivity activity;
    public final android.content.Context context;
    public final String text;

    public ChatActionClickListener(app.obbefen.roman.chat.ChatActivity chatActivity, android.content.Context context, String str, int i) {
        this.mode = i;
        this.activity = chatActivity;
        this.context = context;
        this.text = str;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.mode;
        String str = this.text;
        android.content.Context context = this.context;
        app.obbefen.roman.chat.ChatActivity chatActivity = this.activity;
        // These numbers must stay in step with the modes ChatSendResponseHandler.onErrorResponse
        // passes in.
        switch (i2) {
            case 0:
                int i3 = app.obbefen.roman.chat.ChatActivity.DefaultValue;
                chatActivity.e_setChatStatus(context, str);
                return;
            case 1:
                int i4 = app.obbefen.roman.chat.ChatActivity.DefaultValue;
                chatActivity.e_POST_Remodel(context, str);
                return;
            case 2:
                int i5 = app.obbefen.roman.chat.ChatActivity.DefaultValue;
                chatActivity.e_POST_Rename(context, str);
                return;
            default:
                int i6 = app.obbefen.roman.chat.ChatActivity.DefaultValue;
                chatActivity.e_POST_ReBio(context, str);
                return;
        }
    }
}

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

    public ChatActionClickListener(app.obbefen.roman.chat.ChatActivity activity, android.content.Context context, String text, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.context = context;
        this.text = text;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // These numbers must stay in step with the modes ChatSendResponseHandler.onErrorResponse
        // passes in.
        switch (this.mode) {
            case 0:
                activity.e_setChatStatus(context, text);
                return;
            case 1:
                activity.e_POST_Remodel(context, text);
                return;
            case 2:
                activity.e_POST_Rename(context, text);
                return;
            default:
                activity.e_POST_ReBio(context, text);
                return;
        }
    }
}

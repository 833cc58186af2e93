package listeners2;

import android.content.DialogInterface;

/**
 * Retry button used by ChatSendResponseHandler. mode picks the call made with the stored context
 * and text: 0 setChatStatus, 1 postRemodel, 2 postRename, any other value postRebio.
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
                activity.setChatStatus(context, text);
                return;
            case 1:
                activity.postRemodel(context, text);
                return;
            case 2:
                activity.postRename(context, text);
                return;
            default:
                activity.postRebio(context, text);
                return;
        }
    }
}

package listeners2;

import android.content.Context;
import android.content.DialogInterface;

import app.obbefen.roman.chat.ChatActivity;

/**
 * Retry button used by ChatSendResponseHandler. mode picks the call made with the stored context
 * and text: 0 setChatStatus, 1 postRemodel, 2 postRename, any other value postRebio.
 */
public final class ChatActionClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ChatActivity activity;
    public final Context context;
    public final String text;

    public ChatActionClickListener(ChatActivity activity, Context context, String text, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.context = context;
        this.text = text;
    }

    @Override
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

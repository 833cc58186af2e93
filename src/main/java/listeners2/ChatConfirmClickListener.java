package listeners2;

import android.content.Context;
import android.content.DialogInterface;

import app.obbefen.roman.chat.ChatActivity;

/**
 * Dialog button handler that sends a chat message with the stored message and its type.
 */
public final class ChatConfirmClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ChatActivity activity;
    public final Context context;
    public final String message;
    public final String type;

    public ChatConfirmClickListener(ChatActivity activity, Context context, String message, String type, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.context = context;
        this.message = message;
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // This is the context given at construction, which need not be the activity.
        // Only mode 1 calls sendChatMessage. Modes 0 and 2 and any other value call
        // sendChatMessageRetry.
        switch (this.mode) {
            case 0:
                activity.sendChatMessageRetry(context, message, type);
                return;
            case 1:
                activity.sendChatMessage(context, message, type);
                return;
            case 2:
                activity.sendChatMessageRetry(context, message, type);
                return;
            default:
                activity.sendChatMessageRetry(context, message, type);
                return;
        }
    }
}

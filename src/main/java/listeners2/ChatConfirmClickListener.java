package listeners2;

import android.content.DialogInterface;

/**
 * Dialog button handler that sends a chat message with the stored message and its type.
 */
public final class ChatConfirmClickListener implements android.content.DialogInterface.OnClickListener {
    public final int mode;
    public final app.obbefen.roman.chat.ChatActivity activity;
    public final android.content.Context context;
    public final String message;
    public final String type;

    public ChatConfirmClickListener(app.obbefen.roman.chat.ChatActivity activity, android.content.Context context, String message, String type, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.context = context;
        this.message = message;
        this.type = type;
    }

    @Override // android.content.DialogInterface.OnClickListener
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

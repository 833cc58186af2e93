package listeners2;

import android.content.DialogInterface;

/**
 * Dialog button handler that sends a chat message with the two stored texts, firstText first and
 * secondText second.
 */
public final class ChatConfirmClickListener implements android.content.DialogInterface.OnClickListener {
    public final int mode;
    public final app.obbefen.roman.chat.ChatActivity activity;
    public final android.content.Context context;
    public final String firstText;
    public final String secondText;

    public ChatConfirmClickListener(app.obbefen.roman.chat.ChatActivity chatActivity, android.content.Context context, String str, String str2, int i) {
        this.mode = i;
        this.activity = chatActivity;
        this.context = context;
        this.firstText = str;
        this.secondText = str2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.mode;
        String str = this.secondText;
        String str2 = this.firstText;
        // This is the context given at construction, which need not be the activity.
        android.content.Context context = this.context;
        app.obbefen.roman.chat.ChatActivity chatActivity = this.activity;
        // Only mode 1 calls sendChatMessage. Modes 0 and 2 and any other value call
        // sendChatMessageRetry.
        switch (i2) {
            case 0:
                int i3 = app.obbefen.roman.chat.ChatActivity.DefaultValue;
                chatActivity.sendChatMessageRetry(context, str2, str);
                return;
            case 1:
                int i4 = app.obbefen.roman.chat.ChatActivity.DefaultValue;
                chatActivity.sendChatMessage(context, str2, str);
                return;
            case 2:
                int i5 = app.obbefen.roman.chat.ChatActivity.DefaultValue;
                chatActivity.sendChatMessageRetry(context, str2, str);
                return;
            default:
                int i6 = app.obbefen.roman.chat.ChatActivity.DefaultValue;
                chatActivity.sendChatMessageRetry(context, str2, str);
                return;
        }
    }
}

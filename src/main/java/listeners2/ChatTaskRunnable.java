package listeners2;

/**
 * Chat task runnable. Mode 0 loads new messages, and any other mode calls loadChat.
 */
public final class ChatTaskRunnable implements Runnable {
    public final int mode;
    public final app.obbefen.roman.chat.ChatActivity activity;

    public ChatTaskRunnable(app.obbefen.roman.chat.ChatActivity chatActivity, int i) {
        this.mode = i;
        this.activity = chatActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        app.obbefen.roman.chat.ChatActivity chatActivity = this.activity;
        switch (i) {
            case 0:
                // When polling is false the run does nothing, so clearing the flag stops loads
                // from this task.
                if (chatActivity.polling) {
                    chatActivity.loadNewMessages(false);
                    return;
                }
                return;
            default:
                int i2 = app.obbefen.roman.chat.ChatActivity.DefaultValue;
                chatActivity.loadChat();
                return;
        }
    }
}

package listeners2;

/**
 * Chat task runnable. Mode 0 loads new messages, and any other mode calls loadChat.
 */
public final class ChatTaskRunnable implements Runnable {
    public final int mode;
    public final app.obbefen.roman.chat.ChatActivity activity;

    public ChatTaskRunnable(app.obbefen.roman.chat.ChatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                // When polling is false the run does nothing, so clearing the flag stops loads
                // from this task.
                if (activity.polling) {
                    activity.loadNewMessages(false);
                    return;
                }
                return;
            default:
                activity.loadChat();
                return;
        }
    }
}

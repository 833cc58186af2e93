/*
 * Runs a chat refresh task on the activity. Mode 0 calls loadNewMessages(false) only while the
 * activity's polling flag is set, so clearing the flag turns a pending run into a no-op. Any other
 * mode calls loadChat unconditionally.
 */
package listeners2;

import app.obbefen.roman.chat.ChatActivity;

public final class ChatTaskRunnable implements Runnable {
    public final int mode;
    public final ChatActivity activity;

    public ChatTaskRunnable(ChatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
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

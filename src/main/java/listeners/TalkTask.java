/*
 * Runnable that a handler posts to drive loading on TalkActivity: kind 0 loads the talk once. Any
 * other kind fetches new entries only while polling is true, so clearing that flag stops runs that
 * were already posted.
 */
package listeners;

import app.obbefen.roman.activity.TalkActivity;

public final class TalkTask implements Runnable {
    public final int kind;
    public final TalkActivity activity;

    public TalkTask(TalkActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                activity.loadTalk();
                break;
            default:
                if (activity.polling) {
                    activity.loadNewTalk(false);
                }
        }
    }
}

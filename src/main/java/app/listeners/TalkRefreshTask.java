package app.listeners;

import app.obbefen.roman.desc.Fragment_talk;

/**
 * A posted task for the chat screen. Action 0 reloads the whole chat. Any other value fetches
 * newer messages, but only while polling is on, so clearing that flag ends the poll chain.
 */
public final class TalkRefreshTask implements Runnable {
    public final int action;
    public final Fragment_talk fragment;

    public TalkRefreshTask(Fragment_talk fragment_talk, int i) {
        this.action = i;
        this.fragment = fragment_talk;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Fragment_talk fragment_talk = this.fragment;
        switch (this.action) {
            case 0:
                int i = Fragment_talk.DEFAULT_INDEX;
                fragment_talk.LoadTalk();
                return;
            default:
                if (fragment_talk.polling) {
                    fragment_talk.LoadNewTalk();
                    return;
                }
                return;
        }
    }
}

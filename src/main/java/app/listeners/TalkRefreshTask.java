/*
 * Runnable posted to rerun chat loading for a Fragment_talk. Action 0 performs a full LoadTalk;
 * any other action fetches new messages with LoadNewTalk, but only while the fragment's polling
 * flag is set.
 */
package app.listeners;

import app.obbefen.roman.desc.Fragment_talk;

public final class TalkRefreshTask implements Runnable {
    public final int action;
    public final Fragment_talk fragment;

    public TalkRefreshTask(Fragment_talk fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                fragment.LoadTalk();
                return;
            default:
                if (fragment.polling) {
                    fragment.LoadNewTalk();
                    return;
                }
                return;
        }
    }
}

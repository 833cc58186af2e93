package app.bookmark.dialog;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

/**
 * Codes 0 and 1, the only codes DatabaseCopyTask posts, do nothing when run.
 */
public final class CompletionRunnable implements Runnable {
    public final int code;

    public CompletionRunnable(int i) {
        code = i;
    }

    @Override
    public final void run() {
        switch (code) {
            case 0:
                return;
            case 1:
                return;
            default:
                // Reads a static field of the receiver class; the value itself is not used.
                int value = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
        }
    }
}

package app.bookmark.dialog;

/**
 * Runnable holding an integer code; run returns at once with no effect for code 0, 1 or any other
 * value.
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
                return;
        }
    }
}

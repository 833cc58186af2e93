/*
 * Handles a dialog button press by asking the Volley queue to cancel every request tagged with the
 * adapter's context. Volley delivers no response or error callback for a cancelled request, so a
 * pending reply to such a request updates nothing.
 */
package galrodex;

import android.content.DialogInterface;

import app.obbefen.roman.bookmark.ListAdapterBookmark;

import com.android.volley.RequestQueue;

/**
 * Dialog button handler that passes the adapter's context to the queue's cancelAll method.
 */
public final class BookmarkRequestClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ListAdapterBookmark adapter;
    public final RequestQueue queue;

    public BookmarkRequestClickListener(ListAdapterBookmark adapter, RequestQueue queue, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.queue = queue;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Both branches make the same call, so mode does not change the outcome.
        switch (mode) {
            case 0:
                queue.cancelAll(adapter.context);
                return;
            default:
                queue.cancelAll(adapter.context);
                return;
        }
    }
}

package galrodex;

import android.content.DialogInterface;

import app.obbefen.roman.bookmark.ListAdapterBookmark;

import com.android.volley.RequestQueue;

/**
 * Dialog button handler that passes the adapter's context to the queue's cancelAll method.
 */
public final class BookmarkRequestClickListener implements android.content.DialogInterface.OnClickListener {
    public final int mode;
    public final ListAdapterBookmark bookmark;
    public final RequestQueue queue;

    public BookmarkRequestClickListener(ListAdapterBookmark listAdapterBookmark, RequestQueue requestQueue, int i) {
        this.mode = i;
        this.bookmark = listAdapterBookmark;
        this.queue = requestQueue;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.mode;
        RequestQueue requestQueue = this.queue;
        ListAdapterBookmark listAdapterBookmark = this.bookmark;
        // mode is fixed at construction. Both 0 and any other value make the same call.
        switch (i2) {
            case 0:
                requestQueue.cancelAll(listAdapterBookmark.context);
                return;
            default:
                requestQueue.cancelAll(listAdapterBookmark.context);
                return;
        }
    }
}

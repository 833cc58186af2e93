package app.bookmark.dialog;

import android.content.Context;
import android.content.DialogInterface;

import app.obbefen.roman.lib.Bookmark;

/**
 * Dialog button handler that reissues addBookmark with the stored title, bookId and model. The
 * pressed button is ignored.
 */
public final class BookmarkRetryClickListener implements DialogInterface.OnClickListener {
    public final Bookmark bookmark;
    public final Context context;
    public final String title;
    public final String bookId;
    public final String model;


    public BookmarkRetryClickListener(Bookmark bookmark, Context context, String title, String bookId, String model) {
        this.bookmark = bookmark;
        this.context = context;
        this.title = title;
        this.bookId = bookId;
        this.model = model;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        bookmark.addBookmark(this.context, this.title, this.bookId, this.model);
    }
}

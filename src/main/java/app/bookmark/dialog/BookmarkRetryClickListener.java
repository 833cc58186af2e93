package app.bookmark.dialog;

import android.content.Context;
import android.content.DialogInterface;

import app.obbefen.roman.lib.Bookmark;

/**
 * Dialog button handler that reissues addBookmark with the stored key, value and extra. The
 * pressed button is ignored.
 */
public final class BookmarkRetryClickListener implements DialogInterface.OnClickListener {
    public final Bookmark bookmark;
    public final Context context;
    public final String key;
    public final String value;
    public final String extra;


    public BookmarkRetryClickListener(Bookmark bookmark, Context context, String str, String str2, String str3) {
        this.bookmark = bookmark;
        this.context = context;
        this.key = str;
        this.value = str2;
        this.extra = str3;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        bookmark.addBookmark(this.context, this.key, this.value, this.extra);
    }
}

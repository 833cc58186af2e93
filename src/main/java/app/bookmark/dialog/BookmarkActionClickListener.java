/*
 * Dialog button handler that repeats a report request: pressing the button calls a Bookmark report
 * method with the title, bookId, model, reportText and sheet captured at construction.
 * RetryBookmarkErrorListener builds it as the retry action after a failed request and passes its
 * own mode, so the retry reaches the same method. The index of the pressed button is ignored.
 */
package app.bookmark.dialog;

import android.content.Context;
import android.content.DialogInterface;

import app.obbefen.roman.lib.Bookmark;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BookmarkActionClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the call: 0 means reportUser, and any other value, such as 1 or -1, means
     * reportBookmark.
     */
    public final int mode;
    public final Bookmark bookmark;
    public final Context context;
    public final String title;
    public final String bookId;
    public final String model;
    public final String reportText;
    public final BottomSheetDialog dialog;

    public BookmarkActionClickListener(Bookmark bookmark, Context context, String title, String bookId, String model, String reportText, BottomSheetDialog dialog, int i) {
        mode = i;
        this.bookmark = bookmark;
        this.context = context;
        this.title = title;
        this.bookId = bookId;
        this.model = model;
        this.reportText = reportText;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                bookmark.reportUser(this.context, this.title, this.bookId, this.model, this.reportText, this.dialog);
                break;
            default:
                bookmark.reportBookmark(this.context, this.title, this.bookId, this.model, this.reportText, this.dialog);
                break;
        }
    }
}

package app.bookmark.dialog;

import android.content.Context;
import android.content.DialogInterface;

import app.obbefen.roman.lib.Bookmark;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Dialog button handler that repeats a report with the same stored fields. Mode 0 calls
 * reportUser, and any other mode calls reportBookmark.
 */
public final class BookmarkActionClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Bookmark bookmark;
    public final Context context;
    public final String key;
    public final String value;
    public final String extra;
    public final String label;
    public final BottomSheetDialog dialog;

    public BookmarkActionClickListener(Bookmark bookmark, Context context, String str, String str2, String str3, String str4, BottomSheetDialog bottomSheetDialog, int i) {
        mode = i;
        this.bookmark = bookmark;
        this.context = context;
        this.key = str;
        this.value = str2;
        this.extra = str3;
        this.label = str4;
        this.dialog = bottomSheetDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                bookmark.reportUser(this.context, this.key, this.value, this.extra, this.label, this.dialog);
                break;
            default:
                bookmark.reportBookmark(this.context, this.key, this.value, this.extra, this.label, this.dialog);
                break;
        }
    }
}

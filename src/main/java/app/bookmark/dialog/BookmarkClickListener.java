package app.bookmark.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.cardview.widget.CardView;

import app.obbefen.roman.lib.Bookmark;

/**
 * Dialog button handler that reruns a user action with the stored arguments. Mode 0 calls
 * followUser, and any other mode calls blockUser.
 */
public final class BookmarkClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Bookmark bookmark;
    public final Context context;
    public final String key;
    public final String value;
    public final CardView cardOne;
    public final CardView cardTwo;

    public BookmarkClickListener(Bookmark bookmark, Context context, String str, String str2, CardView cardView, CardView cardView2, int i) {
        mode = i;
        this.bookmark = bookmark;
        this.context = context;
        this.key = str;
        this.value = str2;
        this.cardOne = cardView;
        this.cardTwo = cardView2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                bookmark.followUser(this.context, this.key, this.value, this.cardOne, this.cardTwo);
                break;
            default:
                bookmark.blockUser(this.context, this.key, this.value, this.cardOne, this.cardTwo);
                break;
        }
    }
}

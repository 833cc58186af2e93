/*
 * Dialog button handler that repeats a follow or block request with the title, emailId and two
 * cards captured at construction. RetryActionErrorListener builds it as its retry action and
 * passes its own mode, so mode 0 reaches followUser and every other mode reaches blockUser. The
 * button index that the dialog reports is ignored.
 */
package app.bookmark.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.cardview.widget.CardView;

import app.obbefen.roman.lib.Bookmark;

public final class BookmarkClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Bookmark bookmark;
    public final Context context;
    public final String title;
    public final String emailId;
    /**
     * Both cards go to the Bookmark call unchanged, and this class never changes their visibility.
     */
    public final CardView followButton;
    public final CardView unfollowButton;

    public BookmarkClickListener(Bookmark bookmark, Context context, String title, String emailId, CardView followButton, CardView unfollowButton, int i) {
        mode = i;
        this.bookmark = bookmark;
        this.context = context;
        this.title = title;
        this.emailId = emailId;
        this.followButton = followButton;
        this.unfollowButton = unfollowButton;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                bookmark.followUser(this.context, this.title, this.emailId, this.followButton, this.unfollowButton);
                break;
            default:
                bookmark.blockUser(this.context, this.title, this.emailId, this.followButton, this.unfollowButton);
                break;
        }
    }
}

package app.bookmark.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.cardview.widget.CardView;

import app.obbefen.roman.lib.Bookmark;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * On failure, closes the given sheet and offers a retry that builds a BookmarkClickListener with
 * the same title, emailId and cards.
 */
public final class RetryActionErrorListener implements Response.ErrorListener {
    public final int mode;
    public final Bookmark bookmark;
    public final Context context;
    public final BottomSheetDialog dialog;
    public final String title;
    public final String emailId;
    public final CardView followButton;
    public final CardView unfollowButton;

    public RetryActionErrorListener(Bookmark bookmark, Context context, BottomSheetDialog dialog, String title, String emailId, CardView followButton, CardView unfollowButton, int i) {
        mode = i;
        this.bookmark = bookmark;
        this.context = context;
        this.dialog = dialog;
        this.title = title;
        this.emailId = emailId;
        this.followButton = followButton;
        this.unfollowButton = unfollowButton;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Mode 0 is retried as mode 0, and any other emailId is retried as mode 1.
        switch (mode) {
            case 0:
                // Throws NullPointerException here if bookmark is null, before any dialog work,
                // not later when the retry button is pressed.
                // The context must be an Activity. No dialog is shown once it is finishing.
                if (!((Activity) this.context).isFinishing()) {
                    this.dialog.dismiss();
                    new MaterialAlertDialogBuilder(this.context)
                            .setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید")
                            .setPositiveButton("تلاش مجدد", new BookmarkClickListener(bookmark, context, title, emailId, followButton, unfollowButton, 0))
                            .show();
                    return;
                }
                return;
            default:
                if (!((Activity) this.context).isFinishing()) {
                    this.dialog.dismiss();
                    new MaterialAlertDialogBuilder(this.context)
                            .setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید")
                            .setPositiveButton("تلاش مجدد", new BookmarkClickListener(bookmark, context, title, emailId, followButton, unfollowButton, 1))
                            .show();
                    return;
                }
                return;
        }
    }
}

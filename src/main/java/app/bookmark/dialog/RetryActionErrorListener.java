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
 * the same key, value and cards.
 */
public final class RetryActionErrorListener implements Response.ErrorListener {
    public final int mode;
    public final Bookmark bookmark;
    public final Context context;
    public final BottomSheetDialog dialog;
    public final String key;
    public final String value;
    public final CardView cardOne;
    public final CardView cardTwo;

    public RetryActionErrorListener(Bookmark bookmark, Context context, BottomSheetDialog bottomSheetDialog, String str, String str2, CardView cardView, CardView cardView2, int i) {
        mode = i;
        this.bookmark = bookmark;
        this.context = context;
        this.dialog = bottomSheetDialog;
        this.key = str;
        this.value = str2;
        this.cardOne = cardView;
        this.cardTwo = cardView2;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Mode 0 is retried as mode 0, and any other value is retried as mode 1.
        switch (mode) {
            case 0:
                // Throws NullPointerException here if bookmark is null, before any dialog work,
                // not later when the retry button is pressed.
                bookmark.getClass();
                // The context must be an Activity. No dialog is shown once it is finishing.
                if (!((Activity) this.context).isFinishing()) {
                    this.dialog.dismiss();
                    new MaterialAlertDialogBuilder(this.context)
                            .setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید")
                            .setPositiveButton("تلاش مجدد", new BookmarkClickListener(bookmark, context, key, value, cardOne, cardTwo, 0))
                            .show();
                    return;
                }
                return;
            default:
                bookmark.getClass();
                if (!((Activity) this.context).isFinishing()) {
                    this.dialog.dismiss();
                    new MaterialAlertDialogBuilder(this.context)
                            .setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید")
                            .setPositiveButton("تلاش مجدد", new BookmarkClickListener(bookmark, context, key, value, cardOne, cardTwo, 1))
                            .show();
                    return;
                }
                return;
        }
    }
}

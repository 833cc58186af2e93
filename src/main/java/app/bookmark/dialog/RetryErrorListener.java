package app.bookmark.dialog;

import android.app.Activity;
import android.content.Context;

import app.obbefen.roman.lib.Bookmark;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * On failure, closes the given sheet and offers a retry that calls addBookmark again with the same
 * key, value and extra.
 */
public final class RetryErrorListener implements Response.ErrorListener {
    public final Bookmark bookmark;
    public final Context context;
    public final BottomSheetDialog dialog;
    public final String key;
    public final String value;
    public final String extra;


    public RetryErrorListener(Bookmark bookmark, Context context, BottomSheetDialog bottomSheetDialog, String str, String str2, String str3) {
        this.bookmark = bookmark;
        this.context = context;
        this.dialog = bottomSheetDialog;
        this.key = str;
        this.value = str2;
        this.extra = str3;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Fails fast with NullPointerException if bookmark is null.
        bookmark.getClass();
        // The context must be an Activity. Nothing is shown once it is finishing.
        if (!((Activity) this.context).isFinishing()) {
            this.dialog.dismiss();
            new MaterialAlertDialogBuilder(this.context)
                    .setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید")
                    .setPositiveButton("تلاش مجدد", new BookmarkRetryClickListener(bookmark, context, key, value, extra))
                    .show();
        }
    }
}

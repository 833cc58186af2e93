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
 * title, bookId and model.
 */
public final class RetryErrorListener implements Response.ErrorListener {
    public final Bookmark bookmark;
    public final Context context;
    public final BottomSheetDialog dialog;
    public final String title;
    public final String bookId;
    public final String model;


    public RetryErrorListener(Bookmark bookmark, Context context, BottomSheetDialog dialog, String title, String bookId, String model) {
        this.bookmark = bookmark;
        this.context = context;
        this.dialog = dialog;
        this.title = title;
        this.bookId = bookId;
        this.model = model;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Fails fast with NullPointerException if bookmark is null.
        // The context must be an Activity. Nothing is shown once it is finishing.
        if (!((Activity) this.context).isFinishing()) {
            this.dialog.dismiss();
            new MaterialAlertDialogBuilder(this.context)
                    .setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید")
                    .setPositiveButton("تلاش مجدد", new BookmarkRetryClickListener(bookmark, context, title, bookId, model))
                    .show();
        }
    }
}

package app.bookmark.dialog;

import android.app.Activity;
import android.content.Context;

import app.obbefen.roman.lib.Bookmark;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * On failure, closes the given sheet and offers a retry through BookmarkActionClickListener,
 * passing title, bookId, model, reportText and resultDialog on unchanged.
 */
public final class RetryBookmarkErrorListener implements Response.ErrorListener {
    public final int mode;
    public final Bookmark bookmark;
    public final Context context;
    public final BottomSheetDialog dialog;
    public final String title;
    public final String bookId;
    public final String model;
    public final String reportText;
    public final BottomSheetDialog resultDialog;

    public RetryBookmarkErrorListener(Bookmark bookmark, Context context, BottomSheetDialog dialog, String title, String bookId, String model, String reportText, BottomSheetDialog resultDialog, int i) {
        mode = i;
        this.bookmark = bookmark;
        this.context = context;
        this.dialog = dialog;
        this.title = title;
        this.bookId = bookId;
        this.model = model;
        this.reportText = reportText;
        this.resultDialog = resultDialog;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Mode 0 retries as mode 0, which calls reportUser. Any other bookId retries as mode 1,
        // which calls reportBookmark.
        switch (mode) {
            case 0:
                // Throws NullPointerException here if bookmark is null, before the sheet is
                // touched.
                // The context must be an Activity. No dialog is shown once it is finishing.
                if (!((Activity) this.context).isFinishing()) {
                    this.dialog.dismiss();
                    new MaterialAlertDialogBuilder(this.context)
                            .setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید")
                            .setPositiveButton("تلاش مجدد", new BookmarkActionClickListener(bookmark, context, title, bookId, model, reportText, resultDialog, 0))
                            .show();
                    return;
                }
                return;
            default:
                if (!((Activity) this.context).isFinishing()) {
                    this.dialog.dismiss();
                    new MaterialAlertDialogBuilder(this.context)
                            .setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید")
                            .setPositiveButton("تلاش مجدد", new BookmarkActionClickListener(bookmark, context, title, bookId, model, reportText, resultDialog, 1))
                            .show();
                    return;
                }
                return;
        }
    }
}

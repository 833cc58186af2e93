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
 * passing key, value, extra, label and resultDialog on unchanged.
 */
public final class RetryBookmarkErrorListener implements Response.ErrorListener {
    public final int mode;
    public final Bookmark bookmark;
    public final Context context;
    public final BottomSheetDialog dialog;
    public final String key;
    public final String value;
    public final String extra;
    public final String label;
    public final BottomSheetDialog resultDialog;

    public RetryBookmarkErrorListener(Bookmark bookmark, Context context, BottomSheetDialog bottomSheetDialog, String str, String str2, String str3, String str4, BottomSheetDialog bottomSheetDialog2, int i) {
        mode = i;
        this.bookmark = bookmark;
        this.context = context;
        this.dialog = bottomSheetDialog;
        this.key = str;
        this.value = str2;
        this.extra = str3;
        this.label = str4;
        this.resultDialog = bottomSheetDialog2;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Mode 0 retries as mode 0, which calls reportUser. Any other value retries as mode 1,
        // which calls reportBookmark.
        switch (mode) {
            case 0:
                // Throws NullPointerException here if bookmark is null, before the sheet is
                // touched.
                bookmark.getClass();
                // The context must be an Activity. No dialog is shown once it is finishing.
                if (!((Activity) this.context).isFinishing()) {
                    this.dialog.dismiss();
                    new MaterialAlertDialogBuilder(this.context)
                            .setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید")
                            .setPositiveButton("تلاش مجدد", new BookmarkActionClickListener(bookmark, context, key, value, extra, label, resultDialog, 0))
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
                            .setPositiveButton("تلاش مجدد", new BookmarkActionClickListener(bookmark, context, key, value, extra, label, resultDialog, 1))
                            .show();
                    return;
                }
                return;
        }
    }
}

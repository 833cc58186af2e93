package listeners;

import android.content.Context;
import android.view.View;

import com.android.volley.RequestQueue;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Closes a bottom sheet and cancels its pending network work. The mode is stored, but every value,
 * including those outside 0 to 24, takes the same path.
 */
public final class BottomSheetClickListener implements View.OnClickListener {
    public final int mode;
    public final RequestQueue requestQueue;
    public final Context context;
    public final BottomSheetDialog dialog;

    // Every mode cancels the requests tagged with the context and closes the sheet
    @Override
    public final void onClick(View view) {
        int n = this.mode;
        BottomSheetDialog bsheetdialog = this.dialog;
        Context htttprqstctx = this.context;
        RequestQueue htttprqstque = this.requestQueue;
        switch (n) {
            case 0:
                // Volley cancels only requests whose tag is this context object; requests with any
                // other tag keep running. Cancelled requests do not deliver responses, so
                // cancelling before closing keeps late callbacks off a closed sheet.
                htttprqstque.cancelAll(htttprqstctx);
                // cancel(), unlike dismiss(), also triggers the dialog's cancel listener before it
                // closes.
                bsheetdialog.cancel();
                break;
            case 1:
                htttprqstque.cancelAll(htttprqstctx);
                bsheetdialog.cancel();
                break;
            case 2:
                htttprqstque.cancelAll(htttprqstctx);
                bsheetdialog.cancel();
                break;
            case 3:
                htttprqstque.cancelAll(htttprqstctx);
                bsheetdialog.cancel();
                break;
            case 4:
                htttprqstque.cancelAll(htttprqstctx);
                bsheetdialog.cancel();
                break;
            case 5:
                htttprqstque.cancelAll(htttprqstctx);
                bsheetdialog.cancel();
                break;
            case 6:
                htttprqstque.cancelAll(htttprqstctx);
                bsheetdialog.cancel();
                break;
            case 7:
                htttprqstque.cancelAll(htttprqstctx);
                bsheetdialog.cancel();
                break;
            case 8:
                htttprqstque.cancelAll(htttprqstctx);
                bsheetdialog.cancel();
                break;
            case 9:
                htttprqstque.cancelAll(htttprqstctx);
                bsheetdialog.cancel();
                break;
            case 10:
                htttprqstque.cancelAll(htttprqstctx);
                bsheetdialog.cancel();
                break;
            case 11:
                htttprqstque.cancelAll(htttprqstctx);
                bsheetdialog.cancel();
                break;
            case 12:
                htttprqstque.cancelAll(htttprqstctx);
                bsheetdialog.cancel();
                break;
            case 13:
                htttprqstque.cancelAll(htttprqstctx);
                bsheetdialog.cancel();
                break;
            case 14:
                htttprqstque.cancelAll(htttprqstctx);
                bsheetdialog.cancel();
                break;
            case 15:
                htttprqstque.cancelAll(htttprqstctx);
                bsheetdialog.cancel();
                break;
            case 16:
                htttprqstque.cancelAll(htttprqstctx);
                bsheetdialog.cancel();
                break;
            case 17:
                htttprqstque.cancelAll(htttprqstctx);
                bsheetdialog.cancel();
                break;
            case 18:
                htttprqstque.cancelAll(htttprqstctx);
                bsheetdialog.cancel();
                break;
            case 19:
                htttprqstque.cancelAll(htttprqstctx);
                bsheetdialog.cancel();
                break;
            case 20:
                htttprqstque.cancelAll(htttprqstctx);
                bsheetdialog.cancel();
                break;
            case 21:
                htttprqstque.cancelAll(htttprqstctx);
                bsheetdialog.cancel();
                break;
            case 22:
                htttprqstque.cancelAll(htttprqstctx);
                bsheetdialog.cancel();
                break;
            case 23:
                htttprqstque.cancelAll(htttprqstctx);
                bsheetdialog.cancel();
                break;
            case 24:
                htttprqstque.cancelAll(htttprqstctx);
                bsheetdialog.cancel();
                break;
            default:
                htttprqstque.cancelAll(htttprqstctx);
                bsheetdialog.cancel();
                break;
        }
    }

    /**
     * The mode does not affect behaviour; it is kept only so callers can pass the same index they
     * use for other listeners.
     */
    public BottomSheetClickListener(RequestQueue requestQueue, Context context, BottomSheetDialog dialog, int mode) {
        this.mode = mode;
        this.requestQueue = requestQueue;
        this.context = context;
        this.dialog = dialog;
    }

}

/*
 * Closes a bottom sheet and drops the network work tied to it. On a click, the Volley requests
 * tagged with the stored context are cancelled, and then the stored dialog is cancelled. All four
 * values are fixed at construction, so one instance always acts on the same queue, tag and sheet.
 * The mode value picks a switch branch, but each branch, including default, runs the same two
 * calls.
 */
package listeners;

import android.content.Context;
import android.view.View;

import com.android.volley.RequestQueue;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BottomSheetClickListener implements View.OnClickListener {
    /**
     * Any int is accepted, and values below 0 or above 24 fall to the default branch.
     */
    public final int mode;
    public final RequestQueue requestQueue;
    /**
     * Used as the request tag, so only requests added with this exact object as their tag are
     * cancelled.
     */
    public final Context context;
    public final BottomSheetDialog dialog;

    // Every mode cancels the requests tagged with the context and closes the sheet
    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // Cancelling before closing means Volley delivers no later responses for these
                // requests, so no callback runs against a sheet that is already gone. When no
                // request carries the tag, the call does nothing.
                requestQueue.cancelAll(context);
                // cancel() rather than dismiss() also fires any cancel listener set on the dialog,
                // as a back press would.
                dialog.cancel();
                break;
            case 1:
                requestQueue.cancelAll(context);
                dialog.cancel();
                break;
            case 2:
                requestQueue.cancelAll(context);
                dialog.cancel();
                break;
            case 3:
                requestQueue.cancelAll(context);
                dialog.cancel();
                break;
            case 4:
                requestQueue.cancelAll(context);
                dialog.cancel();
                break;
            case 5:
                requestQueue.cancelAll(context);
                dialog.cancel();
                break;
            case 6:
                requestQueue.cancelAll(context);
                dialog.cancel();
                break;
            case 7:
                requestQueue.cancelAll(context);
                dialog.cancel();
                break;
            case 8:
                requestQueue.cancelAll(context);
                dialog.cancel();
                break;
            case 9:
                requestQueue.cancelAll(context);
                dialog.cancel();
                break;
            case 10:
                requestQueue.cancelAll(context);
                dialog.cancel();
                break;
            case 11:
                requestQueue.cancelAll(context);
                dialog.cancel();
                break;
            case 12:
                requestQueue.cancelAll(context);
                dialog.cancel();
                break;
            case 13:
                requestQueue.cancelAll(context);
                dialog.cancel();
                break;
            case 14:
                requestQueue.cancelAll(context);
                dialog.cancel();
                break;
            case 15:
                requestQueue.cancelAll(context);
                dialog.cancel();
                break;
            case 16:
                requestQueue.cancelAll(context);
                dialog.cancel();
                break;
            case 17:
                requestQueue.cancelAll(context);
                dialog.cancel();
                break;
            case 18:
                requestQueue.cancelAll(context);
                dialog.cancel();
                break;
            case 19:
                requestQueue.cancelAll(context);
                dialog.cancel();
                break;
            case 20:
                requestQueue.cancelAll(context);
                dialog.cancel();
                break;
            case 21:
                requestQueue.cancelAll(context);
                dialog.cancel();
                break;
            case 22:
                requestQueue.cancelAll(context);
                dialog.cancel();
                break;
            case 23:
                requestQueue.cancelAll(context);
                dialog.cancel();
                break;
            case 24:
                requestQueue.cancelAll(context);
                dialog.cancel();
                break;
            // Reached for any mode not listed above, with the same effect.
            default:
                requestQueue.cancelAll(context);
                dialog.cancel();
                break;
        }
    }

    /**
     * The mode comes last here, unlike in the field order.
     */
    public BottomSheetClickListener(RequestQueue requestQueue, Context context, BottomSheetDialog dialog, int mode) {
        this.mode = mode;
        this.requestQueue = requestQueue;
        this.context = context;
        this.dialog = dialog;
    }

}

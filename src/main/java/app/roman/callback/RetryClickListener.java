/*
 * When its button is tapped, stops the pending Volley requests tagged with the stored context and
 * closes the bottom sheet. The type value does not change what happens.
 */
package app.roman.callback;

import android.content.Context;
import android.view.View;

import com.android.volley.RequestQueue;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Click listener that cancels the requests tagged with the context
 * and dismisses the dialog
 */
public final class RetryClickListener implements View.OnClickListener {

    public final BottomSheetDialog dialog;
    public final RequestQueue queue;
    public final Context context;
    public final int type;

    public RetryClickListener(RequestQueue queue, Context context, BottomSheetDialog dialog, int type) {
        this.type = type;
        this.queue = queue;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0:
                // cancelAll(context) drops only requests whose tag is this context object, so
                // requests with other tags keep running. Once cancelled, Volley delivers no
                // response for them.
                queue.cancelAll(context);
                this.dialog.cancel();
                break;
            default:
                queue.cancelAll(context);
                this.dialog.cancel();
                break;
        }
    }
}

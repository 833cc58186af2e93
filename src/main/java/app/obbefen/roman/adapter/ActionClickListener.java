/*
 * Handles clicks for two adapters, choosing the behavior by mode and casting the three untyped
 * fields to match it. Mode 0 treats them as a feedback adapter, its row holder and the feedback
 * item, and shows the item's full text in black in the author view. Any other mode treats them as
 * a write-ad adapter, a Volley queue and a bottom sheet, cancels the queue's requests tagged with
 * the adapter's context and closes the sheet.
 */
package app.obbefen.roman.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.R;

import com.android.volley.RequestQueue;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ActionClickListener implements View.OnClickListener {
    public final RecyclerView.Adapter adapter;
    public final Object target;
    public final Object extra;
    public final int mode;

    public ActionClickListener(RecyclerView.Adapter adapter, Object target, Object extra, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        // The constructor's arguments must fit the mode, or the casts below throw
        // ClassCastException.
        switch (mode) {
            case 0: {
                ListAdapteFeedback adapterfeedback = (ListAdapteFeedback) adapter;
                ListAdapteFeedback.ProductViewHolder productViewHolder = (ListAdapteFeedback.ProductViewHolder) target;
                ListModelFeedback feedback = (ListModelFeedback) extra;

                productViewHolder.authorView.setText(feedback.fullText);

                int Brack = adapterfeedback.context.getResources().getColor(R.color.black);
                productViewHolder.authorView.setTextColor(Brack);
            }
            break;
            default: {
                ListAdapterWriteAd adapterwriteads = (ListAdapterWriteAd) adapter;
                RequestQueue rq = (RequestQueue) target;
                BottomSheetDialog bottomSheet = (BottomSheetDialog) extra;

                rq.cancelAll(adapterwriteads.context);
                bottomSheet.cancel();
            }
            break;
        }
    }
}

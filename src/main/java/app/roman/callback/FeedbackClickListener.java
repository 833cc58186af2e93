/*
 * Turns a tap on one of the feedback sheet's options into a reaction call on the feedback adapter.
 * The call passes the item's id and the sheet, so the adapter can handle both. The reaction code
 * comes from type: 0 and 1 pass straight through, and any other value is sent as 2.
 */
package app.roman.callback;

import android.view.View;

import app.obbefen.roman.adapter.ListAdapteFeedback;
import app.obbefen.roman.adapter.ListModelFeedback;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Click listener for the options in the feedback dialog
 * Forwards the chosen option (0, 1 or 2) to the feedback adapter
 */
public final class FeedbackClickListener implements View.OnClickListener {

    public final ListAdapteFeedback feedbackAdapter;
    public final ListModelFeedback model;
    public final BottomSheetDialog bottomSheetDialog;
    public final int type;

    public FeedbackClickListener(ListAdapteFeedback feedbackAdapter, ListModelFeedback model, 
                                 BottomSheetDialog bottomSheetDialog, int type) {
        this.type = type;
        this.feedbackAdapter = feedbackAdapter;
        this.model = model;
        this.bottomSheetDialog = bottomSheetDialog;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0:
                feedbackAdapter.sendReaction(0, model.id, bottomSheetDialog);
                break;
            case 1:
                feedbackAdapter.sendReaction(1, model.id, bottomSheetDialog);
                break;
            // Any type other than 0 or 1, such as -1 or 5, is sent as reaction 2, so the code
            // passed is always 0, 1 or 2.
            default:
                feedbackAdapter.sendReaction(2, model.id, bottomSheetDialog);
                break;
        }
    }
}

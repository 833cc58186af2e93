/*
 * Handles a failed rating submission on one of four screens. caseId picks which screen owner is.
 * Each branch shows the same error toast and dismisses the sheet the rating was sent from. It then
 * calls that screen's own method to open the feedback sheet again, passing rating, so the user can
 * retry without choosing it again. The listener keeps no other state and does nothing with the
 * VolleyError itself.
 */
package listeners;

import android.widget.Toast;

import app.obbefen.roman.activity.DescActivity;
import app.obbefen.roman.activity.WriteActivityPublic;
import app.obbefen.roman.desc.Fragment_book;
import app.obbefen.roman.desc.Fragment_book_write_public;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Shows a retry on failed rating submissions.
 */
public final class FeedbackRetryErrorListener implements Response.ErrorListener {
    /**
     * Picks owner's type: 0 is DescActivity, 1 WriteActivityPublic, 2 Fragment_book, and any other
     * value Fragment_book_write_public. owner must match it or the cast throws ClassCastException.
     */
    public final int caseId;
    public final Object owner;
    public final Object dialog;
    public final int rating;

    /**
     * owner is a screen, dialog is its bottom sheet and rating is the one to reopen with.
     */
    public FeedbackRetryErrorListener(Object owner, int rating, Object dialog, int caseId) {
        this.caseId = caseId;
        this.owner = owner;
        this.dialog = dialog;
        this.rating = rating;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        switch (this.caseId) {
            case 0:
                {
                    final DescActivity descActivity = (DescActivity) owner;
                    final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                    Toast.makeText(descActivity, "ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                    // The failed sheet is closed before the new one opens, so a retry starts from
                    // a fresh sheet holding the same rating.
                    bottomSheetDialog.dismiss();
                    descActivity.showFeedbackDialog(rating);
                    return;
                }
            case 1:
                {
                    final WriteActivityPublic writeActivityPublic = (WriteActivityPublic) owner;
                    final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                    Toast.makeText(writeActivityPublic, "ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                    bottomSheetDialog.dismiss();
                    writeActivityPublic.showFeedbackDialog(rating);
                    return;
                }
            case 2:
                {
                    final Fragment_book fragment_book = (Fragment_book) owner;
                    final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                    // Fragments take their toast context from requireContext(), which throws
                    // IllegalStateException if the fragment is no longer attached when the error
                    // arrives.
                    Toast.makeText(fragment_book.requireContext(), "ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                    bottomSheetDialog.dismiss();
                    fragment_book.showFeedbackSheet(rating);
                    return;
                }
            // Catches every caseId other than 0, 1 and 2, for example 3 or -1.
            default:
                {
                    final Fragment_book_write_public fragment_book_write_public = (Fragment_book_write_public) owner;
                    final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                    Toast.makeText(fragment_book_write_public.requireContext(), "ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                    bottomSheetDialog.dismiss();
                    fragment_book_write_public.showFeedbackDialog(rating);
                    return;
                }
        }
    }
}

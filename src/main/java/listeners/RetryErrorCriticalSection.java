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
public final class RetryErrorCriticalSection implements Response.ErrorListener {
    public final int caseId;
    public final Object owner;
    public final Object transportContext;
    public final int attempt;

    /**
     * owner is a screen, transportContext is its bottom sheet and attempt is the rating to reopen.
     */
    public RetryErrorCriticalSection(Object owner, int attempt, Object transportContext, int caseId) {
        this.caseId = caseId;
        this.owner = owner;
        this.transportContext = transportContext;
        this.attempt = attempt;
    }

    /**
     * caseId 0 to 2 pick a screen type. Any other value is treated as Fragment_book_write_public.
     */
    @Override
    public final void onErrorResponse(VolleyError error) {
        int i = this.caseId;
        int i2 = this.attempt;
        Object obj = this.transportContext;
        Object obj2 = this.owner;
        switch (i) {
            case 0:
                {
                    final DescActivity descActivity = (DescActivity)obj2;
                    final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog)obj;
                    int i3 = app.obbefen.roman.activity.DescActivity.NO_ERROR;
                    descActivity.getClass();
                    Toast.makeText(descActivity, "ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید", 0).show();
                    // The old sheet is dismissed before the feedback dialog is reopened, so two
                    // sheets are never stacked.
                    bottomSheetDialog.dismiss();
                    // The same value is passed back, so the reopened dialog starts from the rating
                    // the user had already chosen.
                    descActivity.showFeedbackDialog(i2);
                    return;
                }
            case 1:
                {
                    final WriteActivityPublic writeActivityPublic = (WriteActivityPublic)obj2;
                    final BottomSheetDialog bottomSheetDialog2 = (BottomSheetDialog)obj;
                    int i4 = app.obbefen.roman.activity.WriteActivityPublic.DEFAULT_ID;
                    writeActivityPublic.getClass();
                    Toast.makeText(writeActivityPublic, "ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید", 0).show();
                    bottomSheetDialog2.dismiss();
                    writeActivityPublic.showFeedbackDialog(i2);
                    return;
                }
            case 2:
                {
                    final Fragment_book fragment_book = (Fragment_book)obj2;
                    final BottomSheetDialog bottomSheetDialog3 = (BottomSheetDialog)obj;
                    int i5 = app.obbefen.roman.desc.Fragment_book.defaultCode;
                    Toast.makeText(fragment_book.requireContext(), "ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید", 0).show();
                    bottomSheetDialog3.dismiss();
                    // Fragment_book reopens through showFeedbackSheet, unlike the other three
                    // screens, which use showFeedbackDialog.
                    fragment_book.showFeedbackSheet(i2);
                    return;
                }
            default:
                {
                    final Fragment_book_write_public fragment_book_write_public = (Fragment_book_write_public)obj2;
                    final BottomSheetDialog bottomSheetDialog4 = (BottomSheetDialog)obj;
                    int i6 = app.obbefen.roman.desc.Fragment_book_write_public.defaultValue;
                    Toast.makeText(fragment_book_write_public.requireContext(), "ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید", 0).show();
                    bottomSheetDialog4.dismiss();
                    fragment_book_write_public.showFeedbackDialog(i2);
                    return;
                }
        }
    }
}

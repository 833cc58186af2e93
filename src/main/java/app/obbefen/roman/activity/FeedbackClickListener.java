/*
 * Handles the send button of a feedback bottom sheet and picks its behaviour from the mode given
 * at construction. Modes 0 and 1 do the work here for an activity host. If no rating is chosen,
 * they show a snackbar. Otherwise they show a loading sheet, queue a feedback request on the app's
 * shared queue, save the comment and rating in Prefs under a per-book key, close the feedback
 * sheet and copy the rating onto the host page's own rating view. Every other mode hands off to a
 * fragment's send method.
 */
package app.obbefen.roman.activity;

import android.support.v4.media.ScreenHelpers;
import android.view.View;
import android.widget.EditText;

import androidx.cardview.widget.CardView;
import androidx.navigation.ui.c_2;

import app.obbefen.roman.R;
import app.obbefen.roman.desc.Fragment_book;
import app.obbefen.roman.desc.Fragment_book_write_public;
import app.obbefen.roman.lib.App;
import app.obbefen.roman.lib.Prefs;

import listeners.DialogActionClickListener;
import listeners.FeedbackRetryErrorListener;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.hsalf.smilerating.SmileRating;

import java.util.HashMap;
import java.util.Map;

public final class FeedbackClickListener implements View.OnClickListener {
    public final BottomSheetDialog sheet;
    public final CardView sendView;
    public final EditText feedbackInput;
    public final SmileRating smileRating;
    /**
     * Selects the branch in onClick: 0 casts host to DescActivity, 1 to WriteActivityPublic, 2 to
     * Fragment_book, and any other value to Fragment_book_write_public. A host of the wrong type
     * fails with a ClassCastException on click.
     */
    public final int mode;
    public final Object host;

    public FeedbackClickListener(Object host, SmileRating smileRating, CardView sendView, EditText feedbackInput, BottomSheetDialog sheet, int mode) {
        this.mode = mode;
        this.host = host;
        this.smileRating = smileRating;
        this.sendView = sendView;
        this.feedbackInput = feedbackInput;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                DescActivity activity = (DescActivity) host;

                // A rating of 0 is taken as no smile chosen; only the snackbar is shown and the
                // feedback sheet stays open so the user can pick one.
                if (smileRating.getRating() == 0) {
                    Snackbar.make(sendView, "لطفا امتیاز خود را انتخاب کنید", Snackbar.LENGTH_SHORT)
                            .show();
                } else {
                    int rate = smileRating.getRating();
                    String feedback = feedbackInput.getText().toString();
                    RequestQueue queue = App.requestQueue(activity);
                    // The loading sheet is a second dialog, not the feedback sheet. Because it
                    // cannot be cancelled by back or outside touch, it closes only through its
                    // negative button or the request listeners that receive it.
                    BottomSheetDialog dialog = new BottomSheetDialog(activity, R.style.CustomBottomSheetDialogTheme);
                    dialog.setContentView(R.layout.loading_view);
                    dialog.setCancelable(false);
                    dialog.findViewById(R.id.btn_negative).setOnClickListener(new DialogActionClickListener(activity, queue, dialog, 0));

                    dialog.show();
                    // The request itself is built by DescActivity.FeedbackPostRequest from the
                    // comment and rate; the error listener also gets the rate and the loading
                    // dialog.
                    queue.add(new DescActivity.FeedbackPostRequest(activity, new c_2(1, activity, dialog),
                            new FeedbackRetryErrorListener(activity, rate, dialog, 0), feedback, rate));

                    // Prefs are written right after queueing, before any response, so the typed
                    // comment and rating survive even if the request fails. This mode keys them by
                    // downloadLink, while mode 1 keys them by bookId.
                    Prefs.putString("feedback_text_" + activity.downloadLink, feedbackInput.getText().toString());
                    Prefs.putInt("feedback_rate_" + activity.downloadLink, smileRating.getRating());
                    sheet.dismiss();
                    activity.smileRating.setSelectedSmile(smileRating.getRating());
                }
                return;
            case 1:
                WriteActivityPublic writeActivity = (WriteActivityPublic) host;


                if (smileRating.getRating() == 0) {
                    Snackbar.make(sendView, "لطفا امتیاز خود را انتخاب کنید", Snackbar.LENGTH_SHORT)
                            .show();
                } else {
                    int wrate = smileRating.getRating();
                    String wfeedback = feedbackInput.getText().toString();
                    RequestQueue wQueue = App.requestQueue(writeActivity);
                    BottomSheetDialog dialog = new BottomSheetDialog(writeActivity, R.style.CustomBottomSheetDialogTheme);
                    dialog.setContentView(R.layout.loading_view);
                    dialog.setCancelable(false);
                    // Same flow as mode 0, except that the loading sheet's button listener uses
                    // mode 2 and the POST request is built inline.
                    dialog.findViewById(R.id.btn_negative).setOnClickListener( new DialogActionClickListener(writeActivity, wQueue, dialog, 2));
                    dialog.show();
                    // The success listener c_2 mode 5 and FeedbackRetryErrorListener mode 1 receive
                    // this loading dialog.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://books.example/api/roman/feedback_new.php",
                            new c_2(5, writeActivity, dialog), new FeedbackRetryErrorListener(writeActivity, wrate, dialog, 1)) {
                        @Override
                        protected Map<String, String> getParams() {
                            // Volley calls getParams when it builds the body, after onClick has
                            // returned. The comment and rate come from the captured wfeedback and
                            // wrate, so later edits to the input do not change what is sent;
                            // bookId is read from the activity at that moment.
                            HashMap<String, String> params = ScreenHelpers.params("pass", "FEEDBACK_NEW_PASS");
                            ScreenHelpers.putAccount("google_id", params, "userid", "google_email", "email", "google_token", "token");
                            params.put("comment", String.valueOf(wfeedback));
                            params.put("bookid", String.valueOf(writeActivity.bookId));
                            params.put("rate", String.valueOf(wrate));
                            return params;
                        }
                    };
                    wQueue.add(stringRequest);

                    // These are the keys WriteActivityPublic reads back: feedback_text_ in
                    // showFeedbackDialog and feedback_rate_ in setupSmileys.
                    Prefs.putString("feedback_text_" + writeActivity.bookId, feedbackInput.getText().toString());
                    Prefs.putInt("feedback_rate_" + writeActivity.bookId, smileRating.getRating());
                    sheet.dismiss();
                    writeActivity.smileRating.setSelectedSmile(smileRating.getRating());
                }
                return;
            case 2:
                // Both fragment modes hand all the work to the fragment's own send method.
                Fragment_book.sendFeedback((Fragment_book) host, smileRating, sendView, feedbackInput, sheet);
                return;
            // Any mode outside 0 to 2 lands here, not only 3.
            default:
                Fragment_book_write_public.submitFeedback((Fragment_book_write_public) host, smileRating, sendView, feedbackInput, sheet);
        }
    }
}

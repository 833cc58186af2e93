/*
 * Serves three roles for WriteActivityPublic: it maps the smiley chosen on a SmileRating widget to
 * a feedback dialog score, reacts to failed rating requests, and stores the rating counts from a
 * successful request. onResponse writes the cleaned response into activity.savedRatings and into
 * Prefs under a per-book key. It then shows the five values when the text contains a comma.
 */
package listeners;

import android.widget.Toast;
import android.view.View;

import app.obbefen.roman.R;
import app.obbefen.roman.activity.WriteActivityPublic;
import app.obbefen.roman.lib.Prefs;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hsalf.smilerating.SmileRating;

/**
 * Handles smiley rating selection and the rating request callbacks of WriteActivityPublic.
 */
public final class WriteRatingListener implements SmileRating.OnSmileySelectionListener, Response.Listener, Response.ErrorListener {
    /**
     * Read only by onErrorResponse; smiley selection and the success callback ignore it.
     */
    public final int caseId;
    public final WriteActivityPublic activity;

    public WriteRatingListener(WriteActivityPublic activity, int caseId) {
        this.caseId = caseId;
        this.activity = activity;
    }

    @Override
    public final void onSmileySelected(int smiley, boolean reselected) {
        // Smiley index n from 0 to 4 opens the feedback dialog with n + 1, so the fourth smiley
        // (index 3) gives 4. Other values do nothing, and the reselected flag is not consulted.
        switch (smiley) {
            case 0:
                activity.showFeedbackDialog(1);
                return;
            case 1:
                activity.showFeedbackDialog(2);
                return;
            case 2:
                activity.showFeedbackDialog(3);
                return;
            case 3:
                activity.showFeedbackDialog(4);
                return;
            case 4:
                activity.showFeedbackDialog(5);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        switch (this.caseId) {
            // With caseId 2, a failure is reported as a connection problem in a toast; every other
            // caseId hides the writing section instead.
            case 2:
                Toast.makeText(activity, "لطفا ارتباط اینترنتی خود را بررسی کنید", Toast.LENGTH_SHORT).show();
                return;
            default:
                // The view is changed only while the activity is not finishing, because the
                // request can fail after the screen has started closing.
                if (!activity.isFinishing()) {
                    activity.findViewById(R.id.write_layout).setVisibility(View.GONE);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onResponse(Object obj) {
        String response = (String) obj;
        activity.savedRatings = response;
        // Brackets are stripped, so a response "[3,5,1,0,2]" becomes "3,5,1,0,2". That text is
        // then cached under "saveratingallz" plus bookId, for example saveratingallz12 for book
        // 12.
        activity.savedRatings = response.replace("]", "");
        activity.savedRatings = activity.savedRatings.replace("[", "");
        Prefs.putString("saveratingallz" + activity.bookId, activity.savedRatings);
        // Without a comma, the value is only stored. With one, indexes 0 to 4 are read, so the
        // text must then hold at least five comma-separated values.
        if (activity.savedRatings.contains(",")) {
            final String[] split = activity.savedRatings.split(",");
            activity.showRatingStats(split[0], split[1], split[2], split[3], split[4]);
        }
    }
}

/*
 * Handles two events for a description screen: a smiley rating pick, which opens a feedback
 * dialog, and a Volley JSON response with per-star rating tallies and writer details. The response
 * path turns five star counts into a weighted sum and a total count, saves both in Prefs under
 * keys ending in the activity's downloadLink, and passes them to showRatingStats. It then either
 * hides the writer section or fills it with a name, an avatar fetched by email and a click
 * handler.
 */
package listeners;

import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import app.obbefen.roman.R;
import app.obbefen.roman.activity.DescActivity;
import app.obbefen.roman.lib.Prefs;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.hsalf.smilerating.SmileRating;

import org.json.JSONException;
import org.json.JSONObject;

public final class DescResultListener implements SmileRating.OnSmileySelectionListener, Response.Listener {
    public final DescActivity activity;

    /**
     * Shifts the zero-based smiley index up by one, so index 0 opens feedback dialog 1 and index 4
     * opens dialog 5; any other index does nothing.
     */
    @Override
    public final void onSmileySelected(int smiley, boolean reselected) {
        switch (smiley) {
            case 0: {
                activity.showFeedbackDialog(1);
                return;
            }
            case 1: {
                activity.showFeedbackDialog(2);
                return;
            }
            case 2: {
                activity.showFeedbackDialog(3);
                return;
            }
            case 3: {
                activity.showFeedbackDialog(4);
                return;
            }
            case 4: {
                activity.showFeedbackDialog(5);
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    public final void onResponse(Object response) {
        // Any missing key below raises JSONException, which skips every later step, including both
        // Prefs writes.
        JSONObject json = (JSONObject) response;
        try {
            String name = json.getString("name");
            String email = json.getString("email");
            json.getString("talk");
            String rateKey = "save_rate_all_" + activity.downloadLink;
            int total1 = json.getInt("total1");
            int total2 = json.getInt("total2");
            int total3 = json.getInt("total3");
            int total4 = json.getInt("total4");
            int total5 = json.getInt("total5");
            // For example, totals 2, 0, 0, 1, 3 give 2 + 4 + 15 = 21 over a count of 6, an average
            // of 3.5 stars.
            int rateSum = ((total4 * 4) + ((total3 * 3) + ((total2 * 2) + total1))) + (total5 * 5);
            int rateCount = total1 + total2 + total3 + total4 + total5;
            Prefs.putInt(rateKey, rateSum);
            Prefs.putInt("save_rate_plus_" + activity.downloadLink, rateCount);
            activity.showRatingStats(rateSum, rateCount);
            ImageView imageView = (ImageView) activity.findViewById(R.id.imageView_write);
            TextView textView = (TextView) activity.findViewById(R.id.textTitle_write);
            // An email of five or fewer characters counts as no writer: both sections are hidden
            // and the card gets no click handler.
            if (email.length() <= 5) {
                activity.findViewById(R.id.write_layout).setVisibility(View.GONE);
                activity.findViewById(R.id.more_talk).setVisibility(View.GONE);
                return;
            }
            activity.findViewById(R.id.card_write).setOnClickListener(new WriteCardClickListener(0, activity, email));
            textView.setText(name);
            // Image load errors are only logged, so the writer section below still becomes visible
            // without an avatar.
            try {
                Glide.with(activity).load("https://cdn.example/app/user/" + email + ".jpg").into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.findViewById(R.id.write_layout).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.more_talk).setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public DescResultListener(DescActivity activity) {
        this.activity = activity;
    }
}

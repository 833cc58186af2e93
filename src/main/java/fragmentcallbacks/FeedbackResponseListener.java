/*
 * Handles the reply to a feedback-list request for a Fragment_Feedback. It parses a JSON-array
 * string into ListModelFeedback rows appended to the fragment's items, then installs a
 * ListAdapteFeedback over that list and shows it. A JSON parse failure calls
 * onErrorResponse(null), so malformed data and network errors end the same way: the list and
 * progress bar are hidden and a toast is shown.
 */
package fragmentcallbacks;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.obbefen.roman.adapter.ListAdapteFeedback;
import app.obbefen.roman.adapter.ListModelFeedback;
import app.obbefen.roman.fragment.Fragment_Feedback;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackResponseListener implements Response.Listener, Response.ErrorListener {

    private final Fragment_Feedback fragment;

    public FeedbackResponseListener(Fragment_Feedback fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        String string = (String) response;
        try {
            // Parsing the response string.
            JSONArray jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Rows are appended to the fragment's existing list. Rows parsed before a failing
                // element remain in it.
                ArrayList items = fragment.items;
                int id = jsonObject.getInt("id");
                int rate = jsonObject.getInt("rate");
                String email = jsonObject.getString("email");
                String bookid = jsonObject.getString("bookid");
                String comment = jsonObject.getString("comment");
                int good = jsonObject.getInt("good");
                int bad = jsonObject.getInt("bad");
                int spam = jsonObject.getInt("spam");
                // Of the keys read, only id, rate, email, comment, good, bad and spam are passed
                // on, in that order.
                items.add(new ListModelFeedback(id, rate, email, comment, good, bad, spam));
            }

            // The adapter is created only after every element has parsed. One bad element takes
            // the error path: the list stays hidden and a toast appears.
            ListAdapteFeedback adapter = new ListAdapteFeedback(fragment.requireActivity(), fragment.items);

            fragment.recyclerView.setAdapter(adapter);
            fragment.recyclerView.setVisibility(View.VISIBLE);
            fragment.progressBar.setVisibility(View.GONE);

        } catch (JSONException e1) {
            e1.printStackTrace();
            // The argument is ignored by onErrorResponse, so null works.
            onErrorResponse(null);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Skips the view changes and toast when the hosting activity is already finishing. This
        // assumes the fragment's context is an Activity.
        if (!((Activity) fragment.requireContext()).isFinishing()) {
            fragment.recyclerView.setVisibility(View.GONE);
            fragment.progressBar.setVisibility(View.GONE);
            Toast.makeText(fragment.requireActivity(), "\u0644\u0637\u0641\u0627 \u0627\u0631\u062a\u0628\u0627\u0637 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a\u06cc \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f", Toast.LENGTH_LONG).show();
        }
    }
}

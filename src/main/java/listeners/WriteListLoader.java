/*
 * Loads the chapter list of the book shown in WriteActivity: onRefresh resets the activity's parts
 * list and adapter and asks the activity to load again, and the Volley response is parsed into
 * rows before the adapter is attached. Request errors and unparsable responses both end in
 * onErrorResponse, which shows the error card and clears isLoading.
 */
package listeners;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.obbefen.roman.activity.WriteActivity;
import app.obbefen.roman.adapter.ListAdapterWritePart;
import app.obbefen.roman.adapter.ListModelWritePart;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WriteListLoader implements SwipeRefreshLayout.OnRefreshListener,
        Response.Listener,
        Response.ErrorListener {
    public final WriteActivity activity;

    public WriteListLoader(WriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Skips all view work once the activity is finishing; also called with null from
        // onResponse, and the error argument is never read.
        if (!activity.isFinishing()) {
            activity.swipeRefresh.setRefreshing(false);
            activity.errorCard.setVisibility(View.VISIBLE);
            activity.isLoading = false;
        }
    }

    @Override
    public void onResponse(Object response) {
        try {
            // The response must be a String holding a JSON array whose elements have id, bookid
            // and title. A missing key throws JSONException mid-loop, which keeps the rows added
            // so far, leaves the adapter unattached and shows the error card.
            JSONArray array = new JSONArray((String) response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                activity.parts.add(new ListModelWritePart(object.getInt("id"), object.getInt("bookid"),
                        object.getString("title")));
            }
            // Reached only when every element parsed.
            activity.recyclerView.setAdapter(activity.adapter);
            activity.recyclerView.setVisibility(View.VISIBLE);
            activity.swipeRefresh.setRefreshing(false);
        } catch (JSONException e) {
            e.printStackTrace();
            onErrorResponse(null);
        }
    }

    @Override
    public void onRefresh() {
        // A fresh list and adapter replace the old ones, so rows from the previous load are
        // dropped; the clear below then acts on the new, already empty list.
        activity.parts = new ArrayList<>();
        activity.adapter = new ListAdapterWritePart(activity, activity.parts, activity.bottomSheet);
        if (activity.isLoading) {
            activity.parts.clear();
            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }
        }
        activity.loadSeason(activity.bookId);
        // The spinner stops as soon as the load is requested, not when the response arrives.
        activity.swipeRefresh.setRefreshing(false);
    }
}

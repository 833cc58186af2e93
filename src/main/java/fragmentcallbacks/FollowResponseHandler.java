/*
 * Handles the Volley result of a follow-list request for a Fragment_follow. On success it parses
 * the body as a JSON array, appends one ListModelfollow per element to the fragment's items, then
 * attaches the adapter and shows the list in place of the progress bar. On error it hides the
 * progress bar and shows the error view unless the host activity is finishing.
 */
package fragmentcallbacks;

import android.app.Activity;
import android.view.View;

import app.obbefen.roman.adapter.ListModelfollow;
import app.obbefen.roman.fragment.Fragment_follow;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FollowResponseHandler implements Response.Listener, Response.ErrorListener {
    private final Fragment_follow fragment;

    public FollowResponseHandler(Fragment_follow fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // requireContext throws when the fragment is detached; the cast assumes an Activity
        // context.
        if (!((Activity) fragment.requireContext()).isFinishing()) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onResponse(Object response) {
        // The body must be a String, as from a StringRequest, or the cast throws.
        String body = (String) response;

        try {
            JSONArray responseArray = new JSONArray(body);
            for (int x = 0; x < responseArray.length(); x++) {
                JSONObject jsonObject = responseArray.getJSONObject(x);
                // Appends to the fragment's existing list, so a second response adds duplicates
                // rather than replacing.
                ArrayList<ListModelfollow> items = fragment.items;
                // A missing key in any element throws JSONException here or below, ending parsing
                // midway with only earlier elements added.
                int id = jsonObject.getInt("id");
                String name = jsonObject.getString("name");
                String title = jsonObject.getString("title");
                String email = jsonObject.getString("email");
                String emailId = jsonObject.getString("emailid");
                String time = jsonObject.getString("time");
                ListModelfollow listModelfollow = new ListModelfollow(name, title, email, emailId);
                items.add(listModelfollow);
            }

            // The adapter is set only after every element is parsed; on a parse failure the
            // progress bar stays visible.
            fragment.recyclerView.setAdapter(fragment.adapter);
            fragment.progressBar.setVisibility(View.GONE);
            fragment.recyclerView.setVisibility(View.VISIBLE);
            fragment.errorView.setVisibility(View.GONE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

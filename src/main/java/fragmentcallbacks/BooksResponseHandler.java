/*
 * Handles the Volley result of a books request for a Fragment_books. On success it parses the body
 * as a JSON array, appends one ListModelWrite per element to the fragment's books list, then
 * attaches the adapter and swaps the progress bar for the list. On error it hides the progress bar
 * and shows the error view, unless the host activity is finishing. The fragment's fields are read
 * and written directly, so its views, list and adapter must exist before the request completes.
 */
package fragmentcallbacks;

import android.app.Activity;
import android.view.View;

import app.obbefen.roman.adapter.ListModelWrite;
import app.obbefen.roman.fragment.Fragment_books;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BooksResponseHandler implements Response.Listener, Response.ErrorListener {
    private final Fragment_books fragment;

    public BooksResponseHandler(Fragment_books fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // requireContext throws if the fragment is detached, and the cast assumes the context is
        // an Activity; a finishing activity's views are left untouched.
        if (!((Activity) fragment.requireContext()).isFinishing()) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onResponse(Object response) {
        String model;

        // The raw listener type means the body must be a String, as a StringRequest delivers;
        // anything else throws ClassCastException.
        String body = (String) response;

        try {
            JSONArray array = new JSONArray(body);
            for (int x = 0; x < array.length(); x++) {
                JSONObject jsonObject = array.getJSONObject(x);
                // Elements are appended to the existing list, so entries from an earlier response
                // stay and a repeated request adds them again.
                ArrayList<ListModelWrite> arrayList = fragment.books;
                // Each getInt or getString throws JSONException on a missing or mistyped key,
                // which ends the loop with earlier elements already added and the views not
                // switched.
                int id = jsonObject.getInt("id");
                String name = jsonObject.getString("name");
                model = jsonObject.getString("model");
                String bio = jsonObject.getString("bio");
                String email = jsonObject.getString("email");
                int status = jsonObject.getInt("status");
                String time = jsonObject.getString("time");
                int view = jsonObject.getInt("view");
                int dl = jsonObject.getInt("dl");
                ListModelWrite listModelWrite = new ListModelWrite(id, status, view, dl, name, model, bio, email, time);
                arrayList.add(listModelWrite);

            }

            fragment.recyclerView.setAdapter(fragment.adapter);
            fragment.progressBar.setVisibility(View.GONE);
            fragment.recyclerView.setVisibility(View.VISIBLE);
            fragment.errorView.setVisibility(View.GONE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

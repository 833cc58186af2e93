/*
 * Handles the reply to an author's book-list request for a Fragment_Autor. It parses a JSON-array
 * string into ListModel entries appended to the fragment's books list, then wraps that list in the
 * fragment's inner ListAdapternew and shows it. A parse failure goes through the same
 * onErrorResponse as a network error, so both paths hide the list and show one toast.
 */
package fragmentcallbacks;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.obbefen.roman.adapter.ListModel;
import app.obbefen.roman.fragment.Fragment_Autor;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AuthorResponseListener implements Response.Listener, Response.ErrorListener {

    private final Fragment_Autor fragment;

    public AuthorResponseListener(Fragment_Autor fragment) {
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
                // Entries are appended to the fragment's existing list, not a fresh one. Entries
                // added before a failing element stay in fragment.books even though the error path
                // then runs.
                ArrayList books = fragment.books;
                int justId = jsonObject.getInt("id");
                String title = jsonObject.getString("title");
                String author = jsonObject.getString("author");
                String description = jsonObject.getString("description");
                int subject = jsonObject.getInt("subject");
                String link = jsonObject.getString("link");
                int view = jsonObject.getInt("view");
                int dl = jsonObject.getInt("dl");
                String genre = jsonObject.getString("genre");
                // ListModel takes id, subject, view and dl first, then the five strings.
                books.add(new ListModel(justId, subject, view, dl, title, author, description, link, genre));
            }
            // The adapter is built only after the loop. If any element throws JSONException, no
            // list is shown and the error path's toast appears.
            Fragment_Autor.ListAdapternew adapter = fragment.new ListAdapternew(fragment.requireActivity(), fragment.books);
            fragment.recyclerView.setAdapter(adapter);
            fragment.progressBar.setVisibility(View.GONE);
            fragment.recyclerView.setVisibility(View.VISIBLE);
        } catch (JSONException e1) {
            e1.printStackTrace();
            // onErrorResponse never reads its argument, so passing null is enough to reuse the
            // failure handling.
            onErrorResponse(null);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // requireContext must be an Activity here. A finishing activity gets no view changes or
        // toast.
        if (!((Activity) fragment.requireContext()).isFinishing()) {
            fragment.recyclerView.setVisibility(View.GONE);
            fragment.progressBar.setVisibility(View.GONE);
            Toast.makeText(fragment.requireActivity(), "\u0644\u0637\u0641\u0627 \u0627\u0631\u062a\u0628\u0627\u0637 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a\u06cc \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f", Toast.LENGTH_LONG).show();
        }
    }

}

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

/**
 * Success and error callback for the book list request of Fragment_books.
 */
public final class BooksResponseHandler implements Response.Listener, Response.ErrorListener {
    private final Fragment_books fragment;

    public BooksResponseHandler(Fragment_books fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (!((Activity) fragment.requireContext()).isFinishing()) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onResponse(Object response) {
        String reason;

        String str = (String) response;

        try {
            // The body must be a JSON array of objects. A missing or mistyped key throws, which
            // stops the loop.
            JSONArray jSONArray = new JSONArray(str);
            for (int x = 0; x < jSONArray.length(); x++) {
                JSONObject jsonObject = jSONArray.getJSONObject(x);
                // Rows are appended without clearing, so every response adds to what is already in
                // books.
                ArrayList<ListModelWrite> arrayList = fragment.books;
                int status = jsonObject.getInt("id");
                String code = jsonObject.getString("name");
                reason = jsonObject.getString("model");
                String model = jsonObject.getString("bio");
                String name = jsonObject.getString("email");
                int status2 = jsonObject.getInt("status");
                String time = jsonObject.getString("time");
                int view = jsonObject.getInt("view");
                int dl = jsonObject.getInt("dl");
                // The constructor order differs from the read order: id, status, view and dl come
                // first, then name, model, bio, email and time.
                ListModelWrite listModelWrite = new ListModelWrite(status, status2, view, dl, code, reason, model, name, time);
                arrayList.add(listModelWrite);

            }

            fragment.recyclerView.setAdapter(fragment.adapter);
            fragment.progressBar.setVisibility(View.GONE);
            fragment.recyclerView.setVisibility(View.VISIBLE);
            fragment.errorView.setVisibility(View.GONE);

        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
        }
    }
}

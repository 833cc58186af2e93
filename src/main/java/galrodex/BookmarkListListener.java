/*
 * Handles the Volley reply to a bookmark list request for the given fragment, whose fields hold
 * all the list and view state. On success it parses the String body as a JSON array and appends
 * one ListModelBookmark per element to the fragment's bookmarks list. It then attaches the adapter
 * and swaps the loading bar for the list. On failure it hides the loading bar and shows the error
 * view.
 */
package galrodex;

import android.app.Activity;
import android.view.View;

import app.obbefen.roman.bookmark.Fragment_Bookmark;
import app.obbefen.roman.bookmark.ListModelBookmark;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BookmarkListListener implements Response.Listener, Response.ErrorListener {
    public final Fragment_Bookmark bookmark;

    public BookmarkListListener(Fragment_Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // The fragment's context is cast to Activity, so it must be one. While it is finishing,
        // the views are left untouched.
        if (((Activity) bookmark.requireContext()).isFinishing()) {
            return;
        }
        bookmark.loadingBar.setVisibility(View.GONE);
        bookmark.errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onResponse(Object obj) {
        String body = (String) obj;
        try {
            JSONArray array = new JSONArray(body);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                ArrayList arrayList = bookmark.bookmarks;
                // The id and time values are discarded, but a missing key still throws
                // JSONException.
                item.getInt("id");
                String title = item.getString("title");
                String bookId = item.getString("bookid");
                int model = item.getInt("model");
                item.getString("time");
                arrayList.add(new ListModelBookmark(title, bookId, model));
            }
            bookmark.recyclerView.setAdapter(bookmark.adapter);
            bookmark.loadingBar.setVisibility(View.GONE);
            bookmark.recyclerView.setVisibility(View.VISIBLE);
            bookmark.errorView.setVisibility(View.GONE);
            bookmark.updateSpanCount();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

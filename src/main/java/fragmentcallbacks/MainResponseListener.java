/*
 * Serves as swipe-refresh and Volley listener for the paged main book list in Fragment_Main, and
 * shares its page, limit, items, adapter, canLoadMore and loading fields. A refresh resets paging,
 * rebuilds the URL, list and adapter, then calls loadFirstPage. Kind 1 replies are follow-up
 * pages: their rows are appended and the adapter is notified. Any other kind is a first page,
 * which attaches the adapter and shows the list. On error, kind 2 only reopens paging; other kinds
 * show the error view and clear loading.
 */
package fragmentcallbacks;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.obbefen.roman.adapter.ListAdapter;
import app.obbefen.roman.adapter.ListModel;
import app.obbefen.roman.fragment.Fragment_Main;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MainResponseListener implements SwipeRefreshLayout.OnRefreshListener, Response.Listener, Response.ErrorListener {

    private final Fragment_Main fragment;
    /**
     * onResponse treats 1 as a follow-up page, and onErrorResponse treats 2 as the quiet case.
     * Every other value takes the default branch of each.
     */
    private final int kind;

    public MainResponseListener(Fragment_Main fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onRefresh() {
        // Paging restarts at page 0 with a limit of 50 before the URL is rebuilt, so buildUrl sees
        // the reset values.
        fragment.page = 0;
        fragment.limit = 50;

        fragment.buildUrl();
        fragment.configureLayoutManager();

        // A new empty list and an adapter bound to it replace the old ones before loading. The
        // default response branch appends to this list and attaches this adapter.
        fragment.items = new ArrayList<>();
        fragment.adapter = new ListAdapter(fragment.requireActivity(), fragment.items);
        if (fragment.loading) {
            fragment.items.clear();
            if (fragment.adapter != null)
                fragment.adapter.notifyDataSetChanged();
        }
        fragment.loadFirstPage();

        //Stop swipe refresh
        fragment.swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onResponse(Object response) {
        switch (kind) {
            case 1:
                String body = (String) response;

                // The progress bar is hidden and canLoadMore reopened before parsing, so a parse
                // failure still allows the next page request.
                fragment.progressBar.setVisibility(View.GONE);

                fragment.canLoadMore = true;
                // Only a zero-length body ends paging. For example "" shows the toast and sets
                // canLoadMore false, while "[]" (length 2) parses to no rows and leaves paging
                // open.
                if (body.length() > 0) {
                    try {
                        // Parsing the response string.
                        JSONArray jsonArray = new JSONArray(body);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ArrayList items = fragment.items;
                            int id1 = jsonObject.getInt("id");
                            String title = jsonObject.getString("title");
                            String author = jsonObject.getString("author");
                            String description = jsonObject.getString("description");
                            int subject = jsonObject.getInt("subject");
                            String link = jsonObject.getString("link");
                            int view = jsonObject.getInt("view");
                            int dl = jsonObject.getInt("dl");
                            String genre = jsonObject.getString("genre");
                            items.add(new ListModel(id1, subject, view, dl, title, author, description, link, genre));
                        }
                        // The adapter is notified once, after all rows are appended. On a
                        // JSONException, rows added before the bad element stay in the list
                        // without a notify.
                        fragment.adapter.notifyDataSetChanged();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    Toast.makeText(fragment.requireContext(), "no data available", Toast.LENGTH_SHORT).show();
                    fragment.canLoadMore = false;
                }
                break;
            default:
                String string = (String) response;

                try {
                    // Parsing the response string.
                    JSONArray jsonArray = new JSONArray(string);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // Extracting the relevant data from the JsonObject.
                        ArrayList items = fragment.items;
                        int justId = jsonObject.getInt("id");
                        String title = jsonObject.getString("title");
                        String author = jsonObject.getString("author");
                        String description = jsonObject.getString("description");
                        int subject = jsonObject.getInt("subject");
                        String link = jsonObject.getString("link");
                        int view = jsonObject.getInt("view");
                        int dl = jsonObject.getInt("dl");
                        String genre = jsonObject.getString("genre");
                        items.add(new ListModel(justId, subject, view, dl, title, author, description, link, genre));
                    }

                    // The adapter created by onRefresh wraps fragment.items, so attaching it here
                    // shows the rows just appended.
                    fragment.recyclerView.setAdapter(fragment.adapter);
                    fragment.swipeRefresh.setRefreshing(false);

                    fragment.recyclerView.setVisibility(View.VISIBLE);
                    fragment.errorView.setVisibility(View.GONE);

                    // The layout manager is configured again after the adapter is attached.
                    fragment.configureLayoutManager();

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        switch (kind) {
            case 2:
                // A failed kind 2 request leaves the error view alone and only reopens paging, so
                // the user can try to scroll-load again.
                if (!((Activity) fragment.requireContext()).isFinishing()) {
                    fragment.canLoadMore = true;
                    fragment.progressBar.setVisibility(View.GONE);
                }
                break;
            default:
                // Every other kind stops the spinner, shows the error view and clears the loading
                // flag.
                if (!((Activity) fragment.requireContext()).isFinishing()) {
                    fragment.swipeRefresh.setRefreshing(false);
                    fragment.errorView.setVisibility(View.VISIBLE);
                    fragment.loading = Boolean.valueOf(false);
                }
        }
    }

}

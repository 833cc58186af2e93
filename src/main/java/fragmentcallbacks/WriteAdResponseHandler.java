/*
 * Parses JSON arrays of objects with id, title, content, bookid and time into the fragment's items
 * list for a paged RecyclerView. items, adapter and the paging flags live on the fragment, so the
 * initial-load, load-more and refresh paths all change the same state. On a swipe-refresh the
 * handler rebuilds the list and adapter, then calls loadBooks to start again.
 */
package fragmentcallbacks;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.obbefen.roman.adapter.ListAdapterWriteAd;
import app.obbefen.roman.adapter.ListModelWrite;
import app.obbefen.roman.fragment.Fragment_Write_ad;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles Volley and swipe-refresh callbacks for Fragment_Write_ad.
 * Mode 1 handles the initial load and mode 2 its error; other modes handle loading more.
 */
public final class WriteAdResponseHandler implements
        SwipeRefreshLayout.OnRefreshListener,
        Response.Listener<String>,
        Response.ErrorListener {

    /**
     * Final, so each instance serves one role. A handler built with mode 1 sends errors to the
     * load-more branch, and one built with mode 2 treats any response as a further page.
     */
    public final int                 mode;
    public final Fragment_Write_ad   writeAdFragment;

    public WriteAdResponseHandler(Fragment_Write_ad writeAdFragment, int mode) {
        this.writeAdFragment = writeAdFragment;
        this.mode            = mode;
    }

    @Override
    public void onResponse(String response) {
        if (mode == 1) {
            // ── Initial load ──────────────────────────────────────────────
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    writeAdFragment.items.add(new ListModelWrite(
                            jsonObject.getInt("id"),
                            jsonObject.getString("title"),
                            jsonObject.getString("content"),
                            jsonObject.getInt("bookid"),
                            jsonObject.getString("time")
                    ));
                }
                // Whatever adapter the fragment holds at this point, such as the one onRefresh
                // creates, is the one that gets displayed.
                writeAdFragment.recyclerView.setAdapter(writeAdFragment.adapter);
                writeAdFragment.swipeRefresh.setRefreshing(false);
                writeAdFragment.recyclerView.setVisibility(View.VISIBLE);
                writeAdFragment.errorView.setVisibility(View.GONE);
                writeAdFragment.setupLayoutManager();
            } catch (JSONException e) {
                // After a parse failure the refresh spinner keeps running and the error view is
                // left unchanged.
                e.printStackTrace();
            }
        }

        else {
            // ── Load more (pagination) ────────────────────────────────────
            writeAdFragment.progressBar.setVisibility(View.GONE);
            // Set before the body is inspected, so a later scroll may ask for another page; only
            // an empty body turns this back off.
            writeAdFragment.canLoadMore = true; // بارگیری تمام شد

            // This tests the raw string, not the array. An empty body stops paging, but a body of
            // [] has length 2, parses to zero rows and leaves canLoadMore true.
            if (response.length() > 0) {
                try {
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        writeAdFragment.items.add(new ListModelWrite(
                                jsonObject.getInt("id"),
                                jsonObject.getString("title"),
                                jsonObject.getString("content"),
                                jsonObject.getInt("bookid"),
                                jsonObject.getString("time")
                        ));
                    }

                    // Rows added before a JSONException at a later item stay in items.
                    writeAdFragment.adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(writeAdFragment.requireContext(), "no data available", Toast.LENGTH_SHORT).show();
                writeAdFragment.canLoadMore = false; // دیگه داده نداریم
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (mode == 2) {
            // ── Initial load error ────────────────────────────────────────
            if (!((Activity) writeAdFragment.requireContext()).isFinishing()) {
                writeAdFragment.swipeRefresh.setRefreshing(false);
                writeAdFragment.errorView.setVisibility(View.VISIBLE);
                // In this handler, isLoading is cleared only on the initial-load error path.
                writeAdFragment.isLoading = false;
            }
        }
        else {
            // ── Load more error ───────────────────────────────────────────
            if (!((Activity) writeAdFragment.requireContext()).isFinishing()) {
                // Re-enabling canLoadMore lets a later scroll try loading again.
                writeAdFragment.canLoadMore = true;
                writeAdFragment.progressBar.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onRefresh() {
        // Paging restarts at page 0 with a limit of 30, and buildUrl runs only after both values
        // are set.
        writeAdFragment.page  = 0;
        writeAdFragment.limit = 30;
        writeAdFragment.buildUrl();
        writeAdFragment.setupLayoutManager();
        // The list is replaced before the adapter is built, so the new adapter is constructed over
        // the empty list. The RecyclerView keeps its old adapter until the initial-load branch
        // attaches this one.
        writeAdFragment.items = new ArrayList<>();
        writeAdFragment.adapter = new ListAdapterWriteAd(writeAdFragment.requireActivity(), writeAdFragment.items);

        if (writeAdFragment.isLoading) {
            writeAdFragment.items.clear();
            if (writeAdFragment.adapter != null) writeAdFragment.adapter.notifyDataSetChanged();
        }
        writeAdFragment.loadBooks();
        // The spinner is stopped right after the loadBooks call instead of in a response callback.
        writeAdFragment.swipeRefresh.setRefreshing(false);
    }
}

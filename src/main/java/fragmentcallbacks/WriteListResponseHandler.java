/*
 * Fills the fragment's items list from JSON arrays of nine-field objects, adds more pages as loads
 * arrive, and restarts through the fragment's reset on a swipe-refresh. The handler's own mode
 * picks the branch, while the fragment's separate mode field is changed from 0 to 4 when the first
 * result comes back empty. canLoadMore on the fragment carries the paging state from one load-more
 * response to the next.
 */
package fragmentcallbacks;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.obbefen.roman.adapter.ListModelWrite;
import app.obbefen.roman.fragment.Fragment_Write_list;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles Volley and swipe-refresh callbacks for Fragment_Write_list.
 * Mode 1 handles the initial load and mode 2 its error; other modes handle loading more.
 */
public final class WriteListResponseHandler implements
        SwipeRefreshLayout.OnRefreshListener,
        Response.Listener<String>,
        Response.ErrorListener {

    /**
     * Final per instance. A handler built with mode 1 sends errors to the load-more branch, and
     * one built with mode 2 treats any response as a further page.
     */
    public final int                 mode;
    public final Fragment_Write_list writeListFragment;

    public WriteListResponseHandler(Fragment_Write_list writeListFragment, int mode) {
        this.writeListFragment = writeListFragment;
        this.mode              = mode;
    }

    @Override
    public void onResponse(String response) {
        if (mode == 1) {
            // ── Initial load ──────────────────────────────────────────────
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getInt and getString throw JSONException on a missing or mistyped key, so
                    // one bad object ends the loop while the earlier rows stay in items.
                    JSONObject o = jsonArray.getJSONObject(i);
                    writeListFragment.items.add(new ListModelWrite(
                            o.getInt("id"),
                            o.getInt("status"),
                            o.getInt("view"),
                            o.getInt("dl"),
                            o.getString("name"),
                            o.getString("model"),
                            o.getString("bio"),
                            o.getString("email"),
                            o.getString("time")
                    ));
                }
                // Attaches whatever adapter the fragment holds right now, so the rows just added
                // become visible.
                writeListFragment.recyclerView.setAdapter(writeListFragment.adapter);
                writeListFragment.swipeRefresh.setRefreshing(false);
                writeListFragment.recyclerView.setVisibility(View.VISIBLE);
                writeListFragment.errorView.setVisibility(View.GONE);
                writeListFragment.setupLayoutManager();

                // Nothing followed yet: suggest following writers and reload in mode 4
                if (writeListFragment.mode == 0 && writeListFragment.adapter.getItemCount() == 0) {
                    Toast.makeText(writeListFragment.requireContext(),
                            "برای نمایش بهتر رمان های پیشنهادی چند نویسنده رو فالو کنید",
                            Toast.LENGTH_SHORT).show();
                    writeListFragment.mode = 4;
                    // The mode is set before reset runs, so the reload uses mode 4.
                    writeListFragment.reset();
                }
            } catch (JSONException e) {
                // After a parse failure the spinner keeps running and no error view is shown.
                e.printStackTrace();
            }

        } else {
            // ── Load more ─────────────────────────────────────────────────
            writeListFragment.progressBar.setVisibility(View.GONE);
            // Set before the body is checked, so only an empty body stops further page requests.
            writeListFragment.canLoadMore = true;
            // This tests the string length: a body of [] has length 2, adds no rows and keeps
            // canLoadMore true.
            if (response.length() > 0) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        writeListFragment.items.add(new ListModelWrite(
                                o.getInt("id"),
                                o.getInt("status"),
                                o.getInt("view"),
                                o.getInt("dl"),
                                o.getString("name"),
                                o.getString("model"),
                                o.getString("bio"),
                                o.getString("email"),
                                o.getString("time")
                        ));
                    }
                    // Rows added before a JSONException at a later item stay in items.
                    writeListFragment.adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(writeListFragment.requireContext(),
                        "no data available", Toast.LENGTH_SHORT).show();
                writeListFragment.canLoadMore = false;
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (mode == 2) {
            // ── Initial load error ────────────────────────────────────────
            if (!((Activity) writeListFragment.requireContext()).isFinishing()) {
                writeListFragment.swipeRefresh.setRefreshing(false);
                writeListFragment.errorView.setVisibility(View.VISIBLE);
                // In this handler, isLoading is cleared only on the initial-load error path.
                writeListFragment.isLoading = false;
            }
        } else {
            // ── Load more error ───────────────────────────────────────────
            if (!((Activity) writeListFragment.requireContext()).isFinishing()) {
                // Lets a later scroll try loading again.
                writeListFragment.canLoadMore = true;
                writeListFragment.progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // ── Refresh ───────────────────────────────────────────────────────
        writeListFragment.reset();
    }
}

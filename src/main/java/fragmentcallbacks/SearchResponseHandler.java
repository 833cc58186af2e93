/*
 * Turns a search response, a JSON array string, into list rows and puts a matching adapter on the
 * fragment's RecyclerView. On failure it hides the list and shows a toast. The constructor's mode
 * picks both the fields read from each object and the adapter type. The mode is fixed for the
 * handler's life, so each kind of search needs its own instance. Success and failure both hide the
 * progress bar, and a JSON parse failure goes through the same error path as a network error.
 */
package fragmentcallbacks;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.adapter.ListAdapter;
import app.obbefen.roman.adapter.ListAdapterWritenew;
import app.obbefen.roman.adapter.ListModel;
import app.obbefen.roman.adapter.ListModelWrite;
import app.obbefen.roman.chat.ListAdapterUser;
import app.obbefen.roman.fragment.Fragment_Search;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles Volley callbacks for Fragment_Search.
 * Modes 0 and 2 show users, mode 4 shows writers and every other mode shows novels.
 * An error in any mode hides the list and asks the user to check the connection.
 */
public final class SearchResponseHandler
        implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Fixed per instance. Modes 0 and 2 read id, ban, name and email, mode 4 reads nine writer
     * fields, and any other value, such as 1 or 3, reads nine novel fields.
     */
    public final int               mode;
    /**
     * Supplies the activity, the RecyclerView and the progress bar, plus the shared results list
     * used by novel mode. The fragment's views must exist before any callback runs.
     */
    public final Fragment_Search   searchFragment;

    public SearchResponseHandler(Fragment_Search searchFragment, int mode) {
        this.searchFragment = searchFragment;
        this.mode           = mode;
    }

    @Override
    public void onResponse(String result) {
        if (mode == 0 || mode == 2) {
            // ── User search result ────────────────────────────────────────
            ArrayList<ListModelWrite> userArray = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(result);
                // org.json getInt and getString throw JSONException when a key is missing or has
                // the wrong type. One bad object ends the loop, and the rows already built in
                // userArray are dropped.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    userArray.add(new ListModelWrite(
                            obj.getInt("id"),
                            obj.getInt("ban"),
                            obj.getString("name"),
                            obj.getString("email")
                    ));
                }
                // A new adapter is built on every response and replaces whatever the RecyclerView
                // showed before.
                RecyclerView.Adapter<?> listAdapterUser =
                        new ListAdapterUser(searchFragment.requireActivity(), userArray);
                searchFragment.recyclerView.setAdapter(listAdapterUser);
                searchFragment.recyclerView.setVisibility(View.VISIBLE);
                searchFragment.progressBar.setVisibility(View.GONE);
            } catch (JSONException e) {
                // A parse failure is shown as a failed search.
                e.printStackTrace();
                // The error argument is never read, so null is enough to hide the list and show
                // the toast.
                onErrorResponse(null);
            }

        } else if (mode == 4) {
            // ── Writer results ────────────────────────────────────────────
            String data = result;
            // Created fresh for each response, so a second writer search replaces the earlier rows
            // instead of adding to them.
            ArrayList<ListModelWrite> writeArrayList = new ArrayList<>();
            try {
                JSONArray dataArray = new JSONArray(data);
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataobj = dataArray.getJSONObject(i);
                    writeArrayList.add(new ListModelWrite(
                            dataobj.getInt("id"),
                            dataobj.getInt("status"),
                            dataobj.getInt("view"),
                            dataobj.getInt("dl"),
                            dataobj.getString("name"),
                            dataobj.getString("model"),
                            dataobj.getString("bio"),
                            dataobj.getString("email"),
                            dataobj.getString("time")
                    ));
                }
                RecyclerView.Adapter<?> listAdapterwriterr =
                        new ListAdapterWritenew(searchFragment.requireActivity(), writeArrayList);
                searchFragment.recyclerView.setAdapter(listAdapterwriterr);
                searchFragment.recyclerView.setVisibility(View.VISIBLE);
                searchFragment.progressBar.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
                onErrorResponse(null);
            }

        } else {
            // ── Novel search result ───────────────────────────────────────
            String data = result;
            try {
                JSONArray dataArray = new JSONArray(data);
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataobj = dataArray.getJSONObject(i);
                    // Unlike the other two modes, rows are added to the fragment's own results
                    // list and join whatever it already holds. If parsing fails at item 3 of 5,
                    // items 0 to 2 stay in that list.
                    searchFragment.results.add(new ListModel(
                            dataobj.getInt("id"),
                            dataobj.getInt("subject"),
                            dataobj.getInt("view"),
                            dataobj.getInt("dl"),
                            dataobj.getString("title"),
                            dataobj.getString("author"),
                            dataobj.getString("description"),
                            dataobj.getString("link"),
                            dataobj.getString("genre")
                    ));
                }
                RecyclerView.Adapter<?> listAdapter =
                        new ListAdapter(searchFragment.requireActivity(), searchFragment.results);
                searchFragment.recyclerView.setAdapter(listAdapter);
                searchFragment.progressBar.setVisibility(View.GONE);
                searchFragment.recyclerView.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
                onErrorResponse(null);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // ── Error ─────────────────────────────────────────────────────────
        if (!((Activity) searchFragment.requireContext()).isFinishing()) {
            searchFragment.recyclerView.setVisibility(View.GONE);
            searchFragment.progressBar.setVisibility(View.GONE);
            Toast.makeText(searchFragment.requireActivity(),
                    "لطفا ارتباط اینترنتی خود را بررسی کنید",
                    Toast.LENGTH_LONG).show();
        }
    }
}

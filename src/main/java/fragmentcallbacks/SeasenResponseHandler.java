/*
 * Parses a JSON array of parts, each with an id, bookid and title, into a list shown through a new
 * adapter on the fragment's RecyclerView, then swaps the progress bar for the list. A network
 * error shows the fragment's error view instead.
 */
package fragmentcallbacks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.adapter.ListAdapterWritePartPublic;
import app.obbefen.roman.adapter.ListModelWritePart;
import app.obbefen.roman.fragment.Fragment_Seasen;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles Volley callbacks for Fragment_Seasen.
 */
public final class SeasenResponseHandler
        implements Response.Listener, Response.ErrorListener {

    public final Fragment_Seasen seasenFragment;

    public SeasenResponseHandler(Fragment_Seasen seasenFragment) {
        this.seasenFragment = seasenFragment;
    }

    /**
     * The listener is raw, so the response arrives as an Object and is cast to String; any other
     * payload type throws ClassCastException.
     */
    @Override
    public void onResponse(Object response) {
        // ── Parts loaded ──────────────────────────────────────────────────
        String string = (String) response;
        ArrayList<ListModelWritePart> seasenArrayList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                seasenArrayList.add(new ListModelWritePart(
                        jsonObject.getInt("id"),
                        jsonObject.getInt("bookid"),
                        jsonObject.getString("title")
                ));
            }
            RecyclerView.Adapter<?> listAdapterwritepart =
                    new ListAdapterWritePartPublic(
                            seasenFragment.requireActivity(),
                            seasenArrayList);
            seasenFragment.recyclerView.setAdapter(listAdapterwritepart);
            seasenFragment.recyclerView.setVisibility(View.VISIBLE);
            seasenFragment.progressBar.setVisibility(View.GONE);
        } catch (JSONException e) {
            // A parse failure is only logged. The list stays hidden, the progress bar keeps
            // showing, and no error view appears.
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // ── Error ─────────────────────────────────────────────────────────
        if (!seasenFragment.requireActivity().isFinishing()) {
            seasenFragment.errorView.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * A bottom sheet that lists the seasons for one model, whose id comes from the fragment arguments.
 * loadSeasons shows the progress bar, hides the list and the error view, and queues a GET request.
 * One SeasenResponseHandler instance takes the reply and a second takes the error. Tapping the
 * error view calls loadSeasons again. The list uses one column in portrait and two in landscape,
 * and that choice is made again on configuration changes. onDestroy cancels the request if it is
 * still pending.
 */
package app.obbefen.roman.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.obbefen.roman.R;
import app.obbefen.roman.adapter.ListAdapter;
import app.obbefen.roman.lib.App;
import app.obbefen.roman.lib.RandomString;

import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import fragmentcallbacks.SeasenResponseHandler;

import java.util.ArrayList;

public class Fragment_Seasen extends BottomSheetDialogFragment {
    public ArrayList items;
    public RecyclerView recyclerView;
    public View rootView;
    public TextView titleView;
    public String modelId;
    public ProgressBar progressBar;

    public CardView errorView;
    public StringRequest seasonRequest;

    @Override
    public final void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // After a state restore, the list is scrolled back to the first item rather than the saved
        // position.
        if (recyclerView != null)
            recyclerView.scrollToPosition(0);
    }

    public final void loadSeasons() {

        // Loading state: progress is shown and both the list and the error view are hidden until a
        // handler updates them.
        progressBar.setVisibility(View.VISIBLE);

        recyclerView.setVisibility(View.GONE);

        errorView.setVisibility(View.GONE);

        // A new RandomString value is appended as "pass" on each call, so repeated loads produce
        // different URLs.
        String url = "https://service.example/api/roman/write_get_season.php?model=" + modelId + "&pass=" + (new RandomString()).nextString();
        seasonRequest = new SeasonRequest(url, new SeasenResponseHandler(this), new SeasenResponseHandler(this));
        // Kept in seasonRequest so onDestroy can cancel a load still in flight, including retries.
        App.requestQueue(requireContext()).add(seasonRequest);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (seasonRequest != null)
            seasonRequest.cancel();
    }

    public final void updateLayoutManager() {
        // A single column is set first, so the list has a layout manager even if the orientation
        // lookup throws or reports neither 1 (portrait) nor 2 (landscape).
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        try {
            int freeState = requireActivity().getResources().getConfiguration().orientation;
            if (freeState == 1) {
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            } else if (freeState == 2) {
                // Landscape (Configuration.ORIENTATION_LANDSCAPE, value 2) gets two columns.
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            }
        } catch (Exception e) {

        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateLayoutManager();
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_seasen, container, false);

        // getArguments() must not be null; a missing "model" key leaves modelId null, which
        // appears as "null" in the URL.
        modelId = getArguments().getString("model");
        progressBar = rootView.findViewById(R.id.progress_bar);
        titleView = rootView.findViewById(R.id.title);
        recyclerView = rootView.findViewById(R.id.recylcerView);
        errorView = rootView.findViewById(R.id.view_error);

        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        updateLayoutManager();

        items = new ArrayList();
        new ListAdapter(requireActivity(), items);
        // Tapping the error card starts a fresh load, which hides the card again.
        errorView.setOnClickListener(v -> loadSeasons());

        titleView.setText("\u0641\u0635\u0644 \u0647\u0627\u06cc \u0631\u0645\u0627\u0646");

        // The first load runs only after progressBar, recyclerView and errorView are assigned,
        // because loadSeasons uses all three.
        loadSeasons();

        return rootView;
    }

    /**
     * A plain GET StringRequest; the fragment passes a separate SeasenResponseHandler as success
     * listener and as error listener.
     */
    static class SeasonRequest extends StringRequest {
        public SeasonRequest(String FullUrl, SeasenResponseHandler seasenResponseHandler, SeasenResponseHandler seasenResponseHandler2) {
            super(Method.GET, FullUrl, seasenResponseHandler, seasenResponseHandler2);
        }
    }
}

/*
 * Bottom sheet that fetches a user's bookmark list from a web API and shows it in a grid.
 * onCreateView reads the email, model and title from the fragment arguments, finds its views,
 * builds the request URL with a limit of 50 and page 0, and starts loadBookmarks. Both the success
 * and error callbacks go to BookmarkListListener instances bound to this fragment; when there is
 * no connection, a cached copy of the last response is delivered as a success instead. Tapping the
 * error card goes to ScreenClickListener with code 3, and the request is cancelled when the
 * fragment is destroyed.
 */
package app.obbefen.roman.bookmark;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.navigation.ScreenClickListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.obbefen.roman.R;
import app.obbefen.roman.lib.App;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import galrodex.BookmarkListListener;

import java.util.ArrayList;

public class Fragment_Bookmark extends BottomSheetDialogFragment {
    /**
     * Final, so every request built by buildUrl asks for the first page.
     */
    public static final int INITIAL_PAGE = 0;

    public ProgressBar loadingBarZ;
    public ProgressBar loadingBar;
    public TextView titleView;
    public RecyclerView recyclerView;
    public CardView errorView;
    public View rootView;

    public String url;
    public String email;
    public String model;
    public String titleText;
    public int limit;

    public ArrayList<ListModelBookmark> bookmarks;
    public ListAdapterBookmark adapter;
    public StringRequest request;

    /**
     * Starts with one column so a layout manager is set even if the lookup below throws or the
     * orientation is neither portrait nor landscape; landscape then switches to two columns.
     */
    public final void updateSpanCount() {
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        try {
            int orientation = requireActivity().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            }
        } catch (Exception e) {
        }
    }

    public final void buildUrl() {
        // For example, model 7 and limit 50 give a query ending in
        // id=7&email=<email>&limit=50&page=0.
        url = "https://novels.example/api/roman/bookmark/bookmark_list.php?id=" + model + "&email=" + email + "&limit=" + limit + "&page=" + INITIAL_PAGE;
    }

    public final void loadBookmarks() {
        // The list and error card are hidden and the loading bar shown before the request is
        // queued.
        loadingBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        request = new StringRequest(Request.Method.GET, this.url, new BookmarkListListener(this), new BookmarkListListener(this)) {
            @Override
            public void deliverError(VolleyError vg) {
                // no connection, show cache
                if (vg instanceof NoConnectionError) {
                    // Volley's stored entry for this request's cache key, or null when no response
                    // has been cached.
                    Cache.Entry entry = getCacheEntry();
                    if (entry != null) {
                        // Cache data available.
                        String cacheData = parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders)).result;
                        // Parse the cache data and show
                        deliverResponse(cacheData);
                    } else {
                        // Nothing cached, so the no-connection error reaches the error listener as
                        // usual.
                        super.deliverError(vg);
                    }
                    // pass other errors on
                } else {
                    super.deliverError(vg);
                }
            }

            @Override
            protected void deliverResponse(String response) {
                super.deliverResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError vg) {
                // Errors are passed through unchanged, so deliverError sees the original error
                // type and the NoConnectionError check above works.
                return vg;
            }
        };
        // The request joins the queue from App.requestQueue; its reference stays in request so
        // onDestroy can cancel it.
        App.requestQueue(requireContext()).add(request);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateSpanCount();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_genre, container, false);
        // The email comes from the search argument; arguments must be set when the fragment is
        // created, or this line throws.
        email = getArguments().getString("search");
        model = getArguments().getString("model");
        titleText = getArguments().getString("titlez");

        loadingBarZ = rootView.findViewById(R.id.progress_barz);
        loadingBar = rootView.findViewById(R.id.progress_bar);
        titleView = rootView.findViewById(R.id.title);
        recyclerView = rootView.findViewById(R.id.recylcerView);
        errorView = rootView.findViewById(R.id.view_error);

        // The limit must be set before buildUrl, which reads it.
        limit = 50;

        buildUrl();

        errorView.setVisibility(View.GONE);
        loadingBarZ.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        // Uses the current orientation for the first layout; onConfigurationChanged repeats this
        // when the orientation changes.
        updateSpanCount();

        bookmarks = new ArrayList<>();
        adapter = new ListAdapterBookmark(requireActivity(), bookmarks);

        buildUrl();

        errorView.setOnClickListener(new ScreenClickListener(3, this));
        titleView.setText(titleText);
        loadBookmarks();

        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a late response from being delivered to a fragment that is gone.
        if (request != null) request.cancel();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restored state brings the list back to its top row.
        if (recyclerView != null) recyclerView.scrollToPosition(0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}

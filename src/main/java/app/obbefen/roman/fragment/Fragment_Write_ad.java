/*
 * Shows a paged list from a fixed endpoint, with pull-to-refresh, in one column in portrait and
 * two in landscape. onCreateView binds the views, builds the first-page url and calls loadBooks.
 * Scrolling past the bottom increments page, rebuilds url and sends a WriteAdMoreRequest. Both
 * requests report to WriteAdResponseHandler objects that hold this fragment and a numeric
 * selector, so they can reach its public fields (items, adapter, the flags and the views). The
 * scroll listener clears canLoadMore before each extra request, and nothing in this file sets it
 * back to true.
 */
package app.obbefen.roman.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.ScreenClickListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.obbefen.roman.R;
import app.obbefen.roman.adapter.ListAdapterWriteAd;
import app.obbefen.roman.lib.App;

import com.android.volley.toolbox.StringRequest;

import fragmentcallbacks.WriteAdResponseHandler;

import java.util.ArrayList;

public class Fragment_Write_ad extends Fragment {

    /**
     * Used only as the scroll position passed to scrollToPosition in onViewStateRestored, so a
     * restored view jumps to the first item.
     */
    public static final int DEFAULT_MODE = 0;

    public View rootView;
    public ProgressBar progressBar;
    /**
     * Zero-based page index sent as the page query parameter; onCreateView resets it to 0 and each
     * load-more adds 1.
     */
    public int page;
    /**
     * Page size sent as the limit query parameter; onCreateView sets it to 30.
     */
    public int limit;
    /**
     * Holds the last string from buildUrl, so it only reflects page or limit changes after
     * buildUrl runs again.
     */
    public String url;


    public SwipeRefreshLayout swipeRefresh;

    public RecyclerView recyclerView;
    public ArrayList items;
    public ListAdapterWriteAd adapter;
    public CardView errorView;

    /**
     * Gate for the scroll listener: true lets one load-more request start, and the listener sets
     * it to false before sending.
     */
    public Boolean canLoadMore = true;
    /**
     * Set to true by both load paths; this file never sets it back to false.
     */
    public Boolean isLoading = false;

    /**
     * Kept so onDestroy can cancel the first-page request if it is still queued.
     */
    public StringRequest request;
    public StringRequest moreRequest;

    /**
     * Installs a one-column manager first, so the list still has a layout manager when
     * requireActivity throws on a detached fragment and the exception is swallowed; landscape then
     * swaps in two columns, and any other orientation value keeps one.
     */
    public void setupLayoutManager() {
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        try {
            int orientation = requireActivity().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends a request for whatever url holds, normally page 0; the list and error card are hidden
     * and the swipe spinner is shown until the handlers change them.
     */
    public void loadBooks() {
        isLoading = true;
        swipeRefresh.setRefreshing(true);
        recyclerView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // Two handler instances of the same class, told apart by the selector: the first is the
        // success listener, the second the error listener.
        request = new WriteAdRequest(url, new WriteAdResponseHandler(this, 1), new WriteAdResponseHandler(this, 2));
        App.requestQueue(requireContext()).add(request);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs again on rotation so the column count follows the new orientation without
        // recreating the view.
        setupLayoutManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_layout, container, false);
        progressBar = rootView.findViewById(R.id.progress_barz);
        recyclerView = rootView.findViewById(R.id.recylcerView);
        errorView = rootView.findViewById(R.id.view_error);
        page = 0;
        limit = 30;

        // Must run after page and limit are set, so the first url carries limit=30 and page=0.
        buildUrl();
        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        setupLayoutManager();

        // The adapter is built over this list instance, which starts empty.
        items = new ArrayList<>();
        adapter = new ListAdapterWriteAd(requireActivity(), items);

        swipeRefresh = rootView.findViewById(R.id.swipe_container);

        errorView.setOnClickListener(new ScreenClickListener(9, this));

        // Pull-to-refresh goes to a handler with selector 0, not to loadBooks directly.
        swipeRefresh.setOnRefreshListener(new WriteAdResponseHandler(this, 0));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) can trigger paging; upward scrolls and
                // layout passes with dy 0 are ignored.
                if (dy > 0) {
                    // Only the sign of the argument matters, so 130 asks the same question as 1:
                    // can the list still scroll down? False means the bottom is reached.
                    if (!recyclerView.canScrollVertically(130)) {
                        if (canLoadMore) {
                            isLoading = true;
                            // Incremented before buildUrl so the request asks for the next page;
                            // from page 0 the url ends in &page=1.
                            page = page + 1;
                            buildUrl();
                            canLoadMore = false;
                            progressBar.setVisibility(View.VISIBLE);
                            moreRequest = new WriteAdMoreRequest(url, new WriteAdResponseHandler(Fragment_Write_ad.this, 3), new WriteAdResponseHandler(Fragment_Write_ad.this, 4));
                            App.requestQueue(requireContext()).add(moreRequest);
                        }
                    }
                }

            }
        });

        // Called last because loadBooks uses swipeRefresh, which is only assigned above; calling
        // it earlier would throw a NullPointerException.
        loadBooks();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling stops Volley from delivering a late result to handlers that reference this
        // destroyed fragment.
        if (request != null) {
            request.cancel();
        }

        if (moreRequest != null) {
            moreRequest.cancel();
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Guard for a null list; only the reference is checked.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(DEFAULT_MODE);
        }
    }

    public void buildUrl() {
        // With limit 30 and page 2 the query ends in limit=30&page=2; id is always 2 here.
        url = "https://bookapp.example/api/roman/write_get_book_public_ad.php?id=2&limit=" + limit + "&page=" + page;
    }
}

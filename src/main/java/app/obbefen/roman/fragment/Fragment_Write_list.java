/*
 * Shows one paged, pull-to-refresh list of books, picked by the mode and sortOrder read from the
 * fragment arguments. onCreateView binds the views and registers the listeners, then calls reset,
 * which puts paging back to page 0 and starts loadBooks. Scrolling past the bottom increments
 * page, rebuilds url and sends a WriteListMoreRequest. Results go to WriteListResponseHandler
 * objects that hold this fragment and a selector and reach its public fields. canLoadMore limits
 * load-more to one request at a time, and nothing in this file sets it back to true.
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
import app.obbefen.roman.adapter.ListAdapterWritenew;
import app.obbefen.roman.lib.App;
import app.obbefen.roman.lib.Prefs;

import com.android.volley.toolbox.StringRequest;

import fragmentcallbacks.WriteListResponseHandler;

import java.util.ArrayList;

public class Fragment_Write_list extends Fragment {

    /**
     * Used only as the scroll position restored in onViewStateRestored, which is the first item.
     */
    public static final int DEFAULT_MODE = 0;
    public View rootView;
    public ProgressBar progressBar;
    public int page;
    public int limit;
    public String url;
    /**
     * Selects the url variant in buildUrl; it comes from the "FRG" argument, and any value outside
     * 0..4 falls to the default branch.
     */
    public int mode = 0;
    /**
     * Sent as the sort query parameter; it comes from the "sort" argument.
     */
    public int sortOrder = 0;

    public SwipeRefreshLayout swipeRefresh;

    public RecyclerView recyclerView;
    public ArrayList items;
    public ListAdapterWritenew adapter;
    public CardView errorView;

    /**
     * One-shot gate for load-more: the scroll listener sets it to false before each extra request.
     */
    public Boolean canLoadMore = true;
    public Boolean isLoading = false;

    /**
     * Both requests are kept so onDestroy can cancel whichever is still pending.
     */
    public StringRequest request;
    public StringRequest moreRequest;

    /**
     * Restores page 0 and limit 30, rebuilds url and the layout manager, replaces the list and
     * adapter with empty ones, then loads. The last line turns the swipe spinner off right after
     * loadBooks turned it on. It needs swipeRefresh, recyclerView and errorView to be bound
     * already.
     */
    public void reset() {
        page = 0;
        limit = 30;
        buildUrl();
        setupLayoutManager();
        items = new ArrayList<>();
        adapter = new ListAdapterWritenew(requireActivity(), items);
        if (isLoading) {
            items.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        loadBooks();
        swipeRefresh.setRefreshing(false);
    }

    /**
     * One column is set before the orientation lookup, so a detached fragment, whose
     * requireActivity throws into the ignored catch, still gets a manager; landscape switches to
     * two columns.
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
     * Each mode maps to one url, and modes 1 to 4 send id 0 to 3. For example, mode 3 with
     * sortOrder 1 on page 0 yields id=2&sort=1&limit=30&page=0. Must run again after page, limit,
     * mode or sortOrder change.
     */
    public void buildUrl() {
        switch (mode) {
            case 0:
                // Mode 0 is the only variant that also sends the stored "google_email" value, read
                // from Prefs at build time.
                url = "https://bookapp.example/api/roman/write/get_book_public.php?id=16&sort=" + sortOrder + "&email=" + Prefs.getString2("google_email") + "&limit=" + limit + "&page=" + page;
                break;

            case 1:
                url = "https://bookapp.example/api/roman/write/get_book_public.php?id=0&sort=" + sortOrder + "&limit=" + limit + "&page=" + page;
                break;


            case 2:
                url = "https://bookapp.example/api/roman/write/get_book_public.php?id=1&sort=" + sortOrder + "&limit=" + limit + "&page=" + page;
                break;


            case 3:
                url = "https://bookapp.example/api/roman/write/get_book_public.php?id=2&sort=" + sortOrder + "&limit=" + limit + "&page=" + page;
                break;

            case 4:
                url = "https://bookapp.example/api/roman/write/get_book_public.php?id=3&sort=" + sortOrder + "&limit=" + limit + "&page=" + page;
                break;

            // Any unknown mode builds the same url as mode 1.
            default:
                url = "https://bookapp.example/api/roman/write/get_book_public.php?id=0&sort=" + sortOrder + "&limit=" + limit + "&page=" + page;
                break;
        }
    }

    /**
     * Requests whatever url currently holds; the list and error card stay hidden and the spinner
     * shows until the handlers respond.
     */
    public void loadBooks() {
        isLoading = true;
        swipeRefresh.setRefreshing(true);
        recyclerView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // The selector tells the success handler (1) from the error handler (2) on the same class.
        request = new WriteListRequest(url, new WriteListResponseHandler(this, 1), new WriteListResponseHandler(this, 2));
        App.requestQueue(requireContext()).add(request);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the layout manager so the column count follows the new orientation.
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

        // Requires an arguments bundle; getArguments returning null would throw here, while a
        // missing key just reads as 0 from Bundle.getInt.
        mode = getArguments().getInt("FRG");
        sortOrder = getArguments().getInt("sort");

        // Built once here with page 0; reset below rebuilds it the same way.
        buildUrl();
        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        setupLayoutManager();

        items = new ArrayList<>();
        adapter = new ListAdapterWritenew(requireActivity(), items);

        swipeRefresh = rootView.findViewById(R.id.swipe_container);

        // The error card click goes to a shared listener with its own selector and this fragment.
        errorView.setOnClickListener(new ScreenClickListener(10, this));

        // Pull-to-refresh is handled by selector 0 of the response handler class.
        swipeRefresh.setOnRefreshListener(new WriteListResponseHandler(this, 0));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Paging only reacts to downward scrolling, where dy is positive.
                if (dy > 0) {
                    // A positive argument asks whether the list can still scroll down, whatever
                    // its size, so false means the last row is reached.
                    if (!recyclerView.canScrollVertically(130)) {
                        if (canLoadMore) {
                            isLoading = true;
                            // The page is advanced before buildUrl so the query asks for the next
                            // page, for example page=1 after the first load.
                            page = page + 1;
                            buildUrl();
                            canLoadMore = false;
                            progressBar.setVisibility(View.VISIBLE);
                            moreRequest = new WriteListMoreRequest(url, new WriteListResponseHandler(Fragment_Write_list.this, 3), new WriteListResponseHandler(Fragment_Write_list.this, 4));
                            App.requestQueue(requireContext()).add(moreRequest);
                        }
                    }
                }

            }
        });
        // reset runs after swipeRefresh is bound, because reset and loadBooks both use it.
        reset();

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelled requests are not delivered by Volley, so handlers do not touch this fragment
        // after it is destroyed.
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

        if (recyclerView != null) {
            recyclerView.scrollToPosition(DEFAULT_MODE);
        }
    }

}

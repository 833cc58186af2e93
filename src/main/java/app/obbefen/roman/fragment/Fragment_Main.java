/*
 * Shows a paged list of books whose source is chosen by the integer "FRG" argument. onCreateView
 * sets page 0 and a page size of 50 and builds url; loadFirstPage then requests it with the
 * refresh spinner showing. Scrolling down to the bottom increments page, rebuilds url and queues
 * the next request. Each request goes to a MainResponseListener with its own id: 0 for
 * pull-to-refresh, 1 and 2 for next-page success and error, and 3 and 4 for the first page. The
 * grid has one column in portrait and two in landscape, and onDestroy cancels both requests.
 */
package app.obbefen.roman.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.ScreenClickListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.obbefen.roman.R;
import app.obbefen.roman.adapter.ListAdapter;
import app.obbefen.roman.lib.App;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import fragmentcallbacks.MainResponseListener;

import java.util.ArrayList;

public class Fragment_Main extends Fragment {

    // Views
    public View rootView;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public CardView errorView;
    public SwipeRefreshLayout swipeRefresh;

    // Data
    public ArrayList items;
    public ListAdapter adapter;

    // State
    public Boolean canLoadMore = true;
    // State flags
    /** Set when a page request is started. */
    public Boolean loading = false;

    // Pagination
    public int page;
    /**
     * Page size sent with every request; buildUrl reads it, so it must be set before the first
     * buildUrl call.
     */
    public int limit;
    /**
     * Rebuilt only by buildUrl; each StringRequest takes the string when created, so a later
     * rebuild leaves requests already queued unchanged.
     */
    public String url;
    public StringRequest firstRequest;
    /**
     * Holds only the most recently started next-page request.
     */
    public StringRequest scrollRequest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_layout, container, false);
        progressBar = rootView.findViewById(R.id.progress_barz);
        recyclerView = rootView.findViewById(R.id.recylcerView);
        errorView = rootView.findViewById(R.id.view_error);
        page = 0;
        // Both fields start at 0, so they are set here before buildUrl; for FRG 1 the first query
        // becomes id=1002&limit=50&page=0.
        limit = 50;

        buildUrl();
        errorView.setVisibility(View.GONE);

        progressBar.setVisibility(View.GONE);

        // Needs recyclerView, so it follows the findViewById calls.
        configureLayoutManager();

        items = new ArrayList();
        // The adapter shares items, so rows added to that list appear after a notify call.
        adapter = new ListAdapter(requireActivity(), items);
        swipeRefresh = rootView.findViewById(R.id.swipe_container);

        errorView.setOnClickListener(new ScreenClickListener(6, this));

        // Id 0 sends a pull-to-refresh to MainResponseListener.
        swipeRefresh.setOnRefreshListener(new MainResponseListener(this, 0));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 means a downward scroll, and canScrollVertically with a positive value is
                // false once the list is at its bottom; canLoadMore must also still be true.
                if (dy > 0 && !recyclerView.canScrollVertically(130) && canLoadMore) {
                    loading = true;
                    // page goes up before buildUrl, so the new url asks for the next page: after
                    // the first load at page 0, the first bottom reached requests page=1.
                    page++;
                    buildUrl();

                    // Cleared before the request is queued; while it stays false, further
                    // onScrolled calls start no duplicate request.
                    canLoadMore = false;
                    progressBar.setVisibility(View.VISIBLE);

                    // Ids 1 and 2 mark the success and error listener of the next-page request.
                    scrollRequest = new StringRequest(Request.Method.GET, url,
                            new MainResponseListener(Fragment_Main.this, 1),
                            new MainResponseListener(Fragment_Main.this, 2)) {
                        // Without a connection, deliver the cached response if there is one
                        @Override
                        public void deliverError(VolleyError error) {
                            if (error instanceof NoConnectionError) {
                                Cache.Entry entry = getCacheEntry();
                                if (entry != null) {
                                    // Reparses the cached bytes with StringRequest's own parsing
                                    // and hands the string to the success listener.
                                    super.deliverResponse(parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders)).result);
                                    return;
                                }
                            }
                            super.deliverError(error);
                        }

                        @Override
                        public VolleyError parseNetworkError(VolleyError error) {
                            return error;
                        }

                        @Override
                        public void deliverResponse(String response) {
                            super.deliverResponse(response);
                        }
                    };

                    // requireContext throws if the fragment is detached when the scroll event
                    // arrives.
                    App.requestQueue(requireContext()).add(scrollRequest);
                }
            }
        });

        loadFirstPage();
        return rootView;
    }

    /**
     * Sends url as it stands; it neither resets page nor calls buildUrl.
     */
    public void loadFirstPage() {
        loading = true;
        // The spinner shows and both the list and the error card stay hidden until a listener
        // changes them.
        swipeRefresh.setRefreshing(true);
        recyclerView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        // Ids 3 and 4 mark the success and error listener of the first-page request, with the same
        // cache fallback as the next-page request.
        firstRequest = new StringRequest(Request.Method.GET, url, new MainResponseListener(this, 3), new MainResponseListener(this, 4)) {
            // Without a connection, deliver the cached response if there is one
            @Override
            public void deliverError(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    Cache.Entry entry = getCacheEntry();
                    if (entry != null) {
                        super.deliverResponse(parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders)).result);
                        return;
                    }
                }
                super.deliverError(error);
            }

            @Override
            public VolleyError parseNetworkError(VolleyError error) {
                return error;
            }

            @Override
            public void deliverResponse(String response) {
                super.deliverResponse(response);
            }
        };

        App.requestQueue(requireContext()).add(firstRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both requests are cancelled so no listener updates views after the fragment is gone.
        if (firstRequest != null) {
            firstRequest.cancel();
        }

        if (scrollRequest != null) {
            scrollRequest.cancel();
        }
    }

    public void configureLayoutManager() {
        // One column is set first and stays when the orientation is neither portrait nor landscape
        // or reading it throws.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        try {
            int orientation = requireActivity().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape gets two columns.
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Runs when the configuration changes while this fragment stays alive, so the column count
        // follows a rotation.
        configureLayoutManager();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // After state is restored the list is moved back to its first row.
        if (recyclerView != null) recyclerView.scrollToPosition(0);
    }

    public void buildUrl() {

        // getArguments() must be non-null; a missing FRG reads as 0.
        switch (getArguments().getInt("FRG")) {
            // default shares case 0, so any FRG outside 0..13 uses the id=1001 query.
            default:
            case 0:
                url = "https://books.example/api/roman/getbook.php?id=1001&limit=" + limit + "&page=" + page;
                break;
            case 1:
                url = "https://books.example/api/roman/getbook.php?id=1002&limit=" + limit + "&page=" + page;
                break;
            case 2:
                url = "https://books.example/api/roman/getbook.php?id=1003&limit=" + limit + "&page=" + page;
                break;
            case 3:
                url = "https://books.example/api/roman/getbook.php?id=1004&limit=" + limit + "&page=" + page;
                break;
            case 4:
                // Cases 4 to 13 all use id=1000 and differ only in the fixed authorz value, which
                // is placed in the query without encoding.
                url = "https://books.example/api/roman/getbook.php?id=1000&authorz=عاشقانه&limit=" + limit + "&page=" + page;
                break;
            case 5:
                url = "https://books.example/api/roman/getbook.php?id=1000&authorz=هیجانی&limit=" + limit + "&page=" + page;
                break;
            case 6:
                url = "https://books.example/api/roman/getbook.php?id=1000&authorz=اجتماعی&limit=" + limit + "&page=" + page;
                break;
            case 7:
                url = "https://books.example/api/roman/getbook.php?id=1000&authorz=ترسناک&limit=" + limit + "&page=" + page;
                break;
            case 8:
                url = "https://books.example/api/roman/getbook.php?id=1000&authorz=جنایی&limit=" + limit + "&page=" + page;
                break;
            case 9:
                url = "https://books.example/api/roman/getbook.php?id=1000&authorz=طنز&limit=" + limit + "&page=" + page;
                break;
            case 10:
                url = "https://books.example/api/roman/getbook.php?id=1000&authorz=ادبی&limit=" + limit + "&page=" + page;
                break;
            case 11:
                url = "https://books.example/api/roman/getbook.php?id=1000&authorz=خارجی&limit=" + limit + "&page=" + page;
                break;
            case 12:
                url = "https://books.example/api/roman/getbook.php?id=1000&authorz=تخیلی&limit=" + limit + "&page=" + page;
                break;
            case 13:
                url = "https://books.example/api/roman/getbook.php?id=1000&authorz=فانتزی&limit=" + limit + "&page=" + page;
                break;
        }
    }

}

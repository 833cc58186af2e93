/*
 * Shows the search results for one query in a list loaded by a single GET request. onCreateView
 * reads the search type and the query from the fragment arguments and URL-encodes the query. The
 * type picks one of four endpoints and a pair of SearchResponseHandler codes, one for success and
 * one for failure. The progress bar shows and the list stays hidden until a handler takes over.
 * SearchRequest answers a no-connection failure from Volley's cache when it can, and onDestroy
 * cancels the request if it is still pending.
 */
package app.obbefen.roman.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.R;
import app.obbefen.roman.lib.App;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import fragmentcallbacks.SearchResponseHandler;

import java.util.ArrayList;

public class Fragment_Search extends Fragment {
    public View rootView;
    public int searchType;
    public RecyclerView recyclerView;
    public ArrayList results;
    public String authorQuery;
    public ProgressBar progressBar;
    public StringRequest searchRequest;

    /**
     * A GET StringRequest whose only change in behavior is in deliverError: with no network, it
     * can answer from the cache.
     */
    static class SearchRequest extends StringRequest {
        public SearchRequest(String FullUrl, SearchResponseHandler searchResponseHandler, SearchResponseHandler searchResponseHandler2) {
            super(Method.GET, FullUrl, searchResponseHandler, searchResponseHandler2);
        }

        @Override
        public final VolleyError parseNetworkError(VolleyError volleyError) {
            return volleyError;
        }

        @Override
        public final void deliverResponse(String response) {
            super.deliverResponse(response);
        }

        @Override
        public final void deliverError(VolleyError error) {
            Cache.Entry entry;
            // without a connection, fall back to the cached response if there is one
            if (!(error instanceof NoConnectionError) || (entry = getCacheEntry()) == null) {
                super.deliverError(error);
            } else {
                // The cached bytes and headers are parsed by StringRequest's own parser and
                // delivered as a success, so the success handler gets the stale response and no
                // error reaches the error handler.
                super.deliverResponse(parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders)).result);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops a pending search from delivering into a destroyed fragment.
        if (searchRequest != null)
            searchRequest.cancel();
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = inflater.inflate(R.layout.fragment_search, container, false);
        // getArguments() must not be null here. A missing "FRG" key defaults to 1, which selects
        // the public writing-books endpoint below.
        this.searchType = getArguments().getInt("FRG", 1);
        this.authorQuery = getArguments().getString("search");
        this.recyclerView = this.rootView.findViewById(R.id.recyclerview);
        this.progressBar = this.rootView.findViewById(R.id.progress_bar);
        this.recyclerView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);

        // Uri.encode percent-encodes the query, so spaces, '&' or non-ASCII text cannot break the
        // query string they are appended to.
        String c = Uri.encode(authorQuery);
        int id = searchType;


        this.recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.results = new ArrayList();
        this.recyclerView.setVisibility(View.GONE);
        // The progress bar stays visible and the list stays hidden until a SearchResponseHandler
        // changes them.
        this.progressBar.setVisibility(View.VISIBLE);

        // In each pair, the first handler is the success listener and the second is the error
        // listener, so codes 0, 2, 4 and 6 handle replies and 1, 3, 5 and 7 handle failures. Types
        // 3 and 2 hit the same URL and differ only in their handler codes. Any type other than 1,
        // 2 or 3 falls through to the last branch.
        if (id == 3) {
            this.searchRequest = new SearchRequest("https://service.example/api/roman/chat/get_user.php?authorz=" + c, new SearchResponseHandler(this , 0), new SearchResponseHandler(this , 1));
        } else if (id == 2) {
            this.searchRequest = new SearchRequest("https://service.example/api/roman/chat/get_user.php?authorz=" + c, new SearchResponseHandler(this , 2), new SearchResponseHandler(this , 3));
        } else if (id == 1) {
            this.searchRequest = new SearchRequest("https://service.example/api/roman/write_get_book_public_new.php?id=13&authorz=" + c, new SearchResponseHandler(this , 4), new SearchResponseHandler(this , 5));
        } else {
            this.searchRequest = new SearchRequest("https://service.example/api/roman/getbook.php?id=13&authorz=" + c, new SearchResponseHandler(this , 6), new SearchResponseHandler(this , 7));
        }
        // The request is kept in searchRequest so onDestroy can cancel it.
        App.requestQueue(requireActivity()).add(this.searchRequest);
        return this.rootView;
    }
}

/*
 * Shows, in a bottom sheet, one of three user lists for an email passed in the arguments:
 * following, followers or the block list. The integer argument "model" picks the list. The same
 * value chooses the title in onCreateView and the endpoint in loadList, and it is also passed to
 * ListAdapterfollow. loadList shows the progress bar, hides the list and error card, and queues a
 * GET whose success and error callbacks both go to FollowResponseHandler instances built around
 * this fragment. Tapping the error card reloads, and onDestroy cancels the last request.
 */
package app.obbefen.roman.fragment;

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
import app.obbefen.roman.chat.ListAdapterfollow;
import app.obbefen.roman.lib.App;
import app.obbefen.roman.lib.RandomString;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import fragmentcallbacks.FollowResponseHandler;

import java.util.ArrayList;

public class Fragment_follow extends BottomSheetDialogFragment {
    public static final int DEFAULT_MODE = 0;
    public View rootView;
    public CardView errorView;
    public StringRequest request;
    public ProgressBar progressBar;
    public ProgressBar loadingBar;
    public TextView titleView;
    public RecyclerView recyclerView;
    public ArrayList items;
    public ListAdapterfollow adapter;
    public String email;
    /**
     * 0 is following, 1 is followers and 2 is the block list; any other value is treated like 0
     * for both the title and the URL.
     */
    public int mode = DEFAULT_MODE;
    public String url;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_genre, container, false);

        Bundle bundle = getArguments();
        email = bundle.getString("search");
        // Requires arguments carrying "search". "model" defaults to 0 when absent, so a caller
        // that passes only the email gets the following list.
        mode = bundle.getInt("model", 0);

        loadingBar = rootView.findViewById(R.id.progress_barz);
        progressBar = rootView.findViewById(R.id.progress_bar);
        titleView = rootView.findViewById(R.id.title);
        recyclerView = rootView.findViewById(R.id.recylcerView);
        errorView = rootView.findViewById(R.id.view_error);

        errorView.setVisibility(View.GONE);
        // Both bars and the error card start hidden before the first load.
        loadingBar.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        items = new ArrayList<>();
        adapter = new ListAdapterfollow(requireActivity(), items, mode);

        errorView.setOnClickListener(v -> loadList());

        // For example, mode 1 gives the title "follower", while mode 7 falls through to
        // "following".
        if (mode == 0) {
            titleView.setText("following");
        } else if (mode == 1) {
            titleView.setText("follower");
        } else if (mode == 2) {
            titleView.setText("block list");
        } else {
            titleView.setText("following");
        }

        loadList();
        return rootView;
    }

    public final void loadList() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        // A new RandomString is made for each load, so each request carries the result of
        // nextString() from a fresh instance as its pass value.
        RandomString randomString = new RandomString();
        // Same branching as the title: each mode maps to its own endpoint, with the email and pass
        // as query values.
        if (mode == 0) {
            url = "https://books.example/api/roman/bookmark/following_list.php?email=" + email + "&pass=" + randomString.nextString();
        } else if (mode == 1) {
            url = "https://books.example/api/roman/bookmark/follower_list.php?email=" + email + "&pass=" + randomString.nextString();
        } else if (mode == 2) {
            url = "https://books.example/api/roman/bookmark/block_list.php?email=" + email + "&pass=" + randomString.nextString();
        } else {
            url = "https://books.example/api/roman/bookmark/following_list.php?email=" + email + "&pass=" + randomString.nextString();
        }

        request = new StringRequest(Request.Method.GET, url, new FollowResponseHandler(this), new FollowResponseHandler(this)) {
            @Override
            public final void deliverError(VolleyError error) {
                // Offline: fall back to the cached response if there is one
                if (error instanceof NoConnectionError && getCacheEntry() != null) {
                    // When offline with a cached entry, the cached bytes and headers are turned
                    // back into a string by StringRequest's parser and delivered as a success, so
                    // the handler receives the stored response. Other failures reach the error
                    // handler.
                    NetworkResponse networkResponse = new NetworkResponse(getCacheEntry().data, getCacheEntry().responseHeaders);
                    String result = parseNetworkResponse(networkResponse).result;
                    deliverResponse(result);
                } else super.deliverError(error);
            }

            @Override
            public final VolleyError parseNetworkError(VolleyError error) {
                // Passes the error through unchanged so deliverError can still test for
                // NoConnectionError.
                return error;
            }

            @Override
            public final void deliverResponse(String response) {
                super.deliverResponse(response);
            }
        };

        // The request goes on the shared queue from App, and results arrive through the handlers
        // after loadList has returned.
        App.requestQueue(requireContext()).add(request);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancelling keeps Volley from calling the handlers once the fragment is destroyed.
        if (request != null) request.cancel();
    }

    @Override
    public final void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Scrolls to position 0; DEFAULT_MODE is used here only for its value, 0.
        if (recyclerView != null) recyclerView.scrollToPosition(DEFAULT_MODE);
    }
}

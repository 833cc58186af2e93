/*
 * Shows, in a bottom sheet, the books for an author name passed in the arguments under "search".
 * onCreateView binds the views, builds the list and adapter, then calls loadBooks. loadBooks shows
 * the progress bar, hides the list and error card, and queues a GET on the app-wide Volley queue.
 * Both the success and the error callback go to BooksResponseHandler instances built around this
 * fragment, which gets at its public view fields. Tapping the error card calls loadBooks again,
 * and onDestroy cancels the last request.
 */
package app.obbefen.roman.fragment;

import android.net.Uri;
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
import app.obbefen.roman.adapter.ListAdapterWritenew;
import app.obbefen.roman.lib.App;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import fragmentcallbacks.BooksResponseHandler;

import java.util.ArrayList;

public class Fragment_books extends BottomSheetDialogFragment {
    public static final int DEFAULT_VALUE = 0;
    public View rootView;
    public CardView errorView;
    public StringRequest request;
    public ProgressBar progressBar;
    public TextView titleView;
    public RecyclerView recyclerView;
    public ArrayList books;
    public ListAdapterWritenew adapter;
    public String author;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_genre, container, false);

        Bundle bundle = getArguments();
        // Requires arguments carrying a "search" string; that value is the author name sent to the
        // server.
        author = bundle.getString("search");

        progressBar = rootView.findViewById(R.id.progress_bar);
        titleView = rootView.findViewById(R.id.title);
        recyclerView = rootView.findViewById(R.id.recylcerView);
        errorView = rootView.findViewById(R.id.view_error);

        // The error card and progress bar start hidden; loadBooks makes the progress bar visible
        // straight after.
        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        books = new ArrayList<>();
        adapter = new ListAdapterWritenew(requireActivity(), books);
        // The error card works as a retry button: each tap builds a fresh request and replaces the
        // request field.
        errorView.setOnClickListener(v -> loadBooks());

        titleView.setText("books");
        loadBooks();
        return rootView;
    }

    public final void loadBooks() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        // Uri.encode percent-escapes the author so spaces and reserved characters stay inside the
        // query value, e.g. "Jane Doe" becomes "Jane%20Doe".
        String url = "https://books.example/api/roman/write_get_book_public_new.php?id=14&authorz=" + Uri.encode(author);
        request = new StringRequest(Request.Method.GET, url, new BooksResponseHandler(this), new BooksResponseHandler(this)) {
            @Override
            public final void deliverError(VolleyError error) {
                // Offline: fall back to the cached response if there is one
                if (error instanceof NoConnectionError && getCacheEntry() != null) {
                    // Rebuilds a response from the cached bytes and headers and decodes it with
                    // StringRequest's own parsing, which takes the charset from the headers. The
                    // text then goes to deliverResponse, so the success handler runs as if the
                    // network had answered. Any other error, or a missing cache entry, reaches the
                    // error handler.
                    NetworkResponse networkResponse = new NetworkResponse(getCacheEntry().data, getCacheEntry().responseHeaders);
                    String result = parseNetworkResponse(networkResponse).result;
                    deliverResponse(result);
                } else super.deliverError(error);
            }

            @Override
            public final VolleyError parseNetworkError(VolleyError error) {
                // Returns the error unchanged, so deliverError still sees its original type and
                // the NoConnectionError test works.
                return error;
            }

            @Override
            public final void deliverResponse(String response) {
                super.deliverResponse(response);
            }
        };
        // The request runs asynchronously, so onCreateView returns before any result arrives.
        App.requestQueue(requireContext()).add(request);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancelling stops Volley from delivering to the handlers once the fragment is gone;
        // request is null only if loadBooks never ran.
        if (request != null) request.cancel();
    }

    @Override
    public final void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // After state is restored, the list goes back to position 0 instead of keeping its saved
        // scroll position.
        if (recyclerView != null) recyclerView.scrollToPosition(DEFAULT_VALUE);
    }
}

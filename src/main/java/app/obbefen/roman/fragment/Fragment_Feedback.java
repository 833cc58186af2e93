/*
 * Shows feedback entries for one book in a bottom sheet, keyed by the link string in the "search"
 * argument. onCreateView shows the progress bar, then queues a GET request whose success and error
 * both go to FeedbackResponseListener. Without a connection, a cached response is delivered
 * instead of the error. The request is kept so onDestroy can cancel it.
 */
package app.obbefen.roman.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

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
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import fragmentcallbacks.FeedbackResponseListener;

import java.util.ArrayList;

public class Fragment_Feedback extends BottomSheetDialogFragment {
    /**
     * Created empty on every onCreateView.
     */
    public ArrayList items;
    public String bookLink;
    public View rootView;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public StringRequest request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        this.recyclerView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        // The bundle must contain "search"; with no arguments getArguments() returns null and this
        // line throws.
        this.bookLink = getArguments().getString("search");
        Log.d("pashmak", this.bookLink);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.items = new ArrayList();
        this.recyclerView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        // The link is appended without Uri.encode, so it is sent exactly as received.
        String url = "https://books.example/api/roman/feedback_get.php?pass=YOUR_PASSWORD&id=0&link=" + bookLink;
        // Method 0 is Volley's GET; both listeners are separate FeedbackResponseListener instances
        // for this fragment.
        this.request = new StringRequest(0, url, new FeedbackResponseListener(this), new FeedbackResponseListener(this)) {
            // Without a connection, deliver the cached response if there is one
            @Override
            public void deliverError(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    Cache.Entry entry = getCacheEntry();
                    if (entry != null) {
                        // Cached bytes are reparsed through parseNetworkResponse and handed on as
                        // an ordinary string response.
                        super.deliverResponse(parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders)).result);
                        return;
                    }
                }
                super.deliverError(error);
            }

            @Override
            public VolleyError parseNetworkError(VolleyError error) {
                // Errors are passed on unchanged.
                return error;
            }

            @Override
            public void deliverResponse(String response) {
                super.deliverResponse(response);
            }
        };
        // Queued on the queue App.requestQueue returns for the activity.
        App.requestQueue(requireActivity()).add(this.request);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling at destroy keeps Volley from delivering to the listener after the sheet is
        // gone.
        if (request != null) {
            request.cancel();
        }
    }
}

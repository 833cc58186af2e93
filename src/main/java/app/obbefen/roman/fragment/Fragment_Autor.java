/*
 * Shows, in a bottom sheet, the books of one author whose name arrives in the "search" argument.
 * onCreateView starts with the progress bar visible and queues a GET request.
 * AuthorResponseListener instances receive both the result and the error, and the request is kept
 * so onDestroy can cancel it. The inner ListAdapternew binds ListModel entries to cards with a
 * title, an author and a cover loaded by Glide. Each card's click goes to OpenDescClickListener.
 */
package app.obbefen.roman.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.R;
import app.obbefen.roman.adapter.ListModel;
import app.obbefen.roman.lib.App;

import app.roman.callback.OpenDescClickListener;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import fragmentcallbacks.AuthorResponseListener;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Autor extends BottomSheetDialogFragment {
    /**
     * Created empty on every onCreateView.
     */
    public ArrayList books;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public View rootView;
    public String author;
    /**
     * Holds the request in flight so onDestroy can cancel it.
     */
    public StringRequest request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_author, container, false);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.recyclerview);
        this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.progress_bar);
        this.recyclerView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        // The arguments bundle must hold a "search" string; with no bundle getArguments() returns
        // null and this line throws.
        this.author = getArguments().getString("search");
        Log.d("pashmak", this.author);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.books = new ArrayList();
        this.recyclerView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        // Uri.encode percent-encodes the author name, so spaces and non-ASCII letters survive in
        // the query string.
        String url = "https://books.example/api/roman/getbook.php?id=13&authorz=" + Uri.encode(author);
        // Method 0 is Volley's GET; two separate AuthorResponseListener instances act as the
        // success and the error listener.
        this.request = new StringRequest(0, url, new AuthorResponseListener(this), new AuthorResponseListener(this)) {
            // Without a connection, deliver the cached response if there is one
            @Override
            public void deliverError(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    // With no cache entry attached, the NoConnectionError is delivered as usual
                    // below.
                    Cache.Entry entry = getCacheEntry();
                    if (entry != null) {
                        // The cached bytes and headers are wrapped in a NetworkResponse so
                        // StringRequest's own parsing decodes them, and result is the parsed
                        // string.
                        super.deliverResponse(parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders)).result);
                        return;
                    }
                }
                super.deliverError(error);
            }

            @Override
            public VolleyError parseNetworkError(VolleyError error) {
                // Errors pass through unchanged.
                return error;
            }

            @Override
            public void deliverResponse(String response) {
                super.deliverResponse(response);
            }
        };
        // Queued on the queue App.requestQueue returns for the activity.
        App.requestQueue(requireActivity()).add(this.request);
        return this.rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling at destroy keeps Volley from delivering to the listener after the sheet is
        // gone.
        if (this.request != null) {
            request.cancel();
        }
    }

    /**
     * Non-static inner class, so each adapter also holds a reference to the enclosing fragment.
     * models is the very list given to the constructor, not a copy, so later changes to it show
     * after a notify call.
     */
    public class ListAdapternew extends RecyclerView.Adapter<ListAdapternew.ProductViewHolder> {
        public final Context context;
        public final List<ListModel> models;

        public ListAdapternew(FragmentActivity activity, ArrayList arrayList) {
            context = activity;
            // The raw ArrayList is stored as List<ListModel>, so a non-ListModel element fails
            // only when onBindViewHolder reads it.
            models = arrayList;
        }

        @NonNull
        @Override
        public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewGroup parent2 = null;
            // Inflated with a null parent, so the row view is returned unattached and the
            // RecyclerView attaches it itself.
            View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_desc, parent2);
            return new ProductViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ProductViewHolder holder, final int position) {
            ListModel model = models.get(position);
            holder.title.setText(model.title);
            holder.author.setText(model.author);
            Glide.with(context)
                    .load("https://dl.books.example/roman/pic/" + model.pic + ".jpg")
                    .into(holder.image);
            // A new listener is created on every bind, carrying this row's model and the value 2.
            holder.card.setOnClickListener(new OpenDescClickListener(model, 2));
        }

        @Override
        public int getItemCount() {
            return models.size();
        }

        public class ProductViewHolder extends RecyclerView.ViewHolder {
            public final View itemView;
            public final CardView card;
            public final TextView title;
            public final ImageView image;
            public final TextView author;

            public ProductViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                // Views are looked up once here, so binding needs no findViewById calls.
                card = itemView.findViewById(R.id.card_click);
                title = itemView.findViewById(R.id.textTitle);
                image = itemView.findViewById(R.id.imageView);
                author = itemView.findViewById(R.id.txtauthor);
            }
        }
    }
}

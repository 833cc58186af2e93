/*
 * Lists ListModelWritePart entries as title-only cards, each wired to a WritePartClickListener
 * built with flag 0. It also sends the rename and remove requests for a part. Each request method
 * builds a loading bottom sheet, gives its negative button a RetryClickListener, shows the sheet
 * and then queues a POST PartRequest. The request's result and error listeners get this adapter,
 * the sheet and the same flag. PartRequest carries name and id, and at send time adds them to the
 * form body next to the pass and account fields.
 */
package app.obbefen.roman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.R;
import app.obbefen.roman.lib.App;

import app.roman.callback.WritePartClickListener;
import app.roman.callback.RetryClickListener;
import app.roman.callback.WriteResultListener;
import app.roman.callback.WriteErrorListener;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListAdapterWritePart extends RecyclerView.Adapter {

    /**
     * The caller's list itself, read by getItemCount and onBindViewHolder.
     */
    public final List<ListModelWritePart> items;
    /**
     * Set by the constructor. renamePart and removePart create their own local sheet and do not
     * use this field.
     */
    public final BottomSheetDialog dialog;

    public final Context context;

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView titleView;
        public final CardView cardClick;

        public ProductViewHolder(View view) {
            super(view);

            itemView = view;
            cardClick = (CardView) view.findViewById(R.id.card_click);
            titleView = (TextView) view.findViewById(R.id.textTitle);
        }
    }

    public ListAdapterWritePart(Context context, ArrayList<ListModelWritePart> items, BottomSheetDialog dialog) {
        this.context = context;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_write_part, null);
        return new ProductViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            // Valid since only ProductViewHolder instances come from onCreateViewHolder.
            final ProductViewHolder viewHolder = (ProductViewHolder) holder;
            final ListModelWritePart listModel = items.get(pos);
                viewHolder.titleView.setText(listModel.title);

            // A new listener per bind ties a recycled card to the part now at its position.
            final WritePartClickListener partClickListener = new WritePartClickListener(ListAdapterWritePart.this, listModel, 0);
            viewHolder.cardClick.setOnClickListener(partClickListener);
    }

    /**
     * Rename posts to write_part_rename.php with flag 0, while removal posts to
     * write_part_remove.php with flag 1.
     */
    public final void renamePart(final Context context, final String name, final String id){

        // The context argument, not the adapter's field, supplies the queue, the sheet and the
        // listeners.
        RequestQueue MyRequestQueue = App.requestQueue(context);
        final BottomSheetDialog dialog = android.support.v4.media.ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);

        // loading_view must contain btn_negative, or this line throws before the sheet is shown.
        // The retry listener shares this request's queue and flag.
        dialog.findViewById(R.id.btn_negative).setOnClickListener(new RetryClickListener(MyRequestQueue, context, dialog, 0));

        // The sheet is shown before the request is queued, so it is already on screen when a
        // result or error listener runs.
        dialog.show();
        // name and id go into the request body and also into the error listener.
        MyRequestQueue.add(new PartRequest("https://service.example/api/roman/write_part_rename.php", new WriteResultListener(ListAdapterWritePart.this, context, dialog, 0), new WriteErrorListener(ListAdapterWritePart.this, context, dialog, name, id, 0), name, id));
    }

    public final void removePart(final Context context, final String name, final String id){

        // Mirrors renamePart step for step. Only the endpoint and the flag, 1 in place of 0,
        // differ.
        RequestQueue MyRequestQueue = App.requestQueue(context);
        final BottomSheetDialog dialog = android.support.v4.media.ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);

        dialog.findViewById(R.id.btn_negative).setOnClickListener(new RetryClickListener(MyRequestQueue, context, dialog, 1));

        dialog.show();
        // The same name and id reach both the request and the error listener, as in renamePart.
        MyRequestQueue.add(new PartRequest("https://service.example/api/roman/write_part_remove.php", new WriteResultListener(ListAdapterWritePart.this, context, dialog, 1), new WriteErrorListener(ListAdapterWritePart.this, context, dialog, name, id, 1), name, id));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * POST request that renames (write_part_rename.php) or removes (write_part_remove.php) a part.
     */
    static class PartRequest extends StringRequest {
        public final String name;
        public final String id;

        public PartRequest(String url, WriteResultListener listener, WriteErrorListener errorListener, String name, String id){
            // Volley calls getParams when building the body of this POST and form-encodes the
            // returned map.
            super(Request.Method.POST, url, listener, errorListener);
            this.name = name;
            this.id = id;
        }

        @Override
        public final Map<String, String> getParams() {
            // The map starts with the pass entry. putAccount then receives that same map along
            // with the key names it is given.
            Map<String, String> params = android.support.v4.media.ScreenHelpers.params("pass", "YOUR_API_PASS");
            android.support.v4.media.ScreenHelpers.putAccount("google_id", params, "userid", "google_email", "email", "google_token", "token");
            // String.valueOf turns a null name or id into the text "null" instead of leaving the
            // key out.
            params.put("name", String.valueOf(name));
            params.put("id", String.valueOf(id));

            return params;
        }
    }
}

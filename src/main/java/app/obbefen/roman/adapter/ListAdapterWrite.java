/*
 * Lists ListModelWrite entries as cards from list_item_write, showing a title, a second text line
 * and a cover keyed by the entry's id. Two public fields, mode and useCache, steer binding: mode
 * picks what the second line shows, and useCache picks whether Glide may cache covers. Both are
 * read on each bind, so a caller can change them and then notify the adapter. Tapping a card
 * creates a WriteCardClickListener with code 4, this adapter and the row's model.
 */
package app.obbefen.roman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.R;

import listeners.WriteCardClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterWrite extends RecyclerView.Adapter {

    public final List<ListModelWrite> items;
    /**
     * The bottom sheet the caller supplies; this class only stores it in the constructor.
     */
    public final BottomSheetDialog dialog;
    /**
     * 0 (the default, set again by the constructor) shows the writing status in the author view.
     * Any other value shows the author.
     */
    public int mode = 0;
    /**
     * false makes each bind skip both of Glide's caches. true uses Glide's default memory and disk
     * caching.
     */
    public boolean useCache = false;

    public final Context context;

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView authorView;
        public final TextView titleView;
        public final ImageView imageView;
        public final CardView cardClick;

        public ProductViewHolder(View view) {
            super(view);

            itemView = view;
            cardClick = (CardView) view.findViewById(R.id.card_click);
            titleView = (TextView) view.findViewById(R.id.textTitle);
            authorView = (TextView) view.findViewById(R.id.txtauthor);
            imageView = (ImageView) view.findViewById(R.id.imageView);
        }
    }

    public ListAdapterWrite(FragmentActivity context, ArrayList<ListModelWrite> items, BottomSheetDialog dialog) {
        this.context = context;
        this.items = items;
        this.dialog = dialog;
        this.mode = 0;
        this.useCache = false;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_write, null);
        return new ProductViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Valid because onCreateViewHolder creates only ProductViewHolder.
        final ProductViewHolder viewHolder = (ProductViewHolder) holder;
        final ListModelWrite listModel = items.get(pos);
        viewHolder.titleView.setText(listModel.title);

        // Mode 0 shows the writing status in place of the author
        if (mode == 0) {
            String wrStatus;
            // Values 0 to 5 each map to a label, and any other value falls back to the label for
            // 0. For example, status 3 shows "○  منتشر شده".
            switch (listModel.status){
                case 0:wrStatus = "پیش نویس";break;
                case 1:wrStatus = "در حال نوشتن (عمومی)";break;
                case 2:wrStatus = "در انتظار انتشار";break;
                case 3:wrStatus = "منتشر شده";break;
                case 4:wrStatus = "اشکال دار";break;
                case 5:wrStatus = "حذف شده";break;
                default:wrStatus = "پیش نویس";
            }
            viewHolder.authorView.setText("○  " + wrStatus);
        } else {
            // Any mode other than 0 lands here. An author of null leaves the view empty.
            viewHolder.authorView.setText(listModel.author);
        }

            // The URL is built from the id, so id 42 loads write_42.jpg from the write folder.
            if (useCache) {
                try {
                    Glide.with(context).load("https://dl.service.example/roman/write/write_" + listModel.id + ".jpg")
                            .into(viewHolder.imageView);
                } catch (NullPointerException ignored) {
                }
            } else {
                // With both caches bypassed, a cover replaced on the server under the same name
                // appears on the next bind instead of an earlier cached copy.
                try {
                    Glide.with(context).load("https://dl.service.example/roman/write/write_" + listModel.id + ".jpg")
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(viewHolder.imageView);
                } catch (NullPointerException ignored) {
                }
            }

        // Code 4 separates this listener from the ones ListAdapterWriteAd (5) and
        // ListAdapterWritenew (7) create with the same class.
        final WriteCardClickListener openCardClickListener = new WriteCardClickListener(4, ListAdapterWrite.this, listModel);
        viewHolder.cardClick.setOnClickListener(openCardClickListener);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}

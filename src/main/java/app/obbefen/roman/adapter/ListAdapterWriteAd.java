/*
 * Shows ListModelWrite entries as cards from list_item_write_ad, each with a title, a content text
 * and a cover image. onBindViewHolder builds the cover address from the entry's status, not its
 * id. Each card's WriteCardClickListener is created with code 5, this adapter and the model.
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

import java.util.List;

public class ListAdapterWriteAd extends RecyclerView.Adapter {

    /**
     * Stored by reference; the caller's list is what getItemCount and onBindViewHolder read.
     */
    public final List<ListModelWrite> items;

    public final Context context;

    /**
     * Finds a content view (txtContent) where the other write adapters find an author view.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView contentView;
        public final TextView titleView;
        public final ImageView imageView;
        public final CardView cardClick;

        public ProductViewHolder(View view) {
            super(view);

            itemView = view;
            cardClick = (CardView) view.findViewById(R.id.card_click);
            titleView = (TextView) view.findViewById(R.id.textTitle);
            contentView = (TextView) view.findViewById(R.id.txtContent);
            imageView = (ImageView) view.findViewById(R.id.imageView);

        }
    }

    public ListAdapterWriteAd(FragmentActivity context, List<ListModelWrite> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_write_ad, null);
        return new ProductViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            // The cast holds because onCreateViewHolder builds nothing but ProductViewHolder.
            final ProductViewHolder viewHolder = (ProductViewHolder) holder;
            final ListModelWrite listModel = items.get(pos);
            viewHolder.titleView.setText(listModel.title);
            viewHolder.contentView.setText(listModel.content);

            // A status of 17 yields write_17.jpg. A NullPointerException while starting the load
            // is dropped, so the click listener below is still attached.
            try {
                // An ad's status holds the id of the novel it advertises (ListModelWrite's ad
                // constructor), so each row shows that novel's cover.
                Glide.with(context).load("https://dl.service.example/roman/write/write_" + listModel.status + ".jpg")
                        .into(viewHolder.imageView);
            } catch (NullPointerException ignored) {
            }

            // Code 5 sets this listener apart from the 4 used by ListAdapterWrite and the 7 used
            // by ListAdapterWritenew.
            final WriteCardClickListener openCardClickListener = new WriteCardClickListener(5, ListAdapterWriteAd.this, listModel);
            viewHolder.cardClick.setOnClickListener(openCardClickListener);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}

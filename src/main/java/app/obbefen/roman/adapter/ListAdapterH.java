/*
 * Binds ListModel entries to cards the same way ListAdapter does, with the same title, author,
 * cover URL and blur rules. There are two differences: rows are inflated from list_item_h, and
 * each card's OpenDescClickListener gets 1 instead of 0. RecyclerView creates holders through
 * onCreateViewHolder, fills them in onBindViewHolder and sizes the list through getItemCount.
 */
package app.obbefen.roman.adapter;

import android.annotation.SuppressLint;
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
import app.obbefen.roman.lib.Simple_code;

import app.roman.callback.OpenDescClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.song.glide_40_transformations.BlurTransformation;

import java.util.List;

public class ListAdapterH extends RecyclerView.Adapter {

    /**
     * Kept by reference; getItemCount and onBindViewHolder read it live, so the list must not
     * shrink between a size query and the bind that follows.
     */
    public final List<ListModel> items;
    public final Context context;

    /**
     * Holds the card, title, author and cover views, found once per inflated card.
     */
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
            TextView statusView = (TextView) view.findViewById(R.id.txtstatus);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            authorView = (TextView) view.findViewById(R.id.txtauthor);
        }
    }

    public ListAdapterH(FragmentActivity context, List<ListModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_h, null);
        return new ProductViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Safe to cast, since every holder this adapter creates is a ProductViewHolder.
        final ProductViewHolder viewHolder = (ProductViewHolder) holder;
        final ListModel listModel = items.get(pos);
        viewHolder.titleView.setText(listModel.title);
        viewHolder.authorView.setText(listModel.author);

            // Covers are always blurred here, otherwise only those whose text contains "ترس"
            if (!(new Simple_code().isExpired())) {
                // For an image value of "7" this fetches 7.jpg from the pic folder and blurs it
                // with radius 20. A NullPointerException while starting the load is ignored.
                try {
                    Glide.with(context).load("https://dl.service.example/roman/pic/" + listModel.image + ".jpg")
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(context, 20)))
                            .into(viewHolder.imageView);
                } catch (NullPointerException ignored) {
                }
            } else {
                // The author is tested only on this path. A null author would throw here, since no
                // try block surrounds the test.
                if (listModel.author.contains("ترس")) {
                    try {
                        Glide.with(context).load("https://dl.service.example/roman/pic/" + listModel.image + ".jpg")
                                .apply(RequestOptions.bitmapTransform(new BlurTransformation(context, 20)))
                                .into(viewHolder.imageView);
                    } catch (NullPointerException ignored) {
                    }
                } else {
                    try {
                        Glide.with(context).load("https://dl.service.example/roman/pic/" + listModel.image + ".jpg")
                                .into(viewHolder.imageView);
                    } catch (NullPointerException ignored) {
                    }
                }
            }

        // The 1 here is the only value that separates these cards' listener from the ones
        // ListAdapter builds with 0.
        final OpenDescClickListener openCardClickListener = new OpenDescClickListener(listModel, 1);
        viewHolder.cardClick.setOnClickListener(openCardClickListener);
    }

    @Override
    public final int getItemCount() {
        // Returns the live size of the shared list.
        return items.size();
    }
}

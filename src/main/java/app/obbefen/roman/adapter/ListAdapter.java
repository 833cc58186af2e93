/*
 * Shows a list of ListModel entries as cards inflated from list_item, each with a title, an author
 * and a cover image loaded from the remote pic folder. RecyclerView calls onCreateViewHolder to
 * build a ProductViewHolder and onBindViewHolder to fill it for one position. getItemCount limits
 * those positions to the list size. Whether a cover is blurred depends on the result of
 * Simple_code().isExpired() and, in one branch, on the author text. Tapping a card hands its model
 * to an OpenDescClickListener built with 0.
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

public class ListAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is stored by reference, not copied, so changes made to it appear once the
     * RecyclerView is notified and rebinds.
     */
    public final List<ListModel> items;
    public final Context context;

    /**
     * Looks up the card's views once, when the card is created, so a reused card is not searched
     * again on each bind.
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

    public ListAdapter(FragmentActivity context, List<ListModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item, null);
        return new ProductViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            // The cast holds because onCreateViewHolder returns only ProductViewHolder instances.
            final ProductViewHolder viewHolder = (ProductViewHolder) holder;
            final ListModel listModel = items.get(pos);
            viewHolder.titleView.setText(listModel.title);
            viewHolder.authorView.setText(listModel.author);

            // Covers are always blurred here, otherwise only those whose text contains "ترس"
            if (!(new Simple_code().isExpired())) {
                // A NullPointerException thrown while starting the load is swallowed, so binding
                // still goes on to attach the click listener.
                try {
                    // The URL is the model's image value plus ".jpg", so an image of "15" loads
                    // 15.jpg from the pic folder. BlurTransformation with radius 20 is applied to
                    // the bitmap before it is shown.
                    Glide.with(context).load("https://dl.service.example/roman/pic/" + listModel.image + ".jpg")
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(context, 20)))
                            .into(viewHolder.imageView);
                } catch (NullPointerException ignored) {
                }
            } else {
                // Reached only when isExpired returns true. The author field is matched, not the
                // title. author must be non-null, because contains is called on it outside any try
                // block.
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

            // A new listener is made on every bind, so a recycled card opens the model now at its
            // position rather than the one it showed before.
            final OpenDescClickListener openCardClickListener = new OpenDescClickListener(listModel, 0);
            viewHolder.cardClick.setOnClickListener(openCardClickListener);
    }

    @Override
    public final int getItemCount() {
        // An empty list gives 0, and RecyclerView then binds no rows.
        return items.size();
    }
}

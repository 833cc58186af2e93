/*
 * Binds each ListModelBookmark at its position into a card from list_item_bookmark, setting the
 * title, loading the cover with Glide into the card's image view and attaching a new click
 * listener. The list is held by reference, so getItemCount reflects whatever the owner has put in
 * it.
 */
package app.obbefen.roman.bookmark;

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

import listeners.WriteCardClickListener;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Lists bookmarks as cards. Each card's cover path depends on the bookmark's type, and clicks go
 * through WriteCardClickListener.
 */
public class ListAdapterBookmark extends RecyclerView.Adapter {
    public final Context context;
    public final List<ListModelBookmark> bookmarks;

    public ListAdapterBookmark(FragmentActivity activity, List<ListModelBookmark> bookmarks) {
        this.context = activity;
        this.bookmarks = bookmarks;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ProductViewHolder productViewHolder = (ProductViewHolder) holder;
        ListModelBookmark bookmarkData = bookmarks.get(position);

        productViewHolder.titleView.setText(bookmarkData.title);

        // A NullPointerException during the image load is ignored, leaving the image view as it
        // was.
        try {
            // 0 - roman | 1 - write
            if (bookmarkData.type == 0) {
                Glide.with(context)
                        .load("https://dl.novels.example/roman/pic/" + bookmarkData.imageKey + ".jpg")
                        .into(productViewHolder.imageView);
            } else {
                Glide.with(context)
                        .load("https://dl.novels.example/roman/write/write_" + bookmarkData.imageKey + ".jpg")
                        .into(productViewHolder.imageView);
            }
        } catch (NullPointerException e) {
        }


        //=============================================================================
        // ACTION CLICK //
        //=============================================================================
        WriteCardClickListener itemClickListener = new WriteCardClickListener(8, this, bookmarkData);
        // The listener gets code 8, this adapter and the bookmark bound now, so a recycled card
        // acts on its current item.
        productViewHolder.cardView.setOnClickListener(itemClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the XML root's layout_ attributes are not applied and the
        // RecyclerView supplies default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_bookmark, null);
        return new ProductViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    /**
     * Holds the card, title and image views looked up once per inflated row.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final CardView cardView;

        public final TextView titleView;
        public final ImageView imageView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            cardView = itemView.findViewById(R.id.card_click);
            titleView = itemView.findViewById(R.id.textTitle);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }

}

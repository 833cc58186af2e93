/*
 * Shows ListModelWrite entries as cards from list_item_write, each with title, author, a status
 * label and a cover keyed by the entry's id. The result of Simple_code().isExpired() decides
 * whether the cover is shown plain or blurred. Tapping a card creates a WriteCardClickListener
 * with code 7, this adapter and the model.
 */
package app.obbefen.roman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.R;
import app.obbefen.roman.lib.Simple_code;

import listeners.WriteCardClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.song.glide_40_transformations.BlurTransformation;

import java.util.List;

public class ListAdapterWritenew extends RecyclerView.Adapter {

    public final List<ListModelWrite> items;
    public final Context context;

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView authorView;
        public final TextView titleView;
        /**
         * Looked up from txtstatus. onBindViewHolder writes the status label into it.
         */
        public final TextView statusView;
        public final ImageView imageView;
        public final CardView cardClick;

        public ProductViewHolder(View view) {
            super(view);

            itemView = view;
            cardClick = (CardView) view.findViewById(R.id.card_click);
            titleView = (TextView) view.findViewById(R.id.textTitle);
            authorView = (TextView) view.findViewById(R.id.txtauthor);
            statusView = (TextView) view.findViewById(R.id.txtstatus);
            imageView = (ImageView) view.findViewById(R.id.imageView);
        }
    }

    /**
     * Takes any Context, and the list is kept by reference rather than copied.
     */
    public ListAdapterWritenew(Context context, List<ListModelWrite> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_write, null);
        return new ProductViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Safe to cast, as onCreateViewHolder builds only ProductViewHolder.
        final ProductViewHolder viewHolder = (ProductViewHolder) holder;
        final ListModelWrite listModel = items.get(pos);
        viewHolder.titleView.setText(listModel.title);
        viewHolder.authorView.setText(listModel.author);

        String wrStatus;
        // Each label carries its own symbol, so status 1 shows "◑ در حال نوشتن". A status outside
        // 0 to 5 shows the same label as 0.
        switch (listModel.status){
            case 0:wrStatus = "○ پیش نویس";break;
            case 1:wrStatus = "◑ در حال نوشتن";break;
            case 2:wrStatus = "◕ در انتظار انتشار";break;
            case 3:wrStatus = "● منتشر شده";break;
            case 4:wrStatus = "◎ اشکال دار";break;
            case 5:wrStatus = "◎ حذف شده";break;
            default:wrStatus = "○ پیش نویس";
        }

        viewHolder.statusView.setText(wrStatus);

        // This test is the reverse of ListAdapter's: true gives a plain cover, false gives a
        // blurred one, and the author is never checked.
        if ((new Simple_code().isExpired())) {
            try{
                // Id 42 loads write_42.jpg from the write folder with Glide's default caching. A
                // NullPointerException while starting the load is ignored.
                Glide.with(context).load("https://dl.service.example/roman/write/write_" + listModel.id + ".jpg")
                        .into(viewHolder.imageView);
            } catch (NullPointerException ignored){}
        } else {
            try {
                // The same cover as above, with BlurTransformation at radius 20 applied before
                // display.
                Glide.with(context).load("https://dl.service.example/roman/write/write_" + listModel.id + ".jpg")
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(context, 20)))
                        .into(viewHolder.imageView);
            } catch (NullPointerException ignored){}
        }

        // Code 7 tells this listener apart from the 4 and 5 used by the other write adapters.
        final WriteCardClickListener openCardClickListener = new WriteCardClickListener(7, ListAdapterWritenew.this, listModel);
        viewHolder.cardClick.setOnClickListener(openCardClickListener);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}

/*
 * Shows ListModelWritePart entries as title-only cards from list_item_write_part_public. Each card
 * opens its part through a ScreenClickListener built with 2. Unlike ListAdapterWritePart, this
 * adapter has no dialog and sends no rename or remove requests.
 */
package app.obbefen.roman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.ScreenClickListener;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.R;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterWritePartPublic extends RecyclerView.Adapter {

    /**
     * Stored by reference from the constructor's ArrayList, so updates by the caller show on the
     * next bind.
     */
    public final List<ListModelWritePart> items;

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

    public ListAdapterWritePartPublic(FragmentActivity context, ArrayList<ListModelWritePart> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_write_part_public, null);
        return new ProductViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            // The cast holds because this adapter only creates ProductViewHolder.
            final ProductViewHolder viewHolder = (ProductViewHolder) holder;
            final ListModelWritePart listModel = items.get(pos);
                viewHolder.titleView.setText(listModel.title);

            // A fresh listener is made per bind, so a reused card opens the part now at its
            // position.
            final ScreenClickListener partClickListener = new ScreenClickListener(2, listModel);
            viewHolder.cardClick.setOnClickListener(partClickListener);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}

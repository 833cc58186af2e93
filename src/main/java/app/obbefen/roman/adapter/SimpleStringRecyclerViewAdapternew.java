/*
 * Shows a list of books as cards with title, author and a cover loaded by Glide from the book's
 * picKey. Binding also checks that the book's local database file exists; when it does not, the
 * book's record is deleted through DBAdapter and the card is hidden. Clicks go to RowClickListener
 * with the adapter, the bound position and mode 1, and the cover is blurred unless the vip_account
 * preference is set.
 */
package app.obbefen.roman.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.navigation.RowClickListener;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.R;
import app.obbefen.roman.lib.Prefs;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.song.glide_40_transformations.BlurTransformation;

import java.io.File;
import java.util.List;

public class SimpleStringRecyclerViewAdapternew extends RecyclerView.Adapter {

    public final List<Sh_Flower> items;
    public final Context context;

    public final int selectableBackgroundRes;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final CardView cardView;
        public final TextView titleView;
        public final ImageView imageView;
        public final TextView authorView;
        public final TextView statusView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            cardView = itemView.findViewById(R.id.card_click);
            titleView = itemView.findViewById(R.id.textTitle);
            imageView = itemView.findViewById(R.id.imageView);
            authorView = itemView.findViewById(R.id.txtauthor);
            statusView = itemView.findViewById(R.id.txtstatus);
        }
    }

    public SimpleStringRecyclerViewAdapternew(Context context, List<Sh_Flower> items) {
        // adapt to background
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
        selectableBackgroundRes = typedValue.resourceId;
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.titleView.setText(items.get(position).title);
        viewHolder.authorView.setText(items.get(position).author);
        // The status line is hidden on every bind, whatever the book's status holds.
        viewHolder.statusView.setVisibility(View.GONE);

        // drop the entry when its database file is missing
        File f = context.getDatabasePath(items.get(position).picKey + ".db");
        // The checked path is "<picKey>.db" in the app's databases directory. The entry stays in
        // items, so getItemCount still counts it; only its card is hidden. A recycled holder whose
        // card was hidden for such an entry shows it again for a book that is present.
        if (!f.exists()) {
            // The database is opened, the row matching this book's id is deleted and the database
            // is closed again within one bind, on the thread that binds rows.
            DBAdapter db = new DBAdapter(this.context);
            db.open();
            int id = items.get(position).id;
            db.deleteById(id);
            db.close();
            viewHolder.cardView.setVisibility(View.GONE);
        } else {
            viewHolder.cardView.setVisibility(View.VISIBLE);
        }

        // A new listener is made on each bind, so it carries the position of the row it is bound
        // to now.
        viewHolder.cardView.setOnClickListener(new RowClickListener(this, position, 1));

        // The flag defaults to false, so without a stored value covers are shown blurred.
        boolean vip = Prefs.getBoolean2("vip_account", false);
        if (vip) {
            Glide.with(viewHolder.imageView.getContext())
                    .load("https://dl.novels.example/roman/pic/" + items.get(position).picKey + ".jpg")
                    .into(viewHolder.imageView);
        } else {
            // Same cover URL as above, passed through a blur transformation with radius 20 before
            // it is shown.
            Glide.with(viewHolder.imageView.getContext())
                    .load("https://dl.novels.example/roman/pic/" + items.get(position).picKey + ".jpg")
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(viewHolder.imageView.getContext(), 20)))
                    .into(viewHolder.imageView);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item, parent, false);
        // Each card root gets the theme's selectable background resolved in the constructor.
        view.setBackgroundResource(selectableBackgroundRes);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}

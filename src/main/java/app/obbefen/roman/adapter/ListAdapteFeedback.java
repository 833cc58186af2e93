package app.obbefen.roman.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.R;
import app.obbefen.roman.activity.GoogleActivity;
import app.obbefen.roman.lib.App;
import app.obbefen.roman.lib.Prefs;

import listeners.WriteCardClickListener;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows feedback items from the list passed in. The list is held by reference, not copied.
 */
public class ListAdapteFeedback extends RecyclerView.Adapter {

    public final List<ListModelFeedback> items;
    public final Context context;

    public ListAdapteFeedback(FragmentActivity activity, List<ListModelFeedback> items) {
        this.context = activity;
        this.items = items;

        activity.getSharedPreferences("zzzzzz", Context.MODE_PRIVATE);
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public final CardView clickCard;
        public final TextView titleView;
        public final TextView authorView;
        public final TextView likeView;
        public final TextView dislikeView;
        public final TextView spamView;
        public final RatingBar ratingBar;
        public final ImageView avatarView;
        public final View rootView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            clickCard = itemView.findViewById(R.id.card_click);
            titleView = itemView.findViewById(R.id.textTitle);
            avatarView = itemView.findViewById(R.id.imageView);
            authorView = itemView.findViewById(R.id.txtauthor);
            likeView = itemView.findViewById(R.id.like);
            dislikeView = itemView.findViewById(R.id.dislike);
            spamView = itemView.findViewById(R.id.spam);
            ratingBar = itemView.findViewById(R.id.rateing);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ProductViewHolder pvh = (ProductViewHolder) holder;

        final Context ctx = context;
        String username2;

        ListModelFeedback item = items.get(position);

        pvh.authorView.setText(item.comment);
        username2 = item.username;
        pvh.titleView.setText(username2);

        // For "reader@x" the title becomes "@reader". A null username makes indexOf throw, which
        // is caught, and the title stays as just set.
        try {
            int i = username2.indexOf("@");
            if (i != -1)
                pvh.titleView.setText("@" + username2.substring(0, i));
        } catch (NullPointerException e) {
        }

        // The avatar URL uses the full username, including any "@" part.
        try {
            Glide
                    .with(ctx)
                    .load("https://dl.novels.example/roman/user/" + username2 + ".jpg")
                    .into(pvh.avatarView);
        } catch (NullPointerException e) {
        }

        pvh.likeView.setText(String.valueOf(item.likeCount));
        pvh.dislikeView.setText(String.valueOf(item.dislikeCount));
        pvh.spamView.setText(String.valueOf(item.spamCount));
        pvh.ratingBar.setRating(item.rating);

        // comments reported as spam more than 10 times are hidden behind a warning
        if (item.spamCount > 10) {
            pvh.authorView.setText("هشدار این کامنت به عنوان کامنت نامناسب گزارش شده و ممکنه حاوی کلمات رکیک و ... باشه ، برای مشاهده روی همین متن کلیک کنید");
            pvh.authorView.setTextColor(ctx.getResources().getColor(R.color.colorAccent));
            pvh.authorView.setOnClickListener(new ActionClickListener(this, pvh, item, 0));
        } else {
            // Text, colour and click are set in both branches because a recycled holder keeps the
            // previous item's values.
            pvh.authorView.setText(item.comment);
            pvh.authorView.setTextColor(ctx.getResources().getColor(R.color.black));
            pvh.authorView.setOnClickListener(null);
        }

        WriteCardClickListener actionClickListener = new WriteCardClickListener(2, this, item);
        pvh.clickCard.setOnClickListener(actionClickListener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // With a null parent, the item layout's root layout parameters are not applied.
        View act_compat_view = LayoutInflater.from(context).inflate(R.layout.list_item_feedback, null);
        return new ProductViewHolder(act_compat_view);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Posts a reaction only when the "google_accountz" flag is set; otherwise it opens
     * GoogleActivity. The sheet is dismissed either way. The response and any error are ignored.
     */
    public final void sendReaction(final int reaction, final int book, final BottomSheetDialog bottomSheetDialog) {
        final Context ctx = context;

        boolean google_accountz = Prefs.getBoolean2("google_accountz", false);
        if (google_accountz) {

            RequestQueue requestQueue = App.requestQueue(ctx);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://novels.example/api/roman/feedback_new.php",
                    response -> {
                    }, error -> {

            }) {

                @Override
                public final Map<String, String> getParams() {
                    Map<String, String> parama = new HashMap<>();
                    parama.put("pass", "YOUR_API_PASS");
                    parama.put("bookid", String.valueOf(book));
                    parama.put("reaction", String.valueOf(reaction));
                    parama.put("userid", String.valueOf(Prefs.getString2("google_id")));
                    parama.put("email", String.valueOf(Prefs.getString2("google_email")));
                    parama.put("token", String.valueOf(Prefs.getString2("google_token")));

                    return parama;
                }
            };
            requestQueue.add(stringRequest);
        } else {
            ctx.startActivity(new Intent(ctx, GoogleActivity.class));
        }
        bottomSheetDialog.dismiss();
    }
}

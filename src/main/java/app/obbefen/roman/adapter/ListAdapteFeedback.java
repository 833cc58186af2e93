/*
 * Shows a list of reader comments, each with a display name, an avatar, like, dislike and spam
 * counts and a star rating. Comments with more than ten spam reports are masked by a warning that
 * the user can tap to reveal. sendReaction posts a reaction for a book to a remote API when a
 * Google sign-in flag is set, and otherwise opens the sign-in screen. Both paths then dismiss the
 * given bottom sheet.
 */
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

public class ListAdapteFeedback extends RecyclerView.Adapter {

    /**
     * Read on every bind and count, so it must not be changed without notifying the adapter.
     */
    public final List<ListModelFeedback> items;
    public final Context context;

    public ListAdapteFeedback(FragmentActivity activity, List<ListModelFeedback> items) {
        this.context = activity;
        this.items = items;

        activity.getSharedPreferences("zzzzzz", Context.MODE_PRIVATE);
    }

    /**
     * Caches every view lookup once per inflated row, so binding only sets values.
     */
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
        ProductViewHolder viewHolder = (ProductViewHolder) holder;

        String username;

        ListModelFeedback item = items.get(position);

        viewHolder.authorView.setText(item.comment);
        username = item.username;
        // The raw username is shown first and replaced below only when it contains an @.
        viewHolder.titleView.setText(username);

        try {
            int i = username.indexOf("@");
            if (i != -1)
                viewHolder.titleView.setText("@" + username.substring(0, i));
        } catch (NullPointerException e) {
        }

        try {
            // The avatar URL is built from the whole username, so a null username gives the same
            // kind of exception, which is ignored and leaves the previous image in place.
            Glide
                    .with(context)
                    .load("https://dl.novels.example/roman/user/" + username + ".jpg")
                    .into(viewHolder.avatarView);
        } catch (NullPointerException e) {
        }

        viewHolder.likeView.setText(String.valueOf(item.likeCount));
        viewHolder.dislikeView.setText(String.valueOf(item.dislikeCount));
        viewHolder.spamView.setText(String.valueOf(item.spamCount));
        viewHolder.ratingBar.setRating(item.rating);

        // comments reported as spam more than 10 times are hidden behind a warning
        if (item.spamCount > 10) {
            viewHolder.authorView.setText("هشدار این کامنت به عنوان کامنت نامناسب گزارش شده و ممکنه حاوی کلمات رکیک و ... باشه ، برای مشاهده روی همین متن کلیک کنید");
            viewHolder.authorView.setTextColor(context.getResources().getColor(R.color.colorAccent));
            // The listener gets the holder and item so that a tap can swap the warning for the
            // real comment.
            viewHolder.authorView.setOnClickListener(new ActionClickListener(this, viewHolder, item, 0));
        } else {
            // Text, colour and click are set in both branches because a recycled holder keeps the
            // previous item's values.
            viewHolder.authorView.setText(item.comment);
            viewHolder.authorView.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.authorView.setOnClickListener(null);
        }

        // The whole card gets a click listener built with mode 2 and this item.
        WriteCardClickListener actionClickListener = new WriteCardClickListener(2, this, item);
        viewHolder.clickCard.setOnClickListener(actionClickListener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflating with no parent means layout parameters from the XML root are not applied by
        // the inflater.
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_feedback, null);
        return new ProductViewHolder(itemView);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * The book id and the reaction code are sent as given; the request runs in the background and
     * its response and error callbacks do nothing.
     */
    public final void sendReaction(final int reaction, final int book, final BottomSheetDialog bottomSheetDialog) {

        boolean google_accountz = Prefs.getBoolean2("google_accountz", false);
        // Users without the flag are sent to GoogleActivity and no request is made.
        if (google_accountz) {

            RequestQueue requestQueue = App.requestQueue(context);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://novels.example/api/roman/feedback_new.php",
                    response -> {
                    }, error -> {

            }) {

                @Override
                public final Map<String, String> getParams() {
                    // Sends the book, the reaction and the stored Google id, e-mail and token,
                    // each turned into a string.
                    Map<String, String> params = new HashMap<>();
                    params.put("pass", "YOUR_API_PASS");
                    params.put("bookid", String.valueOf(book));
                    params.put("reaction", String.valueOf(reaction));
                    params.put("userid", String.valueOf(Prefs.getString2("google_id")));
                    params.put("email", String.valueOf(Prefs.getString2("google_email")));
                    params.put("token", String.valueOf(Prefs.getString2("google_token")));

                    return params;
                }
            };
            requestQueue.add(stringRequest);
        } else {
            context.startActivity(new Intent(context, GoogleActivity.class));
        }
        // The sheet closes right away in both branches, before any reply arrives.
        bottomSheetDialog.dismiss();
    }
}

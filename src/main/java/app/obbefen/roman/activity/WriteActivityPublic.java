/*
 * Shows the public page of a written novel. It takes the id, status, title, bio, author and
 * last-edit time from the launching intent, loads the cover, fills the text views, and queues
 * requests on the app's shared queue: the rating summary, the first comments and, when Simple_code
 * reports isExpired, a write-page entry. Rating state runs through the smileRating field.
 * setupSmileys restores the saved 1 to 5 rate, showFeedbackDialog opens a sheet whose send button
 * is a FeedbackClickListener in mode 1, and showRatingStats fills the five bucket counts and their
 * average. onCreate must set bookId and smileRating before calling setupSmileys and loadFeedback,
 * because both use them.
 */
package app.obbefen.roman.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.core.state.b_2;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.R;
import app.obbefen.roman.lib.App;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Simple_code;

import listeners.ActionCallback;
import listeners.DialogDismissClickListener;
import listeners.FeedbackDismissListener;
import listeners.ResponseHandler;
import listeners.WriteMenuClickListener;
import listeners.WriteRatingListener;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hsalf.smilerating.SmileRating;
import com.song.glide_40_transformations.BlurTransformation;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class WriteActivityPublic extends AppCompatActivity {
    public static final int DEFAULT_ID= 0;

    public SmileRating smileRating;
    public TextView toolbarTitle, subtitleView, authorView, descriptionView;
    /**
     * savedRatings holds five comma-separated bucket counts from Prefs (default "0,0,0,0,0"); time
     * is the last-edit stamp from the intent, parsed as GMT in onCreate.
     */
    public String savedRatings, time;
    /**
     * bookId is 1 if the intent has no "id"; status 1 to 5 each pick their own subtitle label, and
     * any other value, including the default 0, gets the last label in the chain.
     */
    public int bookId, status;
    public String title;
    public String bio, authorName;
    public AdView adView;

    /**
     * rate is 1-based: values 1 to 5 select smile indexes 0 to 4, so rate 3 selects index 2, and
     * any other value leaves no smile selected. Inside the signed-in branch the local smileRating
     * shadows the field, so only the sheet's view is set up. Without the "google_accountz" flag,
     * the page's own view is cleared to -1 and GoogleActivity is started.
     */
    public final void showFeedbackDialog(int rate) {
        if (Prefs.getBoolean2("google_accountz", false)) {
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(WriteActivityPublic.this);
            bottomSheetDialog.setContentView(R.layout.bottom_feedback);
            SmileRating smileRating = bottomSheetDialog.findViewById(R.id.ratingView);
            EditText feedbackInput = bottomSheetDialog.findViewById(R.id.edittxt);
            CardView sendView = bottomSheetDialog.findViewById(R.id.btn_send);
            CardView cancelView = bottomSheetDialog.findViewById(R.id.btn_cancel);
            ImageView smile = bottomSheetDialog.findViewById(R.id.picha);
            TextView email = bottomSheetDialog.findViewById(R.id.imailha);
            smileRating.setNameForSmile(0,"افتضاح");
            smileRating.setNameForSmile(1,"ضعیف");
            smileRating.setNameForSmile(2,"متوسط");
            smileRating.setNameForSmile(3,"خوب");
            smileRating.setNameForSmile(4,"عالی");
            if(rate == 1) {
                smileRating.setSelectedSmile(0);
            } else if (rate == 2) {
                smileRating.setSelectedSmile(1);
            } else if (rate == 3) {
                smileRating.setSelectedSmile(2);
            } else if (rate == 4) {
                smileRating.setSelectedSmile(3);
            } else if (rate == 5) {
                smileRating.setSelectedSmile(4);
            }
            // Restores the comment saved by FeedbackClickListener mode 1 under the same bookId
            // key; an empty string if none.
            feedbackInput.setText(Prefs.getStringOrDefault("feedback_text_"+ bookId, ""));
            Glide.with(this)
                    .load("https://dl.books.example/roman/user/"+ Prefs.getString2("google_email") +".jpg")
                    .into(smile);
            String name = Prefs.getString2("google_username");
            email.setText(name);

            // Mode 1 makes the listener cast this activity and run the inline POST branch.
            sendView.setOnClickListener(new FeedbackClickListener(this, smileRating, sendView, feedbackInput, bottomSheetDialog, 1));

            cancelView.setOnClickListener(new DialogDismissClickListener(bottomSheetDialog, 8));
            // The dismiss listener gets the sheet's input and rating views in mode 1.
            bottomSheetDialog.setOnDismissListener(new FeedbackDismissListener(this, feedbackInput, smileRating, 1));
            bottomSheetDialog.show();
        }else{
            smileRating.setSelectedSmile(-1);
            Intent intent = new Intent(this, GoogleActivity.class);
            startActivity(intent);
        }
    }

    public final void setupSmileys() {
        smileRating.setNameForSmile(0,"افتضاح");
        smileRating.setNameForSmile(1,"ضعیف");
        smileRating.setNameForSmile(2,"متوسط");
        smileRating.setNameForSmile(3,"خوب");
        smileRating.setNameForSmile(4,"عالی");
        // The stored rate is 1 to 5, or 0 when absent; subtracting 1 turns it into a smile index,
        // so 4 becomes 3 and a missing rate becomes -1, which means no selection.
        int rate = Prefs.getInt2("feedback_rate_"+ bookId, 0);
        smileRating.setSelectedSmile(rate - 1);
        smileRating.setOnSmileySelectionListener(new WriteRatingListener(this,0));
    }

    /**
     * Each argument is a decimal count string. If one is not numeric, Integer.valueOf throws
     * before any view is touched, and the catch leaves every view as it was.
     */
    public final void showRatingStats(String rate1, String rate2, String rate3, String rate4, String rate5) {
        try {
            // Weighted sum of the five rating buckets and the number of votes
            int totalRate = 0 + Integer.valueOf(rate1) + (2 * Integer.valueOf(rate2)) + (3 * Integer.valueOf(rate3)) + (4 * Integer.valueOf(rate4)) + (5 * Integer.valueOf(rate5));
            int voteCount = Integer.valueOf(rate1) + Integer.valueOf(rate2) + Integer.valueOf(rate3) + Integer.valueOf(rate4) + Integer.valueOf(rate5);
            TextView totalStat = findViewById(R.id.rate00), rateTotal = findViewById(R.id.rate0),
                    rate1TV = findViewById(R.id.rate1), rate2TV = findViewById(R.id.rate2),
                    rate3TV = findViewById(R.id.rate3), rate4TV = findViewById(R.id.rate4),
                    rate5TV = findViewById(R.id.rate5);
            // With no votes, dividing is skipped and "?" is shown instead of an average.
            if (voteCount > 0) {
                float average = (float) totalRate / voteCount;
                // Rounds to two decimals. For counts 1,0,0,1,1: total 1+4+5=10 over 3 votes gives
                // 3.333, then Math.round(333.33)=333 and 333/100.0=3.33.
                double roundedResult = Math.round(average * 100.0) / 100.0;
                rateTotal.setText(String.valueOf(roundedResult));
                totalStat.setText(String.format("تاکنون %s نفر به این رمان امتیاز داده اند", voteCount));
            } else {
                rateTotal.setText("?");
                totalStat.setText("تاکنون هیچ کس به این رمان امتیاز نداده است");
            }
            rate1TV.setText(rate1);
            rate2TV.setText(rate2);
            rate3TV.setText(rate3);
            rate4TV.setText(rate4);
            rate5TV.setText(rate5);
        } catch (Exception ignored) { }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_public);

        Intent intent = getIntent();
        bookId = intent.getIntExtra("id", 1);
        status = intent.getIntExtra("status", 0);
        title = intent.getStringExtra("title");
        bio = intent.getStringExtra("bio");
        authorName = intent.getStringExtra("model");
        String email = intent.getStringExtra("email");
        time = intent.getStringExtra("time");
        // This cached summary is drawn below, before the network summary arrives.
        savedRatings = Prefs.getStringOrDefault("saveratingallz" + bookId, "0,0,0,0,0");
        toolbarTitle = findViewById(R.id.txttoolbar);
        authorView = findViewById(R.id.txtauthor);
        subtitleView = findViewById(R.id.txtsub);
        descriptionView = findViewById(R.id.txtdescription);
        smileRating = findViewById(R.id.ratingView);

        Simple_code adkar = new Simple_code();
        // When isExpired is true, the cover is loaded plain, with disk and memory caching off so
        // it is fetched again each time. Otherwise it is shown blurred through
        // BlurTransformation(this, 15).
        if (adkar.isExpired()) {
            try {
                Glide.with(this)
                        .load("https://dl.books.example/roman/write/write_" + bookId + ".jpg")
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into((ImageView) findViewById(R.id.imageView));
            } catch (NullPointerException ignored) { }
        } else {
            try {
                Glide.with(this)
                        .load("https://dl.books.example/roman/write/write_" + bookId + ".jpg")
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(this, 15)))
                        .into((ImageView) findViewById(R.id.imageView));
            } catch (NullPointerException ignored) { }
        }

        toolbarTitle.setText(title);
        // Checks the status from 5 down to 1; every other value falls to the final label.
        subtitleView.setText( status == 5 ? "◎ حذف شده" : status == 4 ? "◎ اشکال دار" : status == 3 ? "● منتشر شده" : status == 2 ? "◕ در انتظار انتشار" : status == 1 ? "◑ در حال نوشتن" : "○ پیش نویس" );

        authorView.setText(authorName);
        descriptionView.setText(bio);

        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                // If time is null, format.parse throws and the outer catch handles it. If it is
                // malformed, the ParseException is printed. In both cases the description keeps
                // just the bio set above.
                Date date = format.parse(time);
                Objects.requireNonNull(date);
                long timeInMilliseconds = date.getTime();
                format.setTimeZone(TimeZone.getDefault());
                long notetime = System.currentTimeMillis();
                String currentTime = format.format(new Date());
                Date currentTimeMillis = format.parse(currentTime);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(currentTimeMillis);
                calendar.add(Calendar.HOUR, 2);
                calendar.add(Calendar.MINUTE, 1);
                long newTimeInMilliseconds = calendar.getTimeInMillis();
                // Measured from now, as the book page does.
                CharSequence relativeTimeSpanString = DateUtils.getRelativeTimeSpanString(timeInMilliseconds, notetime, DateUtils.MINUTE_IN_MILLIS);
                // The relative edit time is appended to the bio after three line breaks.
                descriptionView.setText(bio + "\n\n\n" + "آخرین ویرایش: " + relativeTimeSpanString);
            } catch (ParseException d) {
                d.printStackTrace();
            }
        } catch (Exception ignored) { }

        adView = new AdView(this);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The four menu cards share WriteMenuClickListener; modes 0 to 2 are set here and mode 3
        // is used for the more-feedback button.
        findViewById(R.id.card_read).setOnClickListener(new WriteMenuClickListener(this, 0));
        findViewById(R.id.card_chat_new).setOnClickListener(new WriteMenuClickListener(this, 1));
        findViewById(R.id.card_report).setOnClickListener(new WriteMenuClickListener(this, 2));
        setupSmileys();
        String favurl = "https://books.example/api/roman/feedback_get.php?pass=FEEDBACK_SUMMARY_PASS&sub=" + bookId;
        RequestQueue requestQueue = App.requestQueue(this);
        // The rating summary response goes to WriteRatingListener mode 1; errors go to b_2(14).
        StringRequest stringRequest = new StringRequest(Request.Method.GET, favurl, new WriteRatingListener(this, 1), new b_2(14));

        requestQueue.add(stringRequest);

        // Shows the stored counts at once; a saved string without a comma is skipped.
        if(savedRatings.contains(",")){
            String[] savedRate = savedRatings.split(",");
            showRatingStats(savedRate[0], savedRate[1], savedRate[2], savedRate[3], savedRate[4]);
        }

        loadFeedback();

        findViewById(R.id.more_feedback).setOnClickListener(new WriteMenuClickListener(this, 3));

        findViewById(R.id.write_layout).setVisibility(View.GONE);

        Simple_code adkars = new Simple_code();
        // A second isExpired check queues the write_page JSON for this id. The response goes to
        // ActionCallback mode 3 with the write title and image views, and errors go to
        // WriteRatingListener mode 3.
        if (adkars.isExpired()) {
            final RequestQueue queue = App.requestQueue(this);
            findViewById(R.id.write_layout).setVisibility(View.GONE);
            ImageView imageView = findViewById(R.id.imageView_write);
            TextView textView = findViewById(R.id.textTitle_write);
            try {
                int id = bookId;
                String json_url = "https://books.example/api/roman/write_page.php?id=" + id;

                JsonObjectRequest objectRequest = new JsonObjectRequest(json_url,
                        new ActionCallback(WriteActivityPublic.this, textView, imageView, 3),
                        new WriteRatingListener(this, 3));
                queue.add(objectRequest);
            } catch (Exception ignored) { }
        }
    }

    /**
     * Loads the first comments of this novel into the list under the page.
     */
    public final void loadFeedback() {
        // The list stays hidden and the progress bar shows until ResponseHandler mode 1 gets the
        // response. The handler receives the empty feedbacks list along with both views, and
        // errors go to WriteRatingListener mode 2.
        RecyclerView recyclerView = findViewById(R.id.recylcerViewfeedback);
        ProgressBar progressbar = findViewById(R.id.progress_bar);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        ArrayList feedbacks = new ArrayList<>();
        recyclerView.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        // The list is requested with id=4 and the book's id as link.
        String my_url = "https://books.example/api/roman/feedback_get.php?pass=" + "FEEDBACK_LIST_PASS" + "" + "&id=" + 4 + "&link=" + bookId;
        StringRequest request = new StringRequest(Request.Method.GET, my_url,
                new ResponseHandler(this, feedbacks, recyclerView, progressbar, 1), new WriteRatingListener(this, 2))
        {
            // Without a connection, deliver the cached response instead of the error
            @Override
            public void deliverError(VolleyError error) {
                // The cached fallback applies only to NoConnectionError with a cache entry
                // present; any other error, or no entry, reaches the normal error listener.
                if (error instanceof com.android.volley.NoConnectionError) {
                    Cache.Entry entry = getCacheEntry();
                    if (entry != null) {
                        NetworkResponse response = new NetworkResponse(entry.data, entry.responseHeaders);
                        // The cached bytes go through the same parseNetworkResponse as a live
                        // reply, so the handler sees the same String form.
                        super.deliverResponse(parseNetworkResponse(response).result);
                        return;
                    }
                }
                super.deliverError(error);
            }

            @Override
            protected void deliverResponse(String response) {
                super.deliverResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Returns the error unchanged, so deliverError sees the original type and the
                // NoConnectionError check can match.
                return volleyError;
            }
        };

        App.requestQueue(this).add(request);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Simple_code adkar = new Simple_code();
        // Reloads the cover with the same rules as onCreate each time the page resumes. In the
        // plain case caching is off, so a changed image shows on return.
        if (adkar.isExpired()) {
            try {
                Glide.with(this)
                        .load("https://dl.books.example/roman/write/write_" + bookId + ".jpg")
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into((ImageView) findViewById(R.id.imageView));
            } catch (NullPointerException ignored) { }
        } else {
            try {
                Glide.with(this)
                        .load("https://dl.books.example/roman/write/write_" + bookId + ".jpg")
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(this, 15)))
                        .into((ImageView) findViewById(R.id.imageView));
            } catch (NullPointerException ignored) { }
        }
    }
}

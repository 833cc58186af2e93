/*
 * Shows the detail page of one book. onCreateView reads the book number from the "link" argument,
 * starts loading an interstitial and a banner ad, and calls loadPage, which fetches the page JSON
 * and hands success and failure to BookWriteCallback. bindViews builds the page from the fields
 * bookTitle through publishDate and bookId, so those must be filled first. showRating draws the
 * average, loadFeedback fills the comment list, and loadRate asks the server for the star totals.
 * A reader's own rating and comment are kept in Prefs under keys ending in the link, which the
 * page smiley, the feedback sheet and submitFeedback all read or write.
 */
package app.obbefen.roman.desc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.os.HandlerCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.obbefen.roman.R;
import app.obbefen.roman.activity.GoogleActivity;
import app.obbefen.roman.lib.App;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Simple_code;

import app.listeners.WriteActionListener;

import listeners.ResponseHandler;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.hsalf.smilerating.SmileRating;
import com.song.glide_40_transformations.BlurTransformation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

public class Fragment_book_write_public extends Fragment {

    /**
     * Book number from the fragment arguments. It is appended to the request URLs here and to the
     * Prefs keys feedback_rate_ and feedback_text_, so each book keeps its own stored rating and
     * comment.
     */
    public String link;

    /**
     * Null until the load callback delivers an ad, and set back to null on failure. submitFeedback
     * checks it for null before showing it.
     */
    public InterstitialAd interstitialAd;
    public AdView adView;

    public TextView txtTitle;
    public TextView txtAuthor;
    public TextView txtSubtitle;
    public TextView txtDescription;
    public ImageView picCover;

    public SmileRating ratingView;

    public SwipeRefreshLayout swipeContainer;

    public CardView viewError;

    public LinearLayout viewPage;

    public View rootView;

    public RatingBar ratingBar;
    public RatingBar ratingBarAll;

    /**
     * Fallback for the stored rating. After the minus one in setupRating, 0 becomes smile index
     * -1, the same value this class uses to clear the smiley.
     */
    public static final int defaultValue = 0;

    /**
     * Not assigned in this class. showStatistics formats them as they stand, starting from the int
     * default 0.
     */
    public int viewCount;
    public int downloadCount;
    /**
     * Used in the cover image URLs in bindViews and sent by AddBookRequest as the "idb" form
     * field.
     */
    public int bookId;

    public String bookTitle;
    public String authorEmail;
    public String bookDescription;
    public String genre;
    /**
     * Expected as "yyyy-MM-dd HH:mm:ss" in GMT. bindViews parses it to add the last-edit line.
     */
    public String publishDate;

    public boolean loaded = false;

    @Nullable
    @Override
    public final View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_book, container, false);

        viewPage = rootView.findViewById(R.id.view_page);

        viewError = rootView.findViewById(R.id.view_error);

        swipeContainer = rootView.findViewById(R.id.swipe_container);

        ratingBarAll = rootView.findViewById(R.id.rateingall);

        swipeContainer.setEnabled(true);

        // getArguments() must be non-null and hold a "link" entry, as Adapter_Desc sets. A
        // fragment created without arguments throws here.
        link = getArguments().getString("link");

        Context myContext = requireContext();

        AdRequest adRequest;
        {
            AdRequest.Builder builder = new AdRequest.Builder();
            adRequest = builder.build();
        }
        // The ad arrives through the callback, not as a return value, so interstitialAd can still
        // be null when a feedback POST fails.
        InterstitialAd.load(myContext, "ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public final void onAdLoaded(@NonNull InterstitialAd createdInterstitialAd) {
                        // The interstitialAd reference stays null until
                        // an ad is loaded.
                        interstitialAd = createdInterstitialAd;
                    }
                    @Override
                    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        interstitialAd = null;
                    }
                });

        adView = new AdView(requireContext());
        adView = rootView.findViewById(R.id.adView);

        ratingBar = rootView.findViewById(R.id.rateing);

        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest1 = builder.build();
        adView.loadAd(adRequest1);

        loadPage();

        // Tapping the error card sends the same page request again.
        viewError.setOnClickListener(v -> loadPage());

        // A pull reloads the page and, on a separate timer, stops the spinner after 3000 ms
        // whether or not the reply has arrived.
        swipeContainer.setOnRefreshListener(() -> {
            loadPage();

            new Handler().postDelayed(() -> HandlerCompat.createAsync(Looper.getMainLooper()).post(() -> {
                // When an asynchronous operation is complete, update the UI
                swipeContainer.setRefreshing(false);
            }),3000);
        });

        return rootView;
    }

    /**
     * Hides both the page and the error card so that only the outcome of this request becomes
     * visible.
     */
    public final void loadPage(){

        // The spinner is switched on for taps on the error card and for the first load, not only
        // for pulls.
        swipeContainer.setRefreshing(true);

        viewPage.setVisibility(View.GONE);
        viewError.setVisibility(View.GONE);

        // Every request in this class goes through this shared queue. loadRate, loadFeedback and
        // submitFeedback each fetch it again.
        RequestQueue queue = App.requestQueue(requireContext());
        try {
            // link is appended without encoding, so it is expected to be plain digits, as
            // Adapter_Desc already requires.
            String url =  "https://books.example/api/novel/book/book_page_write_public.php?id=" + link;
            // BookWriteCallback 1 reads the page fields and fills the page; 2 shows the error card.
            JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(url, new BookWriteCallback(this, 1), new BookWriteCallback(this, 2));
            queue.add(jsonArrayRequest);
        } catch (Exception ignore) {}
    }

    /**
     * Fills the page from the fields set by the page response, so it must run after bookTitle,
     * authorEmail, genre, bookDescription, publishDate and bookId are assigned. It also wires six
     * cards to one WriteActionListener class, told apart by codes 1 to 6.
     */
    public final void bindViews() {
        ratingView = (SmileRating) rootView.findViewById(R.id.ratingView);
        TextView txtToolbar = (TextView) rootView.findViewById(R.id.txttoolbar);
        txtTitle = (TextView) rootView.findViewById(R.id.txttitle);
        txtAuthor = (TextView) rootView.findViewById(R.id.txtauthor);
        txtSubtitle = (TextView) rootView.findViewById(R.id.txtsub);
        txtDescription = (TextView) rootView.findViewById(R.id.txtdescription);
        ImageView txtPic = (ImageView) rootView.findViewById(R.id.pic);
        picCover = (ImageView) rootView.findViewById(R.id.picz);

// See all comments & feedback of a book >>>
        rootView.findViewById(R.id.more_feedback).setOnClickListener(new WriteActionListener(this, 1));

// See the author's profile page >>>
        rootView.findViewById(R.id.card_author).setOnClickListener(new WriteActionListener(this, 2));

// Report a book >>>
        rootView.findViewById(R.id.card_report).setOnClickListener(new WriteActionListener(this, 3));

        // Both chat cards open the feedback dialog with rating 5.
        rootView.findViewById(R.id.card_chat_new).setOnClickListener(new WriteActionListener(this, 4));
        rootView.findViewById(R.id.card_chat_newz).setOnClickListener(new WriteActionListener(this, 5));

// Open the novel for reading >>>
        rootView.findViewById(R.id.card_read).setOnClickListener(new WriteActionListener(this, 6));

        txtTitle.setText(bookTitle);

        // The author is shown as the part of the email before "@", so "reader@host" gives
        // "reader". Without an "@", the author view keeps its layout text. A null email throws a
        // NullPointerException, which is caught.
        try {
        // Find the index of the "@" symbol
        int atIndex = authorEmail.indexOf("@");
        if (atIndex != -1) {
            // Extract the substring starting from the beginning up to the "@" symbol
            String username = authorEmail.substring(0, atIndex);
            txtAuthor.setText(username);
        }

        } catch (java.lang.NullPointerException ignore) {}

        // A null genre is printed as the text null after the label.
        txtSubtitle.setText(getString(R.string.genre) + ": " + genre);
        txtDescription.setText(bookDescription);

        // The outer catch drops any other exception, such as a null publishDate, and the
        // description is left without the edit line.
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            df.setTimeZone(TimeZone.getTimeZone("GMT"));

            try {
                // Parsed in GMT, so GMT holds the publish moment as epoch milliseconds.
                Date published = df.parse(publishDate);
                Objects.requireNonNull(published);
                long GMT = published.getTime();

                // Switching the same formatter to the device zone makes the next parse round-trip
                // the current time through local wall-clock text. The result is the current moment
                // with its milliseconds dropped.
                df.setTimeZone(TimeZone.getDefault());

                long t2 = System.currentTimeMillis();

                Date now = df.parse(df.format(new Date()));

                // Reference time: local now, shifted by 2 hours and 1 minute
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(now);
                // The reference point is 2 hours 1 minute after now. Example: published at 10:00
                // GMT and read at 10:00 GMT gives a span of 121 minutes. getRelativeTimeSpanString
                // with minute resolution reports that in whole hours, as 2 hours ago.
                calendar.add(Calendar.HOUR, 2);
                calendar.add(Calendar.MINUTE, 1);

                CharSequence editedAgo = DateUtils.getRelativeTimeSpanString(
                        GMT, calendar.getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS);

                // Replaces the plain description set above with the description, three line
                // breaks, a label and the relative edit time.
                txtDescription.setText(bookDescription + "\n\n\n" + "آخرین ویرایش: " + editedAgo);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        } catch (Exception ignore) {}

        Simple_code simple_code = new Simple_code();

        // isExpired picks between the plain cover and one blurred with radius 15. Both use the
        // same URL, built from bookId.
        boolean isExpired = simple_code.isExpired();

        try {
            if (isExpired) {
                Glide.with(this).load("https://dl.books.example/novel/write/write_" + bookId + ".jpg").into(picCover);
            } else {
                Glide.with(this).load("https://dl.books.example/novel/write/write_" +bookId+ ".jpg").apply(RequestOptions.bitmapTransform(new BlurTransformation(requireContext(), 15))).into(picCover);
            }
        } catch (java.lang.NullPointerException ignore) {}
    }

    /**
     * Stored ratings run 1 to 5 while smile indices run 0 to 4. The stored value is shifted down
     * by one here, and the chosen index is shifted up by one in the listener. For example, a
     * stored 4 selects index 3, and tapping index 4 opens the dialog with 5.
     */
    public final void setupRating() {
        ratingView.setNameForSmile(0, "افتضاح");
        ratingView.setNameForSmile(1, "ضعیف");
        ratingView.setNameForSmile(2, "متوسط");
        ratingView.setNameForSmile(3, "خوب");
        ratingView.setNameForSmile(4, "عالی");

        int value = Prefs.getInt2("feedback_rate_" + link, defaultValue);

        ratingView.setSelectedSmile(value - 1);

        ratingView.setOnSmileySelectionListener((smiley, reselected) -> showFeedbackDialog(smiley + 1));
    }

    /**
     * Writes both counters in compact form through Simple_code.formatCompactNumber. Any exception,
     * such as a missing view, is dropped, and the counters keep whatever text they had.
     */
    @SuppressLint("SetTextI18n")
    public final void showStatistics() {
        LinearLayout statisticsCard = (LinearLayout) rootView.findViewById(R.id.card_statistics);
        statisticsCard.setVisibility(View.GONE);

        try {
            statisticsCard.setVisibility(View.VISIBLE);

            int views = viewCount;

            @SuppressLint({"MissingInflatedId", "LocalSuppress"})
            TextView viewsText = (TextView) rootView.findViewById(R.id.veiwz);

            @SuppressLint({"MissingInflatedId", "LocalSuppress"})
            TextView downloadsText = (TextView) rootView.findViewById(R.id.dlz);


            Simple_code simple_code = new Simple_code();

            // Long.parseLong(String.valueOf(views)) gives the same number as widening the int, so
            // the value passed is exactly the view count.
            viewsText.setText(simple_code.formatCompactNumber(Long.parseLong(String.valueOf(views))));


            int downloads =  downloadCount;

            Simple_code simpleCode = new Simple_code();
            downloadsText.setText(simpleCode.formatCompactNumber(Long.parseLong(String.valueOf(downloads))));
        } catch (java.lang.Exception ignore) {}
    }

    /**
     * Shows the average of count ratings whose total is sum, both supplied by the caller. The try
     * block drops any exception, so a missing view leaves the later views unset.
     */
    public final void showRating(int sum, int count) {
        try {
            TextView rate00 = (TextView) rootView.findViewById(R.id.rate00);
            TextView ratenew = (TextView) rootView.findViewById(R.id.ratenew);
            TextView ratenewz = (TextView) rootView.findViewById(R.id.ratenewz);

            @SuppressLint({"MissingInflatedId", "LocalSuppress"})
            TextView tvRate = (TextView) rootView.findViewById(R.id.rate0);

            String rateInfo;

            // count > 0 guards the division. The average is rounded to two decimals: sum 14 and
            // count 3 give 4.666…, then 466.67, then round to 467, then 4.67.
            if (count > 0) {
                float value = (float) sum / count;

                double scaleNumber = value * 100.0;
                double roundedValue = Math.round(scaleNumber);

                double rate = (roundedValue / 100.0);

                rateInfo = String.valueOf(rate);

                tvRate.setText(rateInfo);

                // count is inserted as text through %s, formatted with the default locale.
                String review = String.format("تاکنون %s نفر به این رمان امتیاز داده اند", count);

                rate00.setText(review);

                Simple_code simpleCode = new Simple_code();
                // The compact count followed by " review", and next to it the two-decimal average
                // followed by a star.
                ratenew.setText(simpleCode.formatCompactNumber(Long.parseLong(String.valueOf(count))) + " review");
                ratenewz.setText(rate + " ★");

                // Both bars get the unrounded float average, while the text views show the
                // two-decimal rate.
                ratingBarAll.setRating(value);
                ratingBar.setRating(value);
            } else {
                // With no ratings, only the number view and the sentence change. The compact
                // count, the star line and both bars keep their earlier values.
                String rate;
                rate = "?";

                tvRate.setText(rate);

                rate00.setText("تاکنون هیچ کس به این رمان امتیاز نداده است");
            }
        } catch (java.lang.Exception ignore) {}
    }

    public StringRequest stringRequest ;

    /**
     * Loads the comment list. The recycler is hidden and the loading bar shown, then the GET
     * response goes to a ResponseHandler built with mode 3, which receives the list, the recycler
     * and the bar.
     */
    public final void loadFeedback() {
        final RecyclerView LRecyclerView = (RecyclerView) rootView.findViewById(R.id.recylcerViewfeedback);
        final View loadingBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        LRecyclerView.setHasFixedSize(true);
        LRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        LRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LRecyclerView.setNestedScrollingEnabled(false);

        final ArrayList<Object> ItemsRecycler = new ArrayList<>();

        LRecyclerView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);

        // link is the only per-book part of the URL; the other query values are fixed.
        String URL = "https://books.example/api/novel/feedback_get.php?pass=API_PASS&id=4&link=" + link;

        // Kept in a field so that onDestroy can cancel it. Each call replaces the field, so only
        // the latest request is cancelled.
        stringRequest = new StringRequest(Request.Method.GET, URL, new ResponseHandler(this, ItemsRecycler, LRecyclerView, loadingBar, 3), error -> {
            // When an error reaches this listener, the bar stays visible and the list stays
            // hidden.
            loadingBar.setVisibility(View.VISIBLE);
        }) {
            @Override
            public final void deliverError(VolleyError error) {
                // Only a NoConnectionError falls back to the cache. Timeouts and server errors go
                // straight to the error listener.
                if (error instanceof NoConnectionError) {
                    // When offline, deliver the cached response if there is one
                    Cache.Entry entry = getCacheEntry();
                    if (entry != null) {
                        // The cached bytes and headers are parsed the same way as a live reply,
                        // and the result goes to the success listener, so offline readers see the
                        // last cached list.
                        super.deliverResponse(parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders)).result);
                    } else {
                        super.deliverError(error);
                    }
                } else {
                    super.deliverError(error);
                }
            }

            @Override
            public final void deliverResponse(String response) {
                super.deliverResponse(response);
            }

            // Returns the error unchanged, which keeps the NoConnectionError type for the check in
            // deliverError.
            @Override
            public final VolleyError parseNetworkError(VolleyError volleyError) {
                VolleyError error = volleyError;
                return error;
            }

        };

        App.requestQueue(requireContext()).add(stringRequest);

    }

    /**
     * Only the feedback request is cancelled here. The page and rate requests are not.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Null when loadFeedback never ran.
        if (stringRequest != null) {
            stringRequest.cancel();
        }
    }

    /**
     * Sends the book number as "sub". Failures are ignored, so the average keeps whatever it
     * showed before.
     */
    public final void loadRate() {

        RequestQueue queue = App.requestQueue(requireContext());
        try {
            String url =  "https://books.example/api/novel/book/book_get_rate.php?sub=" + link;

            // BookWriteCallback 5 caches the star totals and shows the average.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
                    new BookWriteCallback(this, 5),
                    error -> {});
            queue.add(jsonObjectRequest);
        } catch (Exception ignore) {}
    }

    /**
     * Opens the feedback sheet with the tapped rating preselected. When the Prefs flag
     * google_accountz is not true, it instead clears the page smiley and opens GoogleActivity.
     */
    public final void showFeedbackDialog(final int rating) {
        boolean signin = Prefs.getBoolean2("google_accountz", false);
        if (signin) {
            final BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
            dialog.setContentView(R.layout.bottom_feedback);

            SmileRating rateView = (SmileRating) dialog.findViewById(R.id.ratingView);
            final EditText editText = (EditText) dialog.findViewById(R.id.edittxt);
            final CardView btnDone = (CardView) dialog.findViewById(R.id.btn_send);
            CardView btnCancel = (CardView) dialog.findViewById(R.id.btn_cancel);

            final ImageView picTextView = (ImageView) dialog.findViewById(R.id.picha);
            final TextView imailTextView = (TextView) dialog.findViewById(R.id.imailha);

            rateView.setNameForSmile(0, "افتضاح");
            rateView.setNameForSmile(1, "ضعیف");
            rateView.setNameForSmile(2, "متوسط");
            rateView.setNameForSmile(3, "خوب");
            rateView.setNameForSmile(4, "عالی");

            // Only ratings 1 to 5 select a smile. Any other value leaves the sheet's smiley as the
            // layout sets it.
            if (rating == 1) {
                rateView.setSelectedSmile(0);
            } else if (rating == 2) {
                rateView.setSelectedSmile(1);
            } else if (rating == 3) {
                rateView.setSelectedSmile(2);
            } else if (rating == 4) {
                rateView.setSelectedSmile(3);
            } else if (rating == 5) {
                rateView.setSelectedSmile(4);
            }

            // Prefills the comment stored for this book, or leaves the box empty when none was
            // saved.
            editText.setText(Prefs.getStringOrDefault("feedback_text_" + link, ""));

            // The avatar URL is built from the stored email, and the name comes from the stored
            // username.
            Glide.with(this).load("https://dl.books.example/novel/user/" + Prefs.getString2("google_email") + ".jpg")
                    .into(picTextView);
            imailTextView.setText(Prefs.getString2("google_username"));

            // Submission goes to the static submitFeedback with this fragment and the sheet's
            // views.
            btnDone.setOnClickListener(v -> submitFeedback(this, rateView, btnDone, editText, dialog));

            btnCancel.setOnClickListener(v -> dialog.dismiss());

            // Restore the page's smiley to the stored rating
            dialog.setOnDismissListener(dialog1 -> ratingView.setSelectedSmile(Prefs.getInt2("feedback_rate_" + link, defaultValue) - 1));

            dialog.show();
        } else {
            // -1 clears the smiley the reader just tapped, since the feedback sheet is not shown
            // without signing in.
            ratingView.setSelectedSmile(-1);
            startActivity(new Intent(requireContext(), GoogleActivity.class));
        }
    }

    /**
     * Checks, posts and stores one rating. A rating of 0 shows a snackbar and keeps the sheet
     * open. Otherwise the rating and comment are captured once, a loading sheet is shown, and the
     * POST is queued. Both values are then saved to Prefs right away, before any reply, so they
     * stay stored even if the POST fails.
     */
    public static void submitFeedback(Fragment_book_write_public fragment, SmileRating rateView, CardView btnDone, EditText editText, BottomSheetDialog dialog) {
        if (rateView.getRating() == 0) {
            Snackbar.make(btnDone, "لطفا امتیاز خود را انتخاب کنید", Snackbar.LENGTH_SHORT).show();
        } else {
            int rating = rateView.getRating();
            String comment = editText.getText().toString();

            RequestQueue queue = App.requestQueue(fragment.requireActivity());

            // With setCancelable(false), the negative button is the only way to close this sheet
            // before a reply arrives.
            final BottomSheetDialog loadingDialog = new BottomSheetDialog(fragment.requireContext(), R.style.CustomBottomSheetDialogTheme);
            loadingDialog.setContentView(R.layout.loading_view);
            loadingDialog.setCancelable(false);
            // The POST is tagged with this sheet, so cancelling by the tag cancels only this POST.
            loadingDialog.findViewById(R.id.btn_negative).setOnClickListener(v -> {
                queue.cancelAll(loadingDialog);
                loadingDialog.dismiss();
            });
            loadingDialog.show();

            StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, "https://books.example/api/novel/feedback_new.php", response -> {
                loadingDialog.dismiss();
            }, error -> {
                loadingDialog.dismiss();
                // The interstitial is shown only on the error path, and only once an ad has
                // loaded.
                if (rating >= 1) {
                    if (fragment.interstitialAd != null) {
                        // Show the ad
                        fragment.interstitialAd.show(fragment.requireActivity());
                    }
                }
            }) {
                @Override
                public final Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // These values are read from Prefs when Volley builds the request body, not
                    // when the button was tapped. String.valueOf turns a null value into the text
                    // null.
                    params.put("pass", "API_PASS");

                    params.put("userid", String.valueOf(Prefs.getString2("google_id")));
                    params.put("email", String.valueOf(Prefs.getString2("google_email")));
                    params.put("token", String.valueOf(Prefs.getString2("google_token")));

                    params.put("comment", String.valueOf(comment));
                    params.put("bookid", String.valueOf(fragment.link));
                    params.put("rate", String.valueOf(rating));

                    return params;
                }

            };

            jsonObjectRequest.setTag(loadingDialog);
            queue.add(jsonObjectRequest);

            // Saving before the dismiss below matters. The dismiss listener set in
            // showFeedbackDialog reads feedback_rate_ and moves the page smiley to it, so it
            // already sees the new rating.
            Prefs.putString("feedback_text_" + fragment.link, editText.getText().toString());
            Prefs.putInt("feedback_rate_" + fragment.link, rateView.getRating());

            dialog.dismiss();

            // Sets the page smiley once more to the new rating minus one; for example, rating 4
            // selects index 3.
            fragment.ratingView.setSelectedSmile(rateView.getRating() - 1);
        }
    }

}

/*
 * Shows one book's detail page, lets the user rate it and downloads it for offline reading.
 * onCreateView reads the "link" argument into bookLink, starts the ads and calls loadBook, whose
 * JSON reply BookLoadListener handles. Other methods fill the views, load the feedback list
 * through RateRequest and post ratings through FeedbackRequest. DownloadTask streams a zip into
 * the app's database directory, unzips it and saves the book as a favourite. bookLink is the
 * shared key for file names, server URLs and Prefs entries, and progressDialog must be built by
 * createProgressDialog before a DownloadTask runs.
 */
package app.obbefen.roman.desc;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.obbefen.roman.R;
import app.obbefen.roman.activity.FeedbackClickListener;
import app.obbefen.roman.activity.GoogleActivity;
import app.obbefen.roman.adapter.DBAdapter;
import app.obbefen.roman.lib.App;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Simple_code;
import app.obbefen.roman.lib.ZipHelper;

import listeners.DialogActionClickListener;
import listeners.DialogClickListener;
import listeners.DialogDismissClickListener;
import listeners.FeedbackDismissListener;
import listeners.ResponseHandler;
import listeners.FeedbackRetryErrorListener;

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
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.hsalf.smilerating.SmileRating;
import com.song.glide_40_transformations.BlurTransformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class Fragment_book extends Fragment {
    /**
     * onCreateView binds allRatingBar to rateingall and rateBar to rateing; showRating gives both
     * the same average.
     */
    public RatingBar allRatingBar, rateBar;
    public AdView adView;
    public View rootView;
    /**
     * Null until the load callback delivers an ad, and set back to null if loading fails;
     * DownloadTask shows the ad only when it is non-null.
     */
    public InterstitialAd interstitialAd;
    /**
     * Holds the latest feedback-list request so onDestroy can cancel it.
     */
    public StringRequest feedbackRequest;
    /**
     * showStatistics prints this and downloadCount in compact form.
     */
    public int viewCount;
    public int downloadCount;
    public LinearLayout pageLayout;
    public CardView errorCard;

    // Page data
    public int bookDbId;
    /**
     * Taken from the "link" argument. It names the downloaded .zip/.db files and the cover URL,
     * and it suffixes the feedback Prefs keys.
     */
    public String bookLink;
    public String bookGenre;
    public String bookTitle;
    public String bookAuthor;
    public String bookDescription;
    /**
     * Saved with the favourite as "s" plus the number, for example 7 becomes "s7".
     */
    public int sequence;

    public SwipeRefreshLayout swipeContainer;

    public boolean loading = false;

    // Views
    public TextView titleText, authorText, subtitleText, descriptionText;
    public ImageView coverImage;

    // Feedback
    public SmileRating ratingView;

    /**
     * Downloads strings[0] into databases/<bookLink>.zip. It returns null on success or
     * cancellation, and an error text otherwise, which onPostExecute treats as failure.
     */
    public class DownloadTask extends AsyncTask<String, Integer, String> {

        public final Context context;
        /**
         * Acquired in onPreExecute with a ten-minute timeout and released in onPostExecute.
         */
        public PowerManager.WakeLock wakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        public final String doInBackground(String... strings) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(strings[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();

                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // This is the same path that onPostExecute checks and unzips and that
                // deleteDownloadFiles removes.
                output = new FileOutputStream(requireContext().getDatabasePath(bookLink + ".zip"));

                byte[] data = new byte[4096];
                long total = 0;
                int count;
                // read returns -1 at end of stream; count can be smaller than the buffer, so only
                // data[0..count) is written.
                while ((count = input.read(data)) != -1) {
                    // stop when the task is cancelled
                    if (isCancelled()) {
                        input.close();
                        // A cancelled task returns null here, the same value as success.
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) { // only if total length is known
                        // Long arithmetic keeps total*100 from overflowing. For example, 2048
                        // bytes of an 8192-byte file gives 2048*100/8192 = 25.
                        int downloaded = (int) (total * 100 / fileLength);
                        publishProgress(downloaded);
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any failure, including a malformed URL or an I/O error, becomes a non-null
                // result, which sends onPostExecute down its failure path.
                return e.toString();
            } finally {
                // Runs on every exit, including the HTTP-error return, so the streams are closed
                // and the connection released.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
            // There is no null check, so createProgressDialog must have run first.
            progressDialog.show();
        }

        @Override
        public final void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        public final void onPostExecute(String result) {
            wakeLock.release();
            if (result != null) {
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                Toast.makeText(context, "دانلود با اشکال مواجه شد!!!", Toast.LENGTH_SHORT).show();
                // Removes both the partial zip and any .db left over, so a retry starts from
                // nothing.
                deleteDownloadFiles();
            } else {
                File file = requireContext().getDatabasePath(bookLink + ".zip");
                // A null result is not enough on its own, because a cancelled task also returns
                // null; the zip must actually exist.
                if (file.exists()) {
                    // Adding book statistic to server.
                    RequestQueue queue = App.requestQueue(requireContext());
                    // The reply is ignored and errors are only printed, so a failed statistics
                    // call never blocks the download.
                    queue.add(new BookAddRequest(Fragment_book.this, response -> {
                    }, VolleyError::printStackTrace));

                    // Showing AD.
                    if (interstitialAd != null) {
                        interstitialAd.show(requireActivity());
                    }

                    // Extracting zip file into desired location.
                    if (ZipHelper.unzip(requireContext().getDatabasePath(bookLink + ".zip").getPath(), requireContext().getDatabasePath(bookLink + ".zip").getParent() + "/")) {
                        // Deleting zip file.
                        File zipFile = requireContext().getDatabasePath(bookLink + ".zip");
                        // The zip is only needed for extraction, so it is deleted once ZipHelper
                        // reports success.
                        if (zipFile.exists()) zipFile.delete();

                        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

                        // Opens the adapter only for this insert and closes it right after.
                        DBAdapter adapter = new DBAdapter(requireContext());
                        adapter.open();
                        adapter.insertFavorite(bookTitle, bookAuthor, bookDescription, String.format("s%d", sequence), bookLink);
                        adapter.close();

                        // Showing a dialog which notifies user with download complete.
                        MaterialAlertDialogBuilder alertDialogBuilder;
                        alertDialogBuilder = new MaterialAlertDialogBuilder(requireContext());
                        // The positive button goes to BookDialogClickListener mode 1; the negative
                        // button uses DialogClickListener mode 14.
                        alertDialogBuilder.setMessage("رمان با موفقیت دانلود و به لیست رمان های ذخیره شده اضافه شد").setPositiveButton("خواندن رمان", new BookDialogClickListener(Fragment_book.this, 1)).setNegativeButton("بازگشت", new DialogClickListener(14)).setCancelable(true).show();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                        Toast.makeText(requireContext(), "دانلود با اشکال مواجه شد!!!", Toast.LENGTH_SHORT).show();
                        deleteDownloadFiles();
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                    Toast.makeText(requireContext(), "دانلود با اشکال مواجه شد!!!", Toast.LENGTH_SHORT).show();
                    deleteDownloadFiles();
                }
            }
        }
    }

    /**
     * Static handler for the feedback sheet's send button. A rating of 0 means no smiley was
     * picked and only shows a hint; otherwise it posts the rating and comment, stores them
     * locally, closes the sheet and mirrors the choice on the page.
     */
    public static void sendFeedback(Fragment_book fragment, SmileRating smileRating, CardView sendButton, EditText edittxt,
            BottomSheetDialog dialog) {
        if (smileRating.getRating() == 0) {
            Snackbar.make(sendButton, "لطفا امتیاز خود را انتخاب کنید", Snackbar.LENGTH_SHORT).show();
        } else {
            int rate = smileRating.getRating();
            String comment = edittxt.getText().toString();
            RequestQueue queue = App.requestQueue(fragment.requireActivity());
            BottomSheetDialog loadingDialog = new BottomSheetDialog(fragment.requireContext(),
                    R.style.CustomBottomSheetDialogTheme);
            loadingDialog.setContentView(R.layout.loading_view);
            loadingDialog.setCancelable(false);
            // The loading sheet cannot be cancelled, so this button (DialogActionClickListener
            // mode 3, given the queue) is its only exit besides the reply.
            loadingDialog.findViewById(R.id.btn_negative).setOnClickListener(new DialogActionClickListener(fragment, queue, loadingDialog, 3));
            loadingDialog.show();
            // On success the list is reloaded so the new entry appears; failures go to
            // FeedbackRetryErrorListener with the same rate.
            queue.add(new FeedbackRequest(fragment, response -> {
                loadingDialog.dismiss();
                fragment.loadFeedback();
            }, new FeedbackRetryErrorListener(fragment, rate, loadingDialog, 2), comment, rate));
            // Remember the user's own feedback for this book.
            Prefs.putString("feedback_text_" + fragment.bookLink, edittxt.getText().toString());
            Prefs.putInt("feedback_rate_" + fragment.bookLink, smileRating.getRating());
            dialog.dismiss();
            // Ratings 1..5 map to smiley indexes 0..4; for example, a rating of 4 selects index 3.
            fragment.ratingView.setSelectedSmile(smileRating.getRating() - 1);
        }
    }

    /**
     * Binds the page views, wires the six action cards to BookActionClickListener modes 1–6 and
     * fills in the text fields from the book fields, so those fields must already be set.
     */
    public final void initViews() {
        ratingView = rootView.findViewById(R.id.ratingView);
        // The parent of the .db path is the app's database directory; creating it lets
        // DownloadTask open its output file there.
        File file = new File(requireContext().getDatabasePath(bookLink + ".db").getParent() + "/");
        if (!file.exists()) file.mkdirs();
        TextView toolbar = rootView.findViewById(R.id.txttoolbar);
        titleText = rootView.findViewById(R.id.txttitle);
        authorText = rootView.findViewById(R.id.txtauthor);
        subtitleText = rootView.findViewById(R.id.txtsub);
        descriptionText = rootView.findViewById(R.id.txtdescription);
        android.widget.ImageView pic = rootView.findViewById(R.id.pic);
        coverImage = rootView.findViewById(R.id.picz);
        rootView.findViewById(R.id.more_feedback).setOnClickListener(new BookActionClickListener(this, 1));
        rootView.findViewById(R.id.card_author).setOnClickListener(new BookActionClickListener(this, 2));
        rootView.findViewById(R.id.card_report).setOnClickListener(new BookActionClickListener(this, 3));
        rootView.findViewById(R.id.card_chat_new).setOnClickListener(new BookActionClickListener(this, 4));
        rootView.findViewById(R.id.card_chat_newz).setOnClickListener(new BookActionClickListener(this, 5));
        rootView.findViewById(R.id.card_read).setOnClickListener(new BookActionClickListener(this, 6));
        titleText.setText(bookTitle);
        authorText.setText(getString(R.string.author) + ": " + bookAuthor);
        subtitleText.setText(getString(R.string.genre) + ": " + bookGenre);
        descriptionText.setText(bookDescription);

        // Loading cover image.
        boolean b = Prefs.getBoolean2("vip_account", false);
        try {
            if (b) {
                Glide.with(this).load("https://dl.novels.example/roman/pic/" + bookLink + ".jpg").into(coverImage);
            } else {
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new BlurTransformation(requireContext(), 15));
                Glide.with(this).load("https://dl.novels.example/roman/pic/" + bookLink + ".jpg").apply(requestOptions).into(coverImage);
            }
        } catch (java.lang.NullPointerException ignored) {
        }
    }

    /**
     * Asks book_get_rate.php for this book's rating; BookLoadListener mode 5 handles the JSON, and
     * errors are ignored.
     */
    public final void fetchRate() {
        RequestQueue queue = App.requestQueue(requireContext());
        StringBuilder url = new StringBuilder();
        try {
            url.append("https://novels.example/api/roman/book/book_get_rate.php?");
            url.append("sub=");
            url.append(bookLink);
            queue.add(new JsonObjectRequest(url.toString(), new BookLoadListener(this, 5), error -> {
            }));
        } catch (Exception e) {
        }
    }

    /**
     * Labels the five smileys and shows the user's saved rating. A saved rate r selects index r-1,
     * and the default 0 gives -1, the same value showFeedbackSheet sets for signed-out users.
     */
    public final void setupRatingView() {
        ratingView.setNameForSmile(0, "افتضاح");
        ratingView.setNameForSmile(1, "ضعیف");
        ratingView.setNameForSmile(2, "متوسط");
        ratingView.setNameForSmile(3, "خوب");
        ratingView.setNameForSmile(4, "عالی");
        int rate = Prefs.getInt2("feedback_rate_" + bookLink, 0);
        ratingView.setSelectedSmile(rate - 1);
        // BookLoadListener mode 4 receives the user's smiley picks.
        ratingView.setOnSmileySelectionListener(new BookLoadListener(this, 4));
    }

    @SuppressLint("SetTextI18n")
    public final void showStatistics() {
        LinearLayout card_statistics = rootView.findViewById(R.id.card_statistics);
        card_statistics.setVisibility(View.GONE);
        try {
            card_statistics.setVisibility(View.VISIBLE);
            TextView viewsText = rootView.findViewById(R.id.veiwz);
            TextView downloadsText = rootView.findViewById(R.id.dlz);
            new Simple_code();
            viewsText.setText(Simple_code.formatCompactNumber(Long.parseLong(String.valueOf(viewCount))));
            new Simple_code();
            downloadsText.setText(Simple_code.formatCompactNumber(Long.parseLong(String.valueOf(downloadCount))));
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the average rating, sum_of_votes / num_of_all, rounded to two decimals. For example,
     * 10 over 3 gives 3.3333, then 333.33 after scaling, which rounds to 333 and becomes 3.33.
     */
    public final void showRating(int sum_of_votes, int num_of_all) {
        try {
            TextView c1 = rootView.findViewById(R.id.rate00);
            TextView c2 = rootView.findViewById(R.id.ratenew);
            TextView c22 = rootView.findViewById(R.id.ratenewz);
            TextView c3 = rootView.findViewById(R.id.rate0);
            // Guarding on num_of_all avoids dividing by zero; with no votes the score shows "?"
            // and the rating bars are left untouched.
            if (num_of_all > 0) {
                float rate = (float) sum_of_votes / num_of_all;
                double rate100 = rate * 100.0;
                c3.setText(String.valueOf(Math.round(rate100) / 100.0));
                c1.setText(String.format("تاکنون %s نفر به این رمان امتیاز داده اند", num_of_all));
                new Simple_code();
                c2.setText(Simple_code.formatCompactNumber(Long.parseLong(String.valueOf(num_of_all))) + " review");
                c22.setText(Math.round(rate100) / 100.0 + " " + "\u2605");
                allRatingBar.setRating(rate);
                rateBar.setRating(rate);
            } else {
                c3.setText("?");
                c1.setText("تاکنون هیچ کس به این رمان امتیاز نداده است");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Hides the page and error card and starts the refresh spinner, then requests book_page.php.
     * BookLoadListener mode 1 handles the reply and mode 2 handles the error.
     */
    public final void loadBook() {
        swipeContainer.setRefreshing(true);
        pageLayout.setVisibility(View.GONE);
        errorCard.setVisibility(View.GONE);
        RequestQueue queue = App.requestQueue(requireContext());
        StringBuilder url = new StringBuilder();
        try {
            url.append("https://novels.example/api/roman/book/book_page.php?");
            url.append("id=");
            url.append(bookLink);
            queue.add(new JsonObjectRequest(url.toString(), new BookLoadListener(this, 1), new BookLoadListener(this, 2)));
        } catch (Exception ignored) {
        }
    }

    /**
     * Each call reconfigures the list, hides it behind the progress bar and queues a new
     * RateRequest. ResponseHandler mode 2 fills listData, and BookLoadListener mode 3 handles
     * errors.
     */
    public final void loadFeedback() {
        RecyclerView recyclerView;
        recyclerView = rootView.findViewById(R.id.recylcerViewfeedback);
        ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        ArrayList listData = new ArrayList<>();
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Kept in the field so onDestroy can cancel it; RateRequest answers from cache when
        // offline.
        feedbackRequest = new RateRequest("https://novels.example/api/roman/feedback_get.php?pass=YOUR_API_PASS&id=4&link=" + bookLink,
                new ResponseHandler(this, listData, recyclerView, progressBar, 2), new BookLoadListener(this, 3));
        App.requestQueue(requireContext()).add(feedbackRequest);
    }

    /**
     * Opens the rating sheet for signed-in users, preselecting smiley selectedIndex-1 for values
     * 1..5 (for example, 3 selects index 2). Any other value leaves the selection as the sheet
     * sets it. Signed-out users get the page smiley reset and are sent to GoogleActivity instead.
     */
    public final void showFeedbackSheet(int selectedIndex) {
        if (Prefs.getBoolean2("google_accountz", false)) {
            BottomSheetDialog loadingDialog = new BottomSheetDialog(requireContext());
            loadingDialog.setContentView(R.layout.bottom_feedback);
            SmileRating smileRating = loadingDialog.findViewById(R.id.ratingView);
            EditText edittxt = loadingDialog.findViewById(R.id.edittxt);
            CardView sendButton = loadingDialog.findViewById(R.id.btn_send);
            CardView cancelButton = loadingDialog.findViewById(R.id.btn_cancel);
            ImageView picha = loadingDialog.findViewById(R.id.picha);
            TextView imailha = loadingDialog.findViewById(R.id.imailha);
            smileRating.setNameForSmile(0, "افتضاح");
            smileRating.setNameForSmile(1, "ضعیف");
            smileRating.setNameForSmile(2, "متوسط");
            smileRating.setNameForSmile(3, "خوب");
            smileRating.setNameForSmile(4, "عالی");
            if (selectedIndex == 1) {
                smileRating.setSelectedSmile(0);
            } else if (selectedIndex == 2) {
                smileRating.setSelectedSmile(1);
            } else if (selectedIndex == 3) {
                smileRating.setSelectedSmile(2);
            } else if (selectedIndex == 4) {
                smileRating.setSelectedSmile(3);
            } else if (selectedIndex == 5) {
                smileRating.setSelectedSmile(4);
            }
            // Restores the comment sendFeedback stored for this book, or an empty field when there
            // is none.
            String text = Prefs.getStringOrDefault("feedback_text_" + bookLink, "");
            edittxt.setText(text);
            Glide.with(this).load("https://dl.novels.example/roman/user/" + Prefs.getString2("google_email") + ".jpg").into(picha);
            imailha.setText(Prefs.getString2("google_username"));
            // FeedbackClickListener mode 2 sends the sheet's rating and comment, and
            // FeedbackDismissListener mode 2 runs whenever the sheet closes.
            sendButton.setOnClickListener(new FeedbackClickListener(this, smileRating, sendButton, edittxt, loadingDialog, 2));
            cancelButton.setOnClickListener(new DialogDismissClickListener(loadingDialog, 15));
            loadingDialog.setOnDismissListener(new FeedbackDismissListener(this, edittxt, smileRating, 2));
            loadingDialog.show();
        } else {
            ratingView.setSelectedSmile(-1);
            startActivity(new Intent(requireContext(), GoogleActivity.class));
        }
    }

    public ProgressDialog progressDialog;

    /**
     * The dialog starts indeterminate until DownloadTask reports a known length. It cannot be
     * cancelled, so only its negative button (BookDialogClickListener mode 0) closes it early.
     */
    public final void createProgressDialog() {
        progressDialog = new ProgressDialog(requireContext());
        progressDialog.setMessage("دانلود رمان");
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "انصراف", new BookDialogClickListener(Fragment_book.this, 0));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
    }

    public DownloadTask downloadTask;

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_book, container, false);
        pageLayout = rootView.findViewById(R.id.view_page);
        errorCard = rootView.findViewById(R.id.view_error);
        swipeContainer = rootView.findViewById(R.id.swipe_container);
        allRatingBar = rootView.findViewById(R.id.rateingall);
        swipeContainer.setEnabled(true);
        // Requires the fragment to be created with arguments; without them getArguments() is null
        // and this line throws.
        bookLink = getArguments().getString("link");
        AdRequest adRequest = new AdRequest.Builder().build();
        // The interstitial loads asynchronously, and its callback fills or clears interstitialAd
        // for DownloadTask.
        InterstitialAd.load(requireContext(), "YOUR_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                interstitialAd = null;
            }
        });
        adView = new AdView(requireContext());
        adView = rootView.findViewById(R.id.adView);
        //Adding banner ad.
        rateBar = rootView.findViewById(R.id.rateing);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Loading the book.
        loadBook();
        // The error card and a swipe both reload, through BookActionClickListener mode 0 and
        // BookLoadListener mode 0.
        errorCard.setOnClickListener(new BookActionClickListener(this, 0));
        swipeContainer.setOnRefreshListener(new BookLoadListener(this, 0));
        return rootView;
    }

    /**
     * Removes this book's zip and extracted database; files that don't exist are skipped.
     */
    public final void deleteDownloadFiles() {
        File file = requireContext().getDatabasePath(bookLink + ".zip");
        File dbFile = requireContext().getDatabasePath(bookLink + ".db");
        if (file.exists()) file.delete();
        if (dbFile.exists()) dbFile.delete();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (feedbackRequest != null) feedbackRequest.cancel();
    }
}

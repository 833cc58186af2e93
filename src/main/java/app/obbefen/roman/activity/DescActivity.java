/*
 * Shows a novel's detail page from the intent extras, reports a visit and later a download to the
 * server, and loads the rating and the first comments with Volley. Once onCreate has read the
 * extras into fields, init, setupRatingView and loadFeedback read those fields, so the extras must
 * be parsed first. downloadLink is the shared key: it appears in preference keys, request URLs and
 * the names of the zip and db files kept in the database folder's parent directory. DownloadTask
 * saves the zip there and unzips it in place, showing its progress in the non-cancelable
 * bottomSheet that onCreate builds. On success it stores the book as a favorite through DBAdapter.
 */
package app.obbefen.roman.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.media.ScreenHelpers;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.navigation.ui.c_2;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.R;
import app.obbefen.roman.adapter.DBAdapter;
import app.obbefen.roman.lib.App;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Simple_code;
import app.obbefen.roman.lib.ZipHelper;

import listeners.ActionCallback;
import listeners.DescMenuClickListener;
import listeners.DescResultListener;
import listeners.DialogClickListener;
import listeners.DialogDismissClickListener;
import listeners.FeedbackDismissListener;
import listeners.ResponseHandler;
import listeners.FeedbackRetryErrorListener;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.hsalf.smilerating.SmileRating;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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

public class DescActivity extends AppCompatActivity {

  /**
   * Kept in a field so that onDestroy can cancel the comments request if it is still pending when
   * the activity goes away.
   */
  public StringRequest feedbackRequest;

  /**
   * Download progress sheet. onCreate creates it, DownloadTask shows it in onPreExecute, and it is
   * dismissed on every outcome of onPostExecute.
   */
  public BottomSheetDialog bottomSheet;

  /**
   * Rating row on the main page, bound in init; showFeedbackDialog builds its own separate
   * instance inside the sheet.
   */
  public SmileRating smileRating;

  public TextView titleView,
      authorView,
      subView,
      descriptionView;

  public RatingBar ratingAll,
      ratingPlus;

  public String reportText = "";

  public ImageView coverView;

  /**
   * Filled from the intent in onCreate. downloadLink also names the cover image, the preference
   * keys and the downloaded files.
   */
  public String title,
      author,
      description,
      genre,
      downloadLink;

  /**
   * When modelId is 0, onCreate reads the plain extras (author, genre, description); any other
   * value builds the description from bio, status and edit time.
   */
  public int viewCount, downloadCount, modelId, subject;

  /**
   * Null until the interstitial loads, and set back to null if loading fails, so onPostExecute
   * shows it only when it is present.
   */
  public InterstitialAd interstitialAd;

  public DownloadTask downloadTask;

  /**
   * Numeric id sent as "idb" in the counter requests; it defaults to 1 when the extra is missing.
   */
  public int bookId;

  /**
   * Turns a past timestamp into a relative label. A value below 10^12 is taken as seconds, so
   * 1,600,000,000 becomes 1,600,000,000,000 ms. A zero, negative or future time returns null.
   */
  public static String getRemainingDays(long previousTime) {
    StringBuilder result = new StringBuilder();
    if (previousTime < 1000000000000L) {
      previousTime *= 1000;
    }

    long now = System.currentTimeMillis();
    String time = null;
    if (previousTime <= now) {
      if (previousTime > 0) {
        // Each branch uses whole-unit floor division. For example, 10 minutes prints 10 with the
        // minutes suffix, and 100 minutes falls in the hours branch as 100/60 = 1. From 50 to 89
        // minutes the fixed one-hour label is used, and 72 hours gives 3 days.
        long diff = now - previousTime;
        if (diff < 60 * 1000) {
          result.append("همین الان");
        } else if (diff < 2 * 60 * 1000) {
          result.append("یک دقیقه پیش");
        } else if (diff < 50 * 60 * 1000) {
          result.append(diff / (60 * 1000)).append(" دقیقه پیش");
        } else if (diff < 90 * 60 * 1000) {
          result.append("یک ساعت پیش");
        } else if (diff < 24 * 60 * 60 * 1000) {
          result.append(diff / (60 * 60 * 1000)).append(" ساعت پیش");
        } else if (diff < 48 * 60 * 60 * 1000L) {
          result.append("دیروز");
        } else {
          result.append(diff / (24 * 60 * 60 * 1000)).append(" روز پیش");
        }
        time = result.toString();
      }
    }
    return time;
  }

   /**
    * Binds the page views, attaches the card click listeners and fills the text from the fields
    * set in onCreate, so it must run after the extras are read.
    */
   public final void init() {

    smileRating = findViewById(R.id.ratingView);

     // Makes sure the database folder's parent exists, because the downloaded zip and the unzipped
     // db file are written there.
     File folder = new File(this.getDatabasePath(".").getParent() +
        "/");
     if (!folder.exists()) {
       folder.mkdirs();
     }

    TextView toolbarView = (TextView) findViewById(R.id.txttoolbar);


    titleView = (TextView) findViewById(R.id.txttitle);

    authorView = (TextView) findViewById(R.id.txtauthor);

    subView = (TextView) findViewById(R.id.txtsub);

    descriptionView = (TextView) findViewById(R.id.txtdescription);

    ImageView imgView = (ImageView) findViewById(R.id.pic);

    coverView = (ImageView) findViewById(R.id.picz);

      findViewById(R.id.more_feedback).setOnClickListener(new DescMenuClickListener(this, 1));

      findViewById(R.id.card_author).setOnClickListener(new DescMenuClickListener(this, 2));
      findViewById(R.id.card_report).setOnClickListener(new DescMenuClickListener(this, 3));


    findViewById(R.id.card_chat_new).setOnClickListener(new DescMenuClickListener(this, 4));
    findViewById(R.id.card_chat_newz).setOnClickListener(new DescMenuClickListener(this, 5));

   findViewById(R.id.card_read).setOnClickListener(new DescMenuClickListener(this, 6));

    titleView.setText(title);

    authorView.setText(getString(R.string.author) + ": " + author);

    subView.setText(getString(R.string.genre) + ": " + genre);

    descriptionView.setText(description);


    // The cover URL depends on modelId: 0 uses the plain cover path, any other value the
    // written-work path. A NullPointerException while loading is ignored, so the cover is simply
    // left empty.
    try {

      if (modelId == 0) {

          Glide.with(this)
              .load("https://dl.books.example/novel/pic/" + downloadLink + ".jpg")
              .into(coverView);



      } else {

          Glide.with(this)
              .load("https://dl.books.example/novel/write/write_" + downloadLink + ".jpg")
              .into(coverView);

      }

    } catch (NullPointerException ignored) {
    }

  }

  /**
   * Removes the downloaded zip and db files for this book after a failed download. Each file is
   * deleted only if it exists and its canonical path lies inside the database parent folder.
   */
  public final void deleteDownloadFiles() {
    final File zipFile = new File(getDatabasePath(".").getParent() + "/" + downloadLink + ".zip");

    final File dbFile = new File(getDatabasePath(".").getParent() + "/" + downloadLink + ".db");

    if (zipFile.exists() && isInDatabaseFolder(zipFile)) {
      zipFile.delete();
    }

    if (dbFile.exists() && isInDatabaseFolder(dbFile)) {
      dbFile.delete();
    }
  }

  /**
   * Compares canonical paths, so "..", for example in a link of "../x", is resolved before the
   * check. The separator appended to the base keeps a sibling folder whose name only starts with
   * the base name from matching. An IOException counts as outside.
   */
  private boolean isInDatabaseFolder(File file) {
    try {
      String base = new File(getDatabasePath(".").getParent() + "/").getCanonicalPath();
      return file.getCanonicalPath().startsWith(base + File.separator);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * rate is the smile the user tapped, 1 to 5. Without the signed-in flag, the sheet is not shown:
   * the page's selection is cleared and the sign-in screen opens instead.
   */
  public final void showFeedbackDialog(final int rate) {

      if (Prefs.getBoolean2("google_accountz", false)) {
          final BottomSheetDialog dialog = new BottomSheetDialog(this);

          dialog.setContentView(R.layout.bottom_feedback);
          final SmileRating smileRating = dialog.findViewById(R.id.ratingView);
          final EditText editText = dialog.findViewById(R.id.edittxt);
          final CardView positiveButton = dialog.findViewById(R.id.btn_send);
          final CardView negativeButton = dialog.findViewById(R.id.btn_cancel);
          final ImageView imageView = dialog.findViewById(R.id.picha);
          final TextView textView = dialog.findViewById(R.id.imailha);

          smileRating.setNameForSmile(
              0, "افتضاح");
          smileRating.setNameForSmile(1, "ضعیف");
          smileRating.setNameForSmile(2, "متوسط");
          smileRating.setNameForSmile(3, "خوب");
          smileRating.setNameForSmile(4, "عالی");

          // Maps rate 1..5 to smile index 0..4. Any other value leaves the sheet's smile
          // unselected.
          if (rate == 1) {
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


          // Restores a draft comment saved per book under "feedback_text_" plus downloadLink, with
          // empty text as the default.
          editText.setText(Prefs.getStringOrDefault("feedback_text_" + downloadLink, ""));

          Glide.with(this).load(

              "https://dl.books.example/novel/user/"
                  + Prefs.getString2("google_email")

                  + ".jpg").into(imageView);

          textView.setText(Prefs.getString2("google_username"));

          // The send button's listener receives the sheet's own rating view, text field and
          // dialog; the dismiss listener gets the same field and rating view.
          positiveButton.setOnClickListener(new FeedbackClickListener(this,

              smileRating, positiveButton, editText, dialog, 0));

          negativeButton.setOnClickListener(new DialogDismissClickListener(dialog, 1));

          dialog.setOnDismissListener(new FeedbackDismissListener(this, editText, smileRating, 0));

          dialog.show();
      } else {

          // -1 selects no smile, so the page does not keep showing a rating that was never sent.
          smileRating.setSelectedSmile(-1);

          Intent intent = new Intent(DescActivity.this, GoogleActivity.class);
          startActivity(intent);
      }
  }

  /**
   * Labels the five smiles and restores this book's saved rate. The stored value 0, which is also
   * the default, becomes index -1 (no selection), and a stored 3 becomes index 2.
   */
  public final void setupRatingView() {

    smileRating.setNameForSmile(
        0, "افتضاح");
    smileRating.setNameForSmile(1, "ضعیف");
    smileRating.setNameForSmile(2, "متوسط");
    smileRating.setNameForSmile(3, "خوب");
    smileRating.setNameForSmile(4, "عالی");

      int rate = Prefs.getInt2("feedback_rate_" + downloadLink, 0);
      smileRating.setSelectedSmile(rate - 1);

    smileRating.setOnSmileySelectionListener(new DescResultListener(this));

  }

  /**
   * ratePlusAll is the sum of all rates and ratePlus the number of raters. The average is the sum
   * divided by the count, rounded to two decimals: 14 over 3 gives 4.666…, and round(466.6…) / 100
   * = 4.67. A count of 0 shows "?" instead of dividing. Any exception, such as a missing view, is
   * ignored.
   */
  public final void showRatingStats(int ratePlusAll, int ratePlus) {

      try {
      TextView ratenew = (TextView) findViewById(R.id.ratenew);
      TextView ratenewz = (TextView) findViewById(R.id.ratenewz);
      TextView rate01 = (TextView) findViewById(R.id.rate00);
      TextView ratez = (TextView) findViewById(R.id.rate0);
        if (ratePlus > 0) {

            float save2 = (float) ratePlusAll / ratePlus;

            double roundOff = (Math.round(save2 * 100.0) / 100.0);

            ratez.setText(String.valueOf(roundOff));
            rate01.setText(String.format("تاکنون %s نفر به این رمان امتیاز داده اند", ratePlus));

            Simple_code simple_code = new Simple_code();

            ratenew.setText(
                Simple_code.formatCompactNumber(
                    Long.parseLong(String.valueOf(ratePlus))) +
                " " + getString(R.string.review));

            ratenewz.setText(roundOff + " ★");

            // Both bars get the unrounded average; only the text shows the rounded one.
            ratingAll.setRating(save2);

            ratingPlus.setRating(save2);
        } else {

            ratez.setText("?");

            rate01.setText("تاکنون هیچ کس به این رمان امتیاز نداده است");
        }
      } catch (Exception ignored) {
      }

  }



  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_desc);
    ratingAll = (RatingBar) findViewById(R.id.rateingall);
    ratingPlus = (RatingBar) findViewById(R.id.rateing);

    Intent extras = getIntent();

    // Each extra has a default for when it is missing: id 1, model 0, subject 1, views and
    // downloads 1000.
    bookId = extras.getIntExtra("id", 1);
    modelId = extras.getIntExtra("modelzzz", 0);
    subject = extras.getIntExtra("subject", 1);

    title = extras.getStringExtra("title");

    viewCount = extras.getIntExtra("view", 1000);
    downloadCount = extras.getIntExtra("dl", 1000);

    // For modelId 0 the extras are used as they are. Otherwise the description is assembled: bio,
    // a blank line, a status label and then the last-edit line.
    if (modelId == 0) {

        author = extras.getStringExtra("author");
        genre = extras.getStringExtra("genre");

        description = extras.getStringExtra("description");
        downloadLink = extras.getStringExtra("link");

        } else {

        description = extras.getStringExtra("bio");
        description += "\n\n";

        final int status = extras.getIntExtra("status", 1);

        final String statusLabel;

        // Status codes 0 to 5 each get a label; any other code falls back to the same label as 0.
        switch (status) {
            case 0:
                statusLabel = "○ پیش نویس";
                break;

            case 1:
                statusLabel = "◑ در حال نوشتن";
                break;

            case 2:
                statusLabel = "◕ در انتظار انتشار";
                break;

            case 3:
                statusLabel = "● منتشر شده";
                break;

            case 4:
                statusLabel = "◎ اشکال دار";
                break;

            case 5:
                statusLabel = "◎ حذف شده";
                break;

            default:
                statusLabel = "○ پیش نویس";
                break;

        }

        description += statusLabel;

        genre = extras.getStringExtra("model");

        author = extras.getStringExtra("author");

        downloadLink = extras.getStringExtra("link");

        // Uses the part of the author's email before "@" as the shown author, so "a.b@x" shows
        // "a.b". Without "@" the author extra is kept, and a missing email is ignored through the
        // caught NullPointerException.
        try {

            String authorEmail = extras.getStringExtra("email");

            int r = authorEmail.indexOf("@");

            if (r != -1) {

                author = authorEmail.substring(0, r);

            }

        } catch (final NullPointerException ignored) {
        }

        try {

            // The server time string is parsed as GMT in the "yyyy-MM-dd HH:mm:ss" pattern, so the
            // epoch milliseconds passed to getRemainingDays do not depend on the phone's zone.
            final SimpleDateFormat inputFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

            inputFormater.setTimeZone(TimeZone.getTimeZone("GMT"));

            try {
                final Date date = inputFormater.parse(
                        extras.getStringExtra("time")
                );

                final long serverMilliseconds = Objects.requireNonNull(date).getTime();

                inputFormater.setTimeZone(TimeZone.getDefault());

                final long phoneMilliseconds = System.currentTimeMillis();
                final Date localTime = inputFormater.parse(inputFormater.format(new Date(phoneMilliseconds)));

                final Calendar calendar = Calendar.getInstance();
                calendar.setTime(localTime);
                calendar.add(Calendar.HOUR, 2);
                calendar.add(Calendar.MINUTE, 1);

                // The value is already in milliseconds, so getRemainingDays does not scale it. A
                // future time yields null, which is then appended as text.
                final String relativeTime = getRemainingDays(serverMilliseconds);

                description = description + "\n" + "آخرین ویرایش " + relativeTime;

            } catch (final ParseException e1) {
                // A malformed time is only logged. Other failures, such as a missing time extra,
                // reach the outer catch, and the description is left without the edit line.
                e1.printStackTrace();
            }

        } catch (Exception ignored) {

        }
    }

    init();

      // The "idzz" code depends on modelId, "3" or "7" for this request, and differs from the
      // codes DownloadTask sends after a download.
      final String abbr = modelId == 0 ? "3" : "7";

      StringRequest liked = new StringRequest(Request.Method.POST, "https://books.example/api/novel/add.php",

              new androidx.constraintlayout.core.state.b_2(8),

              new androidx.constraintlayout.core.state.b_2(9)) {

          @Override

          public Map<String, String> getParams() {

              final HashMap<String, String> map = new HashMap<>();
              map.put("idb", String.valueOf(bookId));
              map.put("idzz", abbr);

              return map;

          }

      };



      App.requestQueue(this).add(liked);

      setupRatingView();

      RequestQueue queue = App.requestQueue(this);

      try {

          // Asks for this book's rating, keyed by downloadLink. The JSON reply goes to a
          // DescResultListener bound to this activity.
          String rateUrl = "https://books.example/api/novel/book/book_get_rate.php?sub=" + downloadLink;

          queue.add(new JsonObjectRequest(rateUrl, new DescResultListener(this),
                  new androidx.constraintlayout.core.state.b_2(7)));

      } catch (Exception ignored) {

      }


      LinearLayout statisticsCard = findViewById(R.id.card_statistics);

      // The statistics card is hidden and then shown again at the start of the try, so it ends up
      // visible even if formatting a count fails.
      statisticsCard.setVisibility(View.GONE);

      try {

          statisticsCard.setVisibility(View.VISIBLE);

          final TextView view = (TextView) findViewById(R.id.veiwz);
          final TextView dl = (TextView) findViewById(R.id.dlz);



          Simple_code simple_code = new Simple_code();

          // The int counts are widened to long for formatCompactNumber by way of their decimal
          // strings.
          view.setText(
              Simple_code.formatCompactNumber(
                  Long.parseLong(String.valueOf(viewCount))));

          Simple_code dlCode = new Simple_code();

          dl.setText(Simple_code.formatCompactNumber(
              Long.parseLong(String.valueOf(downloadCount))));

      } catch (final Exception ignored) {

      }

      loadFeedback();

    // Shows the rating sum and count saved under this book's preference keys at once, with 0 and 0
    // when nothing was saved, which shows the no-ratings text.
    showRatingStats(

            Prefs.getInt2("save_rate_all_" + downloadLink, 0),
            Prefs.getInt2("save_rate_plus_" + downloadLink, 0)
    );

      // Built here and not cancelable, so the user cannot dismiss it by touching outside while a
      // download runs; the button inside gets its own click listener.
      bottomSheet = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);

      bottomSheet.setContentView(R.layout.loading_download);

      bottomSheet.setCancelable(false);

      bottomSheet.findViewById(R.id.btn_negative)
              .setOnClickListener(new DescMenuClickListener(this, 7));

      // Ads load only when the vip flag is false. Otherwise the banner view is hidden and
      // interstitialAd stays null.
      if (!Prefs.getBoolean2("vip_account", false)) {
          AdView adView = new AdView(this);

          adView = (AdView) findViewById(R.id.adView);

          AdRequest adRequest = new AdRequest.Builder().build();

          adView.loadAd(adRequest);

          AdRequest adRequestA = new AdRequest.Builder().build();
                InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequestA,
              new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                  DescActivity.this.interstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                  DescActivity.this.interstitialAd = null;
                }
              });

      } else {

          findViewById(R.id.adView).setVisibility(View.GONE);

      }

    findViewById(R.id.more).setOnClickListener(new DescMenuClickListener(this, 0));

      findViewById(R.id.write_layout).setVisibility(View.GONE);
      findViewById(R.id.more_talk).setVisibility(View.GONE);

  }

  /**
   * Loads the first comments of this book into the list under the page.
   */
  public final void loadFeedback() {
      // Hides the list and shows the progress bar, then requests the comments. The ResponseHandler
      // and ActionCallback built here receive the same list, RecyclerView and progress bar to work
      // with.
      final RecyclerView mRecyclerView = (RecyclerView) findViewById(
          R.id.recylcerViewfeedback);

      final ProgressBar progressBar = (ProgressBar) findViewById(
          R.id.progress_bar);

      // The list sits inside the page's scroll, so nested scrolling is turned off and the whole
      // page scrolls as one.
      mRecyclerView.setHasFixedSize(true);

      LinearLayoutManager firstLayoutManager = new LinearLayoutManager(this);

      mRecyclerView.setLayoutManager(firstLayoutManager);

      mRecyclerView.setItemAnimator(new DefaultItemAnimator());

      mRecyclerView.setNestedScrollingEnabled(false);

      final ArrayList userDataList = new ArrayList<>();
      mRecyclerView.setVisibility(View.GONE);

      progressBar.setVisibility(View.VISIBLE);



      feedbackRequest = new StringRequest(Request.Method.GET,
          "https://books.example/api/novel/feedback_get.php?pass=YOUR_FEEDBACK_GET_PASS&id=4&link=" + downloadLink,
          new ResponseHandler(
              this, userDataList, mRecyclerView, progressBar, 0),
          new ActionCallback(this, progressBar, mRecyclerView, 0)) {
        @Override
        public void deliverError(VolleyError volleyError) {
          // When there is no connection and a cached response exists, the cached body is parsed
          // and delivered as a normal response, so comments loaded earlier still appear offline.
          // Every other error goes to the error listener unchanged.
          if (!(volleyError instanceof NoConnectionError)) {
            super.deliverError(volleyError);
          } else {

            // offline: deliver the cached response if there is one
            Cache.Entry cache = getCacheEntry();
            if (cache != null) {
              super.deliverResponse(parseNetworkResponse(new NetworkResponse(cache.data, cache.responseHeaders)).result);
            } else {
              super.deliverError(volleyError);
            }

          }
        }

        @Override
        public VolleyError parseNetworkError(VolleyError volleyError) {
          return volleyError;
        }

        @Override
        protected void deliverResponse(String str) {
          super.deliverResponse(str);
        }
      };


      App.requestQueue(this).add(feedbackRequest);
  }

    /**
     * Cancels the comments request so its listeners are not called after the views are gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (feedbackRequest != null) {
            feedbackRequest.cancel();
        }
    }

    /** Sends the comment and rate from the feedback sheet for this book. */
    static class FeedbackPostRequest extends StringRequest {

        public final DescActivity activity;

        public final String comment;

        public final int rate;

        /**
         * The rate and comment are stored so that getParams can send them when Volley builds the
         * POST body.
         */
        public FeedbackPostRequest(DescActivity activity, c_2 r, FeedbackRetryErrorListener errorListener, String comment, int rate) {
            // The reply goes to the listener passed as r and errors to
            // errorListener.
            super(Request.Method.POST, "https://books.example/api/novel/feedback_new.php", r, errorListener);
            this.activity = activity;
            this.comment = comment;
            this.rate = rate;
        }

        @Override
        public Map<String, String> getParams() {

            // The body holds the pass entry, the account entries that ScreenHelpers.putAccount
            // adds, and the comment, the book's downloadLink as "bookid" and the rate.
            final HashMap<String, String> map = ScreenHelpers.params("pass", "YOUR_FEEDBACK_NEW_PASS");
            ScreenHelpers.putAccount("google_id", map, "userid", "google_email", "email", "google_token", "token");
            map.put("comment", String.valueOf(comment));
            map.put("bookid", String.valueOf(activity.downloadLink));
            map.put("rate", String.valueOf(rate));

            return map;

        }

    }

    /// Async Task
    public class DownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * The progress bar and text come from the sheet passed to the constructor. The sheet
         * itself is reached through the outer bottomSheet field.
         */
        private final LinearProgressIndicator progressBar;
        private final TextView messageView;
        private final Context context;
        /**
         * Acquired in onPreExecute and released in onPostExecute.
         */
        private PowerManager.WakeLock wakeLock;

        public DownloadTask(
            DescActivity activity,
            BottomSheetDialog sheet) {
            this.context = activity;
            this.messageView = sheet.findViewById(R.id.txt_content);
            this.progressBar = sheet.findViewById(R.id.progressbar);

        }

        /**
         * Returns null on success and an error string on failure, which onPostExecute tests. A
         * cancelled task also returns null, but AsyncTask then calls onCancelled in place of
         * onPostExecute.
         */
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);

                connection = (HttpURLConnection) url.openConnection();

                connection.connect();
                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
                }

                // getContentLength gives -1 when the length is unknown. In that case no progress
                // is published and the bar keeps its initial state.
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();

                // The zip is written into the database folder's parent, named after downloadLink.
                // A link that resolves outside that folder ends the task as a failure before
                // anything is written.
                File outputFile = new File(context.getDatabasePath(".").getParent() + "/" + downloadLink + ".zip");
                if (!isInDatabaseFolder(outputFile)) {
                    return "Invalid file name: " + downloadLink;
                }

                output = new FileOutputStream(outputFile);

                byte[] data = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) {// only if total length is known
                        // The percentage is computed in long to avoid overflow. For example, 2048
                        // of 8192 bytes gives 2048 * 100 / 8192 = 25.
                        publishProgress((int) (total * 100 / fileLength));
                    }

                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception becomes the result string, so onPostExecute treats it as a failed
                // download and removes partial files.
                return e.toString();
            } finally {
                // The streams are closed and the connection released on every path, including
                // early returns and exceptions.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen is off. The 10-minute
            // timeout releases it even if the download takes longer.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);

            bottomSheet.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            // if we get here, length is known, now set the progress bar
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress(progress[0]);
            String j = progress[0] + "/100";
            messageView.setText(j);
        }

        @Override
        protected void onPostExecute(String result) {
            // Released first so that every branch below gives the lock back.
            wakeLock.release();

            // A non-null result means the download failed: the sheet is closed, a message is shown
            // and any partial zip or db file is deleted.
            if (result != null) {
                if (bottomSheet != null && bottomSheet.isShowing()) bottomSheet.dismiss();
                Toast.makeText(context, "دانلود با اشکال مواجه شد!!!", Toast.LENGTH_SHORT).show();
                deleteDownloadFiles();
            } else {
                final File archiveFile = new File(context.getDatabasePath(".").getParent() + "/" + downloadLink + ".zip");

                // Success is judged by the zip being on disk: the download counter is sent, and
                // the interstitial is shown for non-vip users, before unzipping.
                if (archiveFile.exists()) {

                    final String abbr = modelId == 0 ? "4" : "8";

                    StringRequest liked = new StringRequest(Request.Method.POST, "https://books.example/api/novel/add.php",

                            new androidx.constraintlayout.core.state.b_2(10),

                            new androidx.constraintlayout.core.state.b_2(11)) {

                        @Override

                        public Map<String, String> getParams() {

                            final HashMap<String, String> map = new HashMap<>();
                            map.put("idb", String.valueOf(bookId));
                            map.put("idzz", abbr);

                            return map;

                        }

                    };



                    App.requestQueue(DescActivity.this).add(liked);

                    if (!Prefs.getBoolean2("vip_account", false)) {

                        if (interstitialAd != null) {
                            interstitialAd.show(DescActivity.this);
                        }

                    }

                    // Extracts into the same folder that deleteDownloadFiles cleans, so a failed
                    // unzip removes both the zip and any db file written so far.
                    boolean succeeded = ZipHelper.unzip(
                            context.getDatabasePath(".").getParent() + "/" + downloadLink + ".zip",
                        context.getDatabasePath(".").getParent() + "/");

                    // The zip is deleted and the book saved to favorites only after a successful
                    // unzip; a failed one is reported as a failed download.
                    if (succeeded) {
                        File deleteFileZip = new File(context.getDatabasePath(".").getParent() + "/" + downloadLink + ".zip");

                        if (deleteFileZip.exists()) {
                            deleteFileZip.delete();
                        }

                        if (bottomSheet != null) {

                            if (bottomSheet.isShowing()) {

                                bottomSheet.dismiss();

                            }

                        }

                        DBAdapter db = new DBAdapter(context);
                        db.open();
                        // The subject is stored with an "s" prefix, so subject 12 is saved as
                        // "s12", next to downloadLink.
                        db.insertFavorite(title, author, description, String.format("s%d", subject), downloadLink);
                        db.close();

                        // The positive button gets a BookActionListener for this activity; the
                        // negative one only carries the code 2.
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(DescActivity.this);
                        builder.setMessage("رمان با موفقیت دانلود و به لیست رمان های ذخیره شده اضافه شد")

                            .setPositiveButton("خواندن رمان", new BookActionListener(DescActivity.this, 2))
                            .setNegativeButton("بازگشت", new DialogClickListener(2))
                            .setCancelable(true)
                            .show();

                    } else {
                        if (bottomSheet != null && bottomSheet.isShowing()) bottomSheet.dismiss();
                        Toast.makeText(context, "دانلود با اشکال مواجه شد!!!", Toast.LENGTH_SHORT).show();
                        deleteDownloadFiles();
                    }

                } else {

                    if (bottomSheet != null) {

                        if (bottomSheet.isShowing()) {

                            bottomSheet.dismiss();

                        }

                    }

                    Toast.makeText(context, "دانلود با اشکال مواجه شد!!!", Toast.LENGTH_SHORT).show();
                    deleteDownloadFiles();

                }
            }
        }
    }
}

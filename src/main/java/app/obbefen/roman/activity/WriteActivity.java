/*
 * Shows one book's writing screen: a cover, labels for the title, subject and summary from the
 * launching intent, and a list of parts fetched from the server. onCreate reads the intent, wires
 * the views and click listeners, then calls loadSeason. loadSeason's GET and the pull-to-refresh
 * gesture are all handled by WriteListLoader objects bound to this activity. The public post and
 * update methods each show a loading sheet and queue a form POST stored in request, with
 * WriteResponseListener or ToastResponseListener on success and WriteErrorListener on failure.
 * onDestroy cancels whichever of request and seasonRequest is set.
 */
package app.obbefen.roman.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.obbefen.roman.R;
import app.obbefen.roman.adapter.ListAdapterWritePart;
import app.obbefen.roman.lib.App;
import app.obbefen.roman.lib.RandomString;

import android.support.v4.media.ScreenHelpers;

import listeners.ReloadOnDismissListener;
import listeners.ToastResponseListener;
import listeners.BottomSheetClickListener;
import listeners.WriteActionListener;
import listeners.WriteListLoader;
import listeners.WriteResponseListener;
import listeners.WriteErrorListener;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WriteActivity extends AppCompatActivity {

    /**
     * Default for the status extra when the intent lacks it.
     */
    public static final int ZERO = 0;

    public CardView errorCard;
    public SwipeRefreshLayout swipeRefresh;
    public TextView toolbarText, modelText, bioText;
    public RecyclerView recyclerView;
    /**
     * Raw list passed to the adapter together with bottomSheet; its element type is not fixed
     * here.
     */
    public ArrayList parts;
    public ListAdapterWritePart adapter;
    public BottomSheetDialog bottomSheet;
    public int bookId,
            status;
    public String title,
            bio,
            model;
    /**
     * loadSeason sets this to true at the start of each fetch; like the other fields it is public,
     * so listener objects that receive this activity can reach it.
     */
    public Boolean isLoading = false;

    /**
     * Each post or update method overwrites request, so it holds only the most recent POST;
     * seasonRequest holds the latest list fetch, and onDestroy cancels both.
     */
    public StringRequest request,
            seasonRequest;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write);

        Intent getIntent = getIntent();
        // A missing id falls back to book 1 and a missing status to ZERO; absent string extras
        // stay null, and the labels below then show the text null after their prefixes.
        bookId = getIntent.getIntExtra("id", 1);
        status = getIntent.getIntExtra("status", ZERO);
        title = getIntent.getStringExtra("title");
        bio = getIntent.getStringExtra("bio");
        model = getIntent.getStringExtra("model");
        getIntent.getStringExtra("email");

        // Built once and shared with the adapter; dismissing it runs ReloadOnDismissListener with
        // code 1 on this activity.
        bottomSheet = new BottomSheetDialog(WriteActivity.this);
        bottomSheet.setContentView(R.layout.bottom_part);
        bottomSheet.setCancelable(true);
        bottomSheet.setOnDismissListener(new ReloadOnDismissListener(WriteActivity.this, 1));

        toolbarText = findViewById(R.id.txttoolbar);
        modelText = findViewById(R.id.txtmodel);
        bioText = findViewById(R.id.txtbio);
        recyclerView = findViewById(R.id.recylcerview);
        errorCard = findViewById(R.id.view_error);
        swipeRefresh = findViewById(R.id.swipe_container);

        LinearLayoutManager layoutManager = new LinearLayoutManager(WriteActivity.this);
        recyclerView.setLayoutManager(layoutManager);

        // The cover URL is built from bookId, and both Glide caches are skipped so an image
        // replaced on the server shows up; a NullPointerException here is swallowed so the screen
        // still opens without a cover.
        try {
            Glide.with(WriteActivity.this)
                    .load("https://dl.books.example/roman/write/write_" + bookId + ".jpg")
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into((ImageView) findViewById(R.id.imageView));

        }catch (NullPointerException ignored){}

        // Each label is a fixed prefix followed by the value from the intent.
        toolbarText.setText("نام رمان: " + title);
        modelText.setText("موضوع: " + model);
        bioText.setText("خلاصه: " + bio);
        // WriteActionListener takes this activity and a code telling which control was tapped: 0
        // for settings and 1 for the new-part button.
        findViewById(R.id.settings).setOnClickListener(new WriteActionListener(this, 0));
        findViewById(R.id.fab_new).setOnClickListener(new WriteActionListener(this, 1));

        parts = new ArrayList();
        adapter = new ListAdapterWritePart(WriteActivity.this, parts, bottomSheet);

        // Code 2 for the error card; pull-to-refresh uses the same WriteListLoader type that
        // handles the season response.
        errorCard.setOnClickListener(new WriteActionListener(this, 2));
        swipeRefresh.setOnRefreshListener(new WriteListLoader(this));


        // Starts the first fetch with bookId, which loadSeason sends as its model parameter.
        loadSeason(bookId);
        // Code 3 for the feedback button.
        findViewById(R.id.more_feedback).setOnClickListener(new WriteActionListener(this, 3));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Repeats the onCreate load on every resume; with caching off, coming back from another
        // screen fetches the cover again and picks up a changed image.
        try {
            Glide.with(WriteActivity.this)
                    .load("https://dl.books.example/roman/write/write_" + bookId + ".jpg")
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into((ImageView) findViewById(R.id.imageView));

        }catch (NullPointerException ignored){}
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // A cancelled Volley request never delivers its response, so no listener runs against a
        // destroyed activity; the null checks cover the case where a request was never made.
        if (request != null) {
            request.cancel();
        }

        if (seasonRequest != null) {
            seasonRequest.cancel();
        }
    }

    /**
     * Each post method creates its own loading sheet and passes the app's queue to the sheet's
     * negative button. Each action has its own number pair: postText uses 0 for the listeners and
     * 6 for the button; updateModel 1/7; updateStatus 2/8; updateBio 3/9; postAd 4/10; renameBook
     * 4 and 5 for the listeners and 11 for the button.
     */
    public final void postText(Context context, final String text) {

        // All post methods follow this flow: get the queue, show the loading sheet, build a POST
        // whose form body comes from getParams, assign it to request, then enqueue it.
        RequestQueue queue = App.requestQueue(context);
        final BottomSheetDialog dialog = ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
        dialog.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(queue, context, dialog, 6));
        dialog.show();
        String url = "https://books.example/api/roman/write_text.php";
        // Success goes to WriteResponseListener with code 0; the error listener also receives
        // text, so the submitted value is available there.
        request = new StringRequest(Request.Method.POST, url, new WriteResponseListener(this, context, dialog, 0), new WriteErrorListener(this, context, dialog, text, 0))

        {
            @Override
            public final Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so bookId is read at send
                // time.
                HashMap<String, String> params = ScreenHelpers.params("pass", "TEXT_API_PASS");

                // adds the signed-in user's id, email and token
                ScreenHelpers.putAccount("google_id", params, "userid", "google_email", "email", "google_token", "token");
                // String.valueOf turns a null text into the four letters null rather than putting
                // a null value in the map.
                params.put("title", String.valueOf(text));
                params.put("bookid", String.valueOf(bookId));
                return params;
            }

        };

        queue.add(request);

    }

    /**
     * Sends text under name and bookId under id with the edit key; updateModel and renameBook
     * build the same body and differ only in URL and listener codes.
     */
    public final void updateBio(Context context, final String text) {

        RequestQueue queue = App.requestQueue(context);
        final BottomSheetDialog dialog = ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
        dialog.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(queue, context, dialog, 9));
        dialog.show();

        String url = "https://books.example/api/roman/write_rebio.php";
        request = new StringRequest(Request.Method.POST, url, new WriteResponseListener(this, context, dialog, 3), new WriteErrorListener(this, context, dialog, text, 3))


        {
            @Override
            public final Map<String, String> getParams() {
                HashMap<String, String> params = ScreenHelpers.params("pass", "EDIT_API_PASS");

                ScreenHelpers.putAccount("google_id", params, "userid", "google_email", "email", "google_token", "token");
                params.put("name", String.valueOf(text));
                params.put("id", String.valueOf(bookId));
                return params;
            }
        };

        queue.add(request);

    }

    /**
     * Success goes to ToastResponseListener rather than WriteResponseListener, and the body
     * carries the intent's title plus text as content.
     */
    public final void postAd(Context context, final String text) {

        RequestQueue queue = App.requestQueue(context);
        final BottomSheetDialog dialog = ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
        dialog.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(queue, context, dialog, 10));
        dialog.show();
        String url = "https://books.example/api/roman/write_ad.php";
        request = new StringRequest(Request.Method.POST, url, new ToastResponseListener(context, dialog, 0), new WriteErrorListener(this, context, dialog, text, 4))

        {
            @Override
            public final Map<String, String> getParams() {
                HashMap<String, String> params = ScreenHelpers.params("pass", "AD_API_PASS");

                ScreenHelpers.putAccount("google_id", params, "userid", "google_email", "email", "google_token", "token");
                // title comes straight from the intent and may be null if that extra was missing.
                params.put("title", title);
                params.put("content", String.valueOf(text));
                params.put("bookid", String.valueOf(bookId));
                return params;
            }

        };

        queue.add(request);

    }

    /**
     * Same body as updateBio, posted to the remodel endpoint.
     */
    public final void updateModel(Context context, final String text) {
        RequestQueue queue = App.requestQueue(context);
        final BottomSheetDialog dialog = ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
        dialog.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(queue, context, dialog, 7));
        dialog.show();

        String url = "https://books.example/api/roman/write_remodel.php";
        request = new StringRequest(Request.Method.POST, url, new WriteResponseListener(this, context, dialog, 1), new WriteErrorListener(this, context, dialog, text, 1))

        {
            @Override
            public final Map<String, String> getParams() {
                HashMap<String, String> params = ScreenHelpers.params("pass", "EDIT_API_PASS");

                ScreenHelpers.putAccount("google_id", params, "userid", "google_email", "email", "google_token", "token");
                params.put("name", String.valueOf(text));
                params.put("id", String.valueOf(bookId));
                return params;
            }
        };

        queue.add(request);

    }

    /**
     * Same body again, posted to the rename endpoint.
     */
    public final void renameBook(Context context, final String text) {
        RequestQueue queue = App.requestQueue(context);
        final BottomSheetDialog dialog = ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
        dialog.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(queue, context, dialog, 11));
        dialog.show();

        String url = "https://books.example/api/roman/write_rename.php";
        request = new StringRequest(Request.Method.POST, url, new WriteResponseListener(this, context, dialog, 4), new WriteErrorListener(this, context, dialog, text, 5))

        {
            @Override
            public final Map<String, String> getParams() {
                HashMap<String, String> params = ScreenHelpers.params("pass", "EDIT_API_PASS");

                ScreenHelpers.putAccount("google_id", params, "userid", "google_email", "email", "google_token", "token");
                params.put("name", String.valueOf(text));
                params.put("id", String.valueOf(bookId));
                return params;
            }
        };

        queue.add(request);

    }

    /**
     * Sends text as the status field under its own key.
     */
    public final void updateStatus(Context context, final String text) {
        RequestQueue queue = App.requestQueue(context);
        final BottomSheetDialog dialog = ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
        dialog.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(queue, context, dialog, 8));
        dialog.show();

        String url = "https://books.example/api/roman/write_status.php";
        request = new StringRequest(Request.Method.POST, url, new WriteResponseListener(this, context, dialog, 2), new WriteErrorListener(this, context, dialog, text, 2))

        {
            @Override
            public final Map<String, String> getParams() {
                HashMap<String, String> params = ScreenHelpers.params("pass", "STATUS_API_PASS");

                ScreenHelpers.putAccount("google_id", params, "userid", "google_email", "email", "google_token", "token");
                // text goes in as is, without String.valueOf, so a null would enter the map as
                // null.
                params.put("status", text);
                params.put("id", String.valueOf(bookId));
                return params;
            }
        };

        queue.add(request);

    }

    /**
     * The parameter named model goes into the query string; onCreate passes bookId.
     */
    public final void loadSeason(int model) {

        // Shows the spinner and hides both the error card and the list before the request starts,
        // leaving it to the callbacks to decide which one becomes visible.
        isLoading = true;
        swipeRefresh.setRefreshing(true);
        errorCard.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        RandomString ran = new RandomString();
        // A fresh RandomString value is sent as pass on each call.
        String url = "https://books.example/api/roman/write_get_season.php?model=" + model + "&pass=" + ran.nextString();

        // Stored in seasonRequest so onDestroy can reach it. Success and error each get their own
        // WriteListLoader.
        seasonRequest = new SeasonRequest(url, new WriteListLoader(this), new WriteListLoader(this));
        // The request goes onto the app queue obtained with this activity as context.
        App.requestQueue(this).add(seasonRequest);
    }
}

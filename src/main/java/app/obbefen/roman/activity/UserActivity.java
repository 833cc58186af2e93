/*
 * Shows another user's profile, identified by the "email" extra. It loads their picture with
 * Glide, their profile data through loadProfile, and their public books into a RecyclerView. It
 * also derives an @handle from the email, shows ads unless the account is VIP, and binds action
 * buttons. Both requests report to UserInfoCallback: codes 0 and 1 for the profile, 2 and 3 for
 * the books. Only bookRequest is kept in a field and cancelled in onDestroy.
 */
package app.obbefen.roman.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.R;
import app.obbefen.roman.lib.App;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.RandomString;

import listeners.UserActionClickListener;
import listeners.UserInfoCallback;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class UserActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public StringRequest bookRequest;
    public ProgressBar progressBar, topProgressBar;
    public String email, reportText = "";
    public NestedScrollView scrollView;
    public TextView nameText, idText, emailText, bookCountText, chatroomCountText, feedbackCountText;
    public String username;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        nameText = findViewById(R.id.txtName);
        idText = findViewById(R.id.txtid);
        emailText = findViewById(R.id.txtEmail);
        bookCountText = findViewById(R.id.number_book);
        chatroomCountText = findViewById(R.id.number_chatroom);
        feedbackCountText = findViewById(R.id.number_feedback);
        recyclerView = findViewById(R.id.recyclerview);
        progressBar = findViewById(R.id.progress_bar);
        topProgressBar = findViewById(R.id.progress_bar_top);
        scrollView = findViewById(R.id.scrollView);
        // The list, both progress bars and the scroll view start hidden. Each request turns on its
        // own progress bar when it starts.
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        topProgressBar.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        Intent intent = getIntent();
        email = intent.getStringExtra("email");

        // Both loads target the same ImageView, and Glide clears the earlier request on that
        // target. The second load bypasses the disk and memory caches, so the picture is fetched
        // fresh.
        Glide.with(this).load("https://dl.server.example/roman/user/" + email + ".jpg").into((ImageView) findViewById(R.id.imgProfilePic));
        try {
            Glide.with(this).load("https://dl.server.example/roman/user/" + email + ".jpg").diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into((ImageView) findViewById(R.id.imgProfilePic));
        } catch (NullPointerException ignored) {
        }


        loadProfile();

        final String email_txt = email;


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        new ArrayList<>();
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The author's email is encoded with Uri.encode. Success goes to UserInfoCallback code 2,
        // and errors to code 3.
        bookRequest = new StringRequest(Request.Method.GET, "https://server.example/api/roman/write_get_book_public_new.php?id=14&authorz=" + Uri.encode(email_txt), new UserInfoCallback(this, 2), new UserInfoCallback(this, 3)) {
            @Override
            public final void deliverError(VolleyError error) {
                // Without a connection, fall back to the cached response if there is one
                if (error instanceof NoConnectionError) {
                    // This entry exists only if an earlier response was cached. Its bytes are
                    // parsed as if freshly received and passed to the success listener.
                    Cache.Entry entry = getCacheEntry();
                    if (entry != null) {
                        super.deliverResponse(parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders)).result);
                        return;
                    }
                }
                // Any other error, or a missing cache entry, reaches the error listener unchanged.
                super.deliverError(error);
            }

            @Override
            public final void deliverResponse(String response) {
                super.deliverResponse(response);
            }

            @Override
            public final VolleyError parseNetworkError(VolleyError volleyError) {
                return volleyError;
            }
        };
        App.requestQueue(this).add(bookRequest);

        // Starts from the name view's current text. If the email contains "@", this is replaced by
        // "@" plus the part before it; for example, "name@host" becomes "@name". A null email
        // throws inside the try, which keeps the starting value.
        username = nameText.getText().toString();

        try {
            int i = email.indexOf("@");
            if (i != -1) {
                username = email.substring(0, i);
                username = "@" + username;
            }
        } catch (NullPointerException ignored) {
        }
        idText.setText(username);

        // The "vip_account" preference defaults to false, so ads load unless the flag is set. For
        // VIP accounts the ad view is hidden.
        if (!Prefs.getBoolean2("vip_account", false)) {
            AdView mAdView = new AdView(this);
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else findViewById(R.id.adView).setVisibility(View.GONE);

        // Every button shares one listener class. The number passed with each one, from 0 to 11,
        // selects its action.
        findViewById(R.id.btn_follow).setOnClickListener(new UserActionClickListener(this, 0));
        findViewById(R.id.btn_unfollow).setOnClickListener(new UserActionClickListener(this, 3));
        findViewById(R.id.btn_block).setOnClickListener(new UserActionClickListener(this, 4));
        findViewById(R.id.btn_unblock).setOnClickListener(new UserActionClickListener(this, 5));
        findViewById(R.id.downloads).setOnClickListener(new UserActionClickListener(this, 6));
        findViewById(R.id.books).setOnClickListener(new UserActionClickListener(this, 7));
        findViewById(R.id.following).setOnClickListener(new UserActionClickListener(this, 8));
        findViewById(R.id.follower).setOnClickListener(new UserActionClickListener(this, 9));
        findViewById(R.id.card_report).setOnClickListener(new UserActionClickListener(this, 10));
        findViewById(R.id.card_reportz).setOnClickListener(new UserActionClickListener(this, 11));
        findViewById(R.id.more).setOnClickListener(new UserActionClickListener(this, 1));
        findViewById(R.id.card_report_new).setOnClickListener(new UserActionClickListener(this, 2));
    }

    /**
     * Shows the top progress bar and hides the profile content while loading. The GET sends the
     * viewed email and the signed-in user's email, both encoded, plus a fresh RandomString value.
     * Success goes to UserInfoCallback code 0, and errors to code 1.
     */
    public final void loadProfile() {
        topProgressBar.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        final String pass = new RandomString().nextString();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://server.example/api/roman/bookmark/user_profile.php?email=" + Uri.encode(email) + "&emailme=" + Uri.encode(Prefs.getString2("google_email")) + "&pass=" + pass, new UserInfoCallback(this, 0), new UserInfoCallback(this, 1));
        // This request is not stored in a field, so onDestroy does not cancel it.
        RequestQueue requestQueue = App.requestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancels the book list request if it has not finished, so UserInfoCallback is not called
        // after destruction.
        if (bookRequest != null)
            bookRequest.cancel();
    }
}

/*
 * Runs the screen for one chat room. It reads the room's id, status, title, bio, model and owner
 * email from the launching Intent, sets up the message list, gives each button a
 * ChatActionListener with its own code, and colors the views from the stored theme. The action
 * methods (rename, remodel, rebio, status, send) share one pattern. Each shows a loading bottom
 * sheet whose cancel button gets the Volley queue, then posts form parameters built in getParams
 * and hands the result to listener objects that receive this activity. Each request is also stored
 * in currentRequest so onDestroy can cancel the newest one. Messages load through loadChat for the
 * full list and loadNewMessages for items after lastId, while startPolling and stopPolling add and
 * remove pollRunnable on the handler field.
 */
package app.obbefen.roman.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.ScreenHelpers;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.obbefen.roman.R;
import app.obbefen.roman.adapter.DBAdapterEmoji;
import app.obbefen.roman.lib.App;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.RandomString;
import app.obbefen.roman.lib.Simple_code;
import app.obbefen.roman.lib.Ui_Design;

import listeners.ActionCallback;
import listeners.BottomSheetClickListener;
import listeners.ToastResponseListener;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import listeners2.ChatActionListener;
import listeners2.ChatLoadListener;
import listeners2.ChatSendResponseHandler;
import listeners2.ChatTaskRunnable;
import listeners2.EmojiSelectListener;
import listeners2.ChatMessageResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Room data, views and polling state are public fields, and the listener and runnable objects
 * built here each receive this activity as an argument.
 */
public class ChatActivity extends AppCompatActivity {

    /* Actions */

    // Post rename chat room
    public final void postRename(Context context, String newName) {
        // The loading dialog's negative button gets the app's queue and a per-action code: 15
        // rename, 16 remodel, 14 rebio, 13 status, 12 send, 17 retry.
        RequestQueue queue = App.requestQueue(context);
        // Builds the loading bottom sheet from loading_view with the custom theme. The same dialog
        // object is passed to both response handlers, and it is shown before the request is
        // queued.
        BottomSheetDialog mBottomSheetDialog2 = ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
        mBottomSheetDialog2.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(queue, context, mBottomSheetDialog2, 15));
        mBottomSheetDialog2.show();
        // One handler class serves both outcomes, told apart by the last argument: 3 for success
        // and 4 for error. newName is passed so the handler can use the requested name.
        StringRequest sr = new StringRequest(Request.Method.POST, "https://app.example/api/roman/chat/chatroom_rename.php", new ChatSendResponseHandler(ChatActivity.this, context, mBottomSheetDialog2, newName, 3), new ChatSendResponseHandler(ChatActivity.this, context, mBottomSheetDialog2, newName, 4)) {
            // getParams is called by Volley when it builds the POST body, not at this point, so
            // bookid and the account values are read when the request is sent rather than when
            // postRename is called.
            @Override
            public final Map<String, String> getParams() {
                HashMap<String, String> params = ScreenHelpers.params("pass", "YOUR_CHATROOM_API_PASS");
                ScreenHelpers.putAccount("google_id", params, "userid", "google_email", "email", "google_token", "token");
                // Rename, remodel and rebio all send their value under the "name" key.
                // String.valueOf turns a null newName into the text "null".
                params.put("name", String.valueOf(newName));
                // bookid is the room id from the Intent's "id" extra, sent as decimal text; for
                // example 42 becomes "42".
                params.put("id", String.valueOf(bookid));
                return params;
            }
        };
        // Overwrites any earlier request reference, so onDestroy cancels only the most recent
        // action, not one still running from before.
        currentRequest = sr;
        queue.add(sr);
    }

    // Post change chat model
    public final void postRemodel(Context context, String newModel) {
        // Same flow as postRename, with cancel code 16 and the remodel endpoint.
        RequestQueue queue = App.requestQueue(context);
        BottomSheetDialog mBottomSheetDialog2 = ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
        mBottomSheetDialog2.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(queue, context, mBottomSheetDialog2, 16));
        mBottomSheetDialog2.show();
        // Unlike rename and rebio, success goes to a ToastResponseListener with code 1; only the
        // error path uses ChatSendResponseHandler, with code 5 and the requested model.
        StringRequest sr = new StringRequest(Request.Method.POST, "https://app.example/api/roman/chat/chatroom_remodel.php", new ToastResponseListener(context, mBottomSheetDialog2, 1), new ChatSendResponseHandler(ChatActivity.this, context, mBottomSheetDialog2, newModel, 5)) {
            @Override
            public final Map<String, String> getParams() {
                HashMap<String, String> params = ScreenHelpers.params("pass", "YOUR_CHATROOM_API_PASS");
                ScreenHelpers.putAccount("google_id", params, "userid", "google_email", "email", "google_token", "token");
                params.put("name", String.valueOf(newModel));
                params.put("id", String.valueOf(bookid));
                return params;
            }
        };
        currentRequest = sr;
        queue.add(sr);
    }

    // Post rebio action
    public final void postRebio(Context context, String newBio) {
        RequestQueue queue = App.requestQueue(context);
        BottomSheetDialog mBottomSheetDialog2 = ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
        mBottomSheetDialog2.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(queue, context, mBottomSheetDialog2, 14));
        mBottomSheetDialog2.show();
        // Rebio uses ChatSendResponseHandler code 1 for success and code 2 for error, and passes
        // the new bio text to both.
        StringRequest sr = new StringRequest(Request.Method.POST, "https://app.example/api/roman/chat/chatroom_rebio.php", new ChatSendResponseHandler(ChatActivity.this, context, mBottomSheetDialog2, newBio, 1), new ChatSendResponseHandler(ChatActivity.this, context, mBottomSheetDialog2, newBio, 2)) {
            @Override
            public final Map<String, String> getParams() {
                HashMap<String, String> params = ScreenHelpers.params("pass", "YOUR_CHATROOM_API_PASS");
                ScreenHelpers.putAccount("google_id", params, "userid", "google_email", "email", "google_token", "token");
                params.put("name", String.valueOf(newBio));
                params.put("id", String.valueOf(bookid));
                return params;
            }
        };
        currentRequest = sr;
        queue.add(sr);
    }

    // Load sticker list
    public final void loadStickerList(Context context, BottomSheetDialog global_dialog, String group) {
        // Opens the sticker database for this lookup only; it is closed again before the grid is
        // built.
        DBAdapterEmoji DBA = new DBAdapterEmoji(ChatActivity.this, "sticker.db");
        DBA.open();
        ArrayList items;
        // Matching uses contains, so any group name holding "history" lists favorites, and that
        // test runs before the "random" one. Every other name is looked up by subject.
        if (group.contains("history")) {
            items = DBA.getTopFavorites();
        } else if (group.contains("random")) {
            // Raw query on the main table in SQLite random order, limited to 500 rows, then turned
            // into a list by toFlowerList.
            Cursor cursor = DBA.database.query("main", DBA.columns, null, null, null, null, "RANDOM()", "500");
            items = DBAdapterEmoji.toFlowerList(cursor);
        } else {
            items = DBA.getBySubject(group);
        }
        DBA.close();
        // The grid is looked up in the dialog passed in, so that dialog must already hold a
        // recyclerview view.
        RecyclerView rv = global_dialog.findViewById(R.id.recyclerview);
        Simple_code simpleCode = new Simple_code();
        // The column count comes from Simple_code with 70f here, where loadEmojiList passes 50f.
        int columns = simpleCode.getColumnCount(context, 70f);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        // Mode 1 marks the sticker listener and adapter, where loadEmojiList passes 0. DBA is
        // handed to the listener after close() has run.
        EmojiSelectListener simpleCallback = new EmojiSelectListener(ChatActivity.this, context, DBA, global_dialog, 1);
        rv.setAdapter(new ListAdapterEmoji(context, items, 1, simpleCallback));
    }

    // Load emoji list
    public final void loadEmojiList(Context context, BottomSheetDialog global_dialog, String group) {
        // Emoji come from emoji.db, and unlike stickers there is no random group.
        DBAdapterEmoji DBA = new DBAdapterEmoji(ChatActivity.this, "emoji.db");
        DBA.open();
        ArrayList items;
        if (group.contains("history")) {
            items = DBA.getTopFavorites();
        } else {
            items = DBA.getBySubject(group);
        }
        DBA.close();
        // The twelve category icons in the dialog, one for each tab index from 0 to 11.
        ImageView mt0 = global_dialog.findViewById(R.id.emoji_0);
        ImageView mt1 = global_dialog.findViewById(R.id.emoji_1);
        ImageView mt2 = global_dialog.findViewById(R.id.emoji_2);
        ImageView mt3 = global_dialog.findViewById(R.id.emoji_3);
        ImageView mt4 = global_dialog.findViewById(R.id.emoji_4);
        ImageView mt5 = global_dialog.findViewById(R.id.emoji_5);
        ImageView mt6 = global_dialog.findViewById(R.id.emoji_6);
        ImageView mt7 = global_dialog.findViewById(R.id.emoji_7);
        ImageView mt8 = global_dialog.findViewById(R.id.emoji_8);
        ImageView mt9 = global_dialog.findViewById(R.id.emoji_9);
        ImageView mt10 = global_dialog.findViewById(R.id.emoji_10);
        ImageView mt11 = global_dialog.findViewById(R.id.emoji_11);
        // All twelve icons are first tinted dark, so after a tab switch only the newly chosen icon
        // keeps the accent.
        mt0.setColorFilter(ContextCompat.getColor(context, R.color.dark), android.graphics.PorterDuff.Mode.SRC_IN);
        mt1.setColorFilter(ContextCompat.getColor(context, R.color.dark), android.graphics.PorterDuff.Mode.SRC_IN);
        mt2.setColorFilter(ContextCompat.getColor(context, R.color.dark), android.graphics.PorterDuff.Mode.SRC_IN);
        mt3.setColorFilter(ContextCompat.getColor(context, R.color.dark), android.graphics.PorterDuff.Mode.SRC_IN);
        mt4.setColorFilter(ContextCompat.getColor(context, R.color.dark), android.graphics.PorterDuff.Mode.SRC_IN);
        mt5.setColorFilter(ContextCompat.getColor(context, R.color.dark), android.graphics.PorterDuff.Mode.SRC_IN);
        mt6.setColorFilter(ContextCompat.getColor(context, R.color.dark), android.graphics.PorterDuff.Mode.SRC_IN);
        mt7.setColorFilter(ContextCompat.getColor(context, R.color.dark), android.graphics.PorterDuff.Mode.SRC_IN);
        mt8.setColorFilter(ContextCompat.getColor(context, R.color.dark), android.graphics.PorterDuff.Mode.SRC_IN);
        mt9.setColorFilter(ContextCompat.getColor(context, R.color.dark), android.graphics.PorterDuff.Mode.SRC_IN);
        mt10.setColorFilter(ContextCompat.getColor(context, R.color.dark), android.graphics.PorterDuff.Mode.SRC_IN);
        mt11.setColorFilter(ContextCompat.getColor(context, R.color.dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // The first matching name in this chain gets the accent tint; for example "face" tints
        // emoji_1. A group that matches none leaves every icon dark.
        if (group.contains("history")) {
            mt0.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (group.contains("face")) {
            mt1.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (group.contains("people")) {
            mt2.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (group.contains("activity")) {
            mt3.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (group.contains("diversity")) {
            mt4.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (group.contains("symbols")) {
            mt5.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (group.contains("travel")) {
            mt6.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (group.contains("regional")) {
            mt7.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (group.contains("objects")) {
            mt8.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (group.contains("nature")) {
            mt9.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (group.contains("food")) {
            mt10.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (group.contains("flags")) {
            mt11.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        RecyclerView rv = global_dialog.findViewById(R.id.recyclerview);
        Simple_code simpleCode = new Simple_code();
        int columns = simpleCode.getColumnCount(context, 50f);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        // The listener keeps this activity, the dialog and the closed DBA; mode 0 is the emoji
        // path.
        EmojiSelectListener simpleCallback = new EmojiSelectListener(ChatActivity.this, context, DBA, global_dialog, 0);
        rv.setAdapter(new ListAdapterEmoji(context, items, 0, simpleCallback));
    }

    /**
     * Newest Volley request started by any method here; onDestroy cancels it if it is set.
     */
    public StringRequest currentRequest = null;

    // Send chat message
    public final void sendChatMessageRetry(Context context, String msg, String type) {
        // Resends a message without touching the input field. It differs from sendChatMessage only
        // in cancel code 17 and response codes 2 and 3.
        RequestQueue queue = App.requestQueue(context);
        BottomSheetDialog mBottomSheetDialog2 = ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
        mBottomSheetDialog2.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(queue, context, mBottomSheetDialog2, 17));
        mBottomSheetDialog2.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://app.example/api/roman/chat/new_chat.php", new ChatMessageResponseListener(ChatActivity.this, context, mBottomSheetDialog2, msg, type, 2), new ChatMessageResponseListener(ChatActivity.this, context, mBottomSheetDialog2, msg, type, 3)) {
            @Override
            public final Map<String, String> getParams() {
                // Account values are read from Prefs one by one here rather than through
                // putAccount, and String.valueOf turns a missing value into "null".
                HashMap<String, String> params = ScreenHelpers.params("pass", "YOUR_CHAT_API_PASS");
                params.put("userid", String.valueOf(Prefs.getString2("google_id")));
                params.put("email", String.valueOf(Prefs.getString2("google_email")));
                params.put("token", String.valueOf(Prefs.getString2("google_token")));
                Simple_code s = new Simple_code();
                // The stored username and the message text both go out Base64-encoded through
                // Simple_code, while type is sent as given.
                params.put("title", String.valueOf(s.encodeBase64(Prefs.getString2("google_username"))));
                Simple_code sc = new Simple_code();
                params.put("text", String.valueOf(sc.encodeBase64(msg)));
                params.put("bookid", String.valueOf(bookid));
                params.put("type", type);
                return params;
            }
        };
        currentRequest = sr;
        queue.add(sr);
    }

    // Send chat message
    public final void sendChatMessage(Context context, String msg, String type) {
        // Clears the input before the request. msg was already passed in, so the handlers still
        // get the text even though the field is now empty.
        mNewMsg.setText("");
        RequestQueue queue = App.requestQueue(context);
        BottomSheetDialog mBottomSheetDialog2 = ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
        mBottomSheetDialog2.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(queue, context, mBottomSheetDialog2, 12));
        mBottomSheetDialog2.show();
        // Codes 0 and 1 here, against 2 and 3 in sendChatMessageRetry, let the one listener class
        // tell both the two paths and the two outcomes apart.
        StringRequest sr = new StringRequest(Request.Method.POST, "https://app.example/api/roman/chat/new_chat.php", new ChatMessageResponseListener(ChatActivity.this, context, mBottomSheetDialog2, msg, type, 0), new ChatMessageResponseListener(ChatActivity.this, context, mBottomSheetDialog2, msg, type, 1)) {
            @Override
            public final Map<String, String> getParams() {
                HashMap<String, String> params = ScreenHelpers.params("pass", "YOUR_CHAT_API_PASS");
                params.put("userid", String.valueOf(Prefs.getString2("google_id")));
                params.put("email", String.valueOf(Prefs.getString2("google_email")));
                params.put("token", String.valueOf(Prefs.getString2("google_token")));
                Simple_code s = new Simple_code();
                params.put("title", String.valueOf(s.encodeBase64(Prefs.getString2("google_username"))));
                Simple_code sc = new Simple_code();
                params.put("text", String.valueOf(sc.encodeBase64(msg)));
                params.put("bookid", String.valueOf(bookid));
                params.put("type", type);
                return params;
            }
        };
        currentRequest = sr;
        queue.add(sr);
    }

    /* End actions */


    /* On Create */

    public TextView titleText;
    public TextView bioText;
    public TextView numberText;
    public TextView tryAgainView;
    public EditText mNewMsg;
    public ListAdapterMyChat adapter;

    public RecyclerView mRecyclerView;
    public ArrayList<ListModelChat> list;

    public ProgressBar progressBarz;
    public ProgressBar progressBar;
    public CardView errorCard;
    public LinearLayout errorLayout;

    public ImageView mSettings;
    public ImageView mEdit;
    public ImageView mBtnImage;
    public ImageView mBtnEmoji;
    public ImageView mBtnSticker;
    public ImageView chatBackB;
    public ImageView backButton;
    public TextView tryAgainLabel;
    public CardView chatBackA;

    public Toolbar toolbar;
    public CoordinatorLayout mTheme;
    public LinearLayout mNewcard;

    /**
     * Room id from the Intent, used as the id, bookid or model parameter of every request and in
     * the room image URL.
     */
    public int bookid;
    /**
     * Room status from the Intent's "status" extra, 0 when absent.
     */
    public int bookst;
    public String title;
    public String bio;
    public String bmodel;
    /**
     * Room owner's email, compared with the stored email to decide whether the edit icon shows.
     */
    public String bemail;

    public MediaPlayer mWaveSent;
    public MediaPlayer mWaveReceived;

    /**
     * Sent as newid by loadNewMessages; it starts at 0 and no method in this class changes it.
     */
    public int lastId = 0;
    /**
     * Poll delays are in seconds, and onCreate sets both from the vip_account preference.
     */
    public int initialRetryDelay = 5;
    public int retryDelay = initialRetryDelay;

    /**
     * Theme index. DefaultValue is a compile-time constant, so it can be used here before its
     * declaration further down.
     */
    public int temprature = DefaultValue;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Allow window to resize when keyboard opens (prevents content being hidden behind keyboard)
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Intent intent = getIntent();

        // Missing extras fall back to id 1 and status 0, and the string extras become null when
        // absent.
        bookid = intent.getIntExtra("id", 1);
        bookst = intent.getIntExtra("status", 0);
        title = intent.getStringExtra("title");
        bio = intent.getStringExtra("bio");
        bmodel = intent.getStringExtra("model");
        bemail = intent.getStringExtra("email");

        // Sound players for sent and received messages; both are released in onDestroy.
        mWaveSent = MediaPlayer.create(this, R.raw.drop_don);
        mWaveReceived = MediaPlayer.create(this, R.raw.bubble);

        // Get Theme ID
        temprature = Prefs.getInt2("theme", 0);

        // Sets the poll delay in seconds: 5 for VIP accounts, otherwise 10. retryDelay must be reset
        // after initialRetryDelay changes, because its field initializer copied the default of 5 at
        // construction.
        if (Prefs.getBoolean2("vip_account", false)) {
            initialRetryDelay = 5;
        } else {
            initialRetryDelay = 10;
        }
        retryDelay = initialRetryDelay;

        progressBarz = findViewById(R.id.progress_barz);
        progressBar = findViewById(R.id.progress_bar);
        mRecyclerView = findViewById(R.id.recyclerview);
        errorCard = findViewById(R.id.view_error);
        errorLayout = findViewById(R.id.view_errorz);
        SwipeRefreshLayout swipeLayout = findViewById(R.id.swipe_container);

        // Hide error view
        errorLayout.setVisibility(View.GONE);

        toolbar = findViewById(R.id.toolbar);
        mTheme = findViewById(R.id.drawer_layout);
        mSettings = findViewById(R.id.settings);
        mEdit = findViewById(R.id.edit);
        mBtnImage = findViewById(R.id.btnsend);
        mBtnEmoji = findViewById(R.id.btnemoticon);
        mBtnSticker = findViewById(R.id.btnsticker);
        mNewcard = findViewById(R.id.chat_card);
        backButton = findViewById(R.id.back_chat);
        chatBackB = findViewById(R.id.chat_backb);
        titleText = findViewById(R.id.txttoolbar);
        TextView tmodel = findViewById(R.id.txtmodel);
        bioText = findViewById(R.id.txtbio);
        numberText = findViewById(R.id.txtnumber);
        mNewMsg = findViewById(R.id.edittxt);
        chatBackA = findViewById(R.id.chat_backa);
        tryAgainView = findViewById(R.id.try_again);
        tryAgainLabel = findViewById(R.id.text_try_again);
        // The error card and both progress bars start hidden; loadChat shows progressBar later.
        errorCard.setVisibility(View.GONE);
        progressBarz.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        titleText.setText(title);
        // Both numberText and bioText show the bio.
        numberText.setText(bio);
        bioText.setText(bio);

        // Use simple linear (single column) layout for chat messages
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        list = new ArrayList<>();
        // The adapter is built over the same list object held in the list field, so items added to
        // list are the ones it shows.
        adapter = new ListAdapterMyChat(this, list);

        // On click try again button
        ChatActionListener aca = new ChatActionListener(ChatActivity.this, 0);
        // Code 0 is the try-again action. Each ChatActionListener below gets its own code: 1 error
        // card, 2 send, 3 emoji, 4 sticker, 5 settings, 6 edit.
        findViewById(R.id.try_again).setOnClickListener(aca);

        // Load background images with Glide
        try {
            // The catch covers only a NullPointerException thrown while these Glide loads are
            // started; failures after that happen asynchronously and are not caught here.
            Glide.with(this).load(Uri.parse("file:///android_asset/chat_back.png")).into((ImageView) findViewById(R.id.back_chat));
            // The room image URL is built from bookid, so 42 gives chatroom_42.jpg. Disk and
            // memory caches are both skipped, so the image is fetched again on each load.
            Glide.with(this).load("https://dl.app.example/roman/chatroom/chatroom_" + bookid + ".jpg").diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into((ImageView) findViewById(R.id.imageView));
        } catch (NullPointerException ignored) {
        }

        // On click error card
        errorCard.setOnClickListener(new ChatActionListener(ChatActivity.this, 1));
        findViewById(R.id.btnsend).setOnClickListener(new ChatActionListener(ChatActivity.this, 2));
        findViewById(R.id.btnemoticon).setOnClickListener(new ChatActionListener(ChatActivity.this, 3));
        findViewById(R.id.btnsticker).setOnClickListener(new ChatActionListener(ChatActivity.this, 4));
        findViewById(R.id.settings).setOnClickListener(new ChatActionListener(ChatActivity.this, 5));
        // The edit icon is shown only when the stored email contains the room's email extra;
        // otherwise it is hidden and gets no listener.
        if (Prefs.getString2("google_email").contains(bemail)) {
            findViewById(R.id.edit).setVisibility(View.VISIBLE);
            findViewById(R.id.edit).setOnClickListener(new ChatActionListener(ChatActivity.this, 6));
        } else {
            findViewById(R.id.edit).setVisibility(View.GONE);
        }

        // A local Handler posts ChatTaskRunnable code 1 after 100 ms. It is separate from the
        // handler field, so stopPolling does not remove this post.
        final Handler handler = new Handler();
        handler.postDelayed(new ChatTaskRunnable(ChatActivity.this, 1), 100);

        // Theme color setup
        temprature = temprature;
        // Writes the theme read above back to the preferences, so a missing value is stored as 0.
        Prefs.putInt("theme", temprature);
        int primaryColor;
        int toolbarColor;
        int fabColor;
        int statusBarColor;
        // Themes 1 to 4 switch to a light status bar and 5 and 6 clear it. Theme 0 and any other
        // number keep the default primary, black and accent colors.
        if (temprature == 0) {
            primaryColor = getResources().getColor(R.color.colorPrimary);
            toolbarColor = getResources().getColor(R.color.black);
            fabColor = getResources().getColor(R.color.colorAccent);
            statusBarColor = ContextCompat.getColor(this, R.color.black);
        } else if (temprature == 1) {
            primaryColor = getResources().getColor(R.color.cv1);
            toolbarColor = getResources().getColor(R.color.toolbar1);
            fabColor = getResources().getColor(R.color.fab1);
            statusBarColor = ContextCompat.getColor(this, R.color.toolbar1);
            new Ui_Design();
            Ui_Design.setLightStatusBar(this);
        } else if (temprature == 2) {
            primaryColor = getResources().getColor(R.color.cv2);
            toolbarColor = getResources().getColor(R.color.toolbar2);
            fabColor = getResources().getColor(R.color.fab2);
            statusBarColor = ContextCompat.getColor(this, R.color.toolbar2);
            new Ui_Design();
            Ui_Design.setLightStatusBar(this);
        } else if (temprature == 3) {
            primaryColor = getResources().getColor(R.color.cv3);
            toolbarColor = getResources().getColor(R.color.toolbar3);
            fabColor = getResources().getColor(R.color.fab3);
            statusBarColor = ContextCompat.getColor(this, R.color.toolbar3);
            new Ui_Design();
            Ui_Design.setLightStatusBar(this);
        } else if (temprature == 4) {
            primaryColor = getResources().getColor(R.color.cv4);
            toolbarColor = getResources().getColor(R.color.toolbar4);
            fabColor = getResources().getColor(R.color.fab4);
            statusBarColor = ContextCompat.getColor(this, R.color.toolbar4);
            new Ui_Design();
            Ui_Design.setLightStatusBar(this);
        } else if (temprature == 5) {
            primaryColor = getResources().getColor(R.color.cv5);
            toolbarColor = getResources().getColor(R.color.toolbar5);
            fabColor = getResources().getColor(R.color.fab5);
            statusBarColor = ContextCompat.getColor(this, R.color.toolbar5);
            new Ui_Design();
            Ui_Design.clearLightStatusBar(this);
        } else if (temprature == 6) {
            primaryColor = getResources().getColor(R.color.cv6);
            toolbarColor = getResources().getColor(R.color.toolbar6);
            fabColor = getResources().getColor(R.color.fab6);
            new Ui_Design();
            Ui_Design.clearLightStatusBar(this);
            statusBarColor = ContextCompat.getColor(this, R.color.toolbar6);
        } else {
            primaryColor = getResources().getColor(R.color.colorPrimary);
            toolbarColor = getResources().getColor(R.color.black);
            fabColor = getResources().getColor(R.color.colorAccent);
            statusBarColor = ContextCompat.getColor(this, R.color.black);
        }

        // toolbarColor tints the icons and text, while primaryColor fills the backgrounds.
        backButton.setColorFilter(toolbarColor);
        mSettings.setColorFilter(toolbarColor);
        mEdit.setColorFilter(toolbarColor);
        mBtnImage.setColorFilter(toolbarColor);
        mBtnEmoji.setColorFilter(toolbarColor);
        mBtnSticker.setColorFilter(toolbarColor);
        titleText.setTextColor(toolbarColor);
        mNewMsg.setTextColor(toolbarColor);
        mNewMsg.setHintTextColor(toolbarColor);
        numberText.setTextColor(toolbarColor);
        toolbar.setBackgroundColor(primaryColor);
        mTheme.setBackgroundColor(primaryColor);
        mNewcard.setBackgroundColor(primaryColor);
        errorLayout.setBackgroundColor(primaryColor);
        // SRC_ATOP tints the input's background drawable with the primary color.
        mNewMsg.getBackground().setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
        chatBackB.setBackgroundColor(toolbarColor);
        chatBackA.setCardBackgroundColor(primaryColor);
        tryAgainView.setTextColor(toolbarColor);
        tryAgainLabel.setTextColor(toolbarColor);

        // Theme & Status bar Setup
        getWindow().setStatusBarColor(primaryColor);
        // Both the status bar and the navigation bar take primaryColor.
        getWindow().setNavigationBarColor(primaryColor);
    }

    /**
     * Theme index that temprature starts from before onCreate reads the stored one.
     */
    public static final int DefaultValue = 0;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes any pending pollRunnable before the newest request is cancelled.
        stopPolling();
        // Cancel in-flight volley request
        if (currentRequest != null) currentRequest.cancel();
        // Release media players
        if (mWaveSent != null) {
            // reset and then release free each player. Setting the field to null makes later null
            // checks skip it.
            mWaveSent.reset();
            mWaveSent.release();
            mWaveSent = null;
        }
        if (mWaveReceived != null) {
            mWaveReceived.reset();
            mWaveReceived.release();
            mWaveReceived = null;
        }
    }

    /**
     * Posts the new status for the room with cancel code 13. Success goes to ActionCallback code 4
     * and errors go to ChatSendResponseHandler code 0 with the status text.
     */
    public final void setChatStatus(Context context, String status) {
        RequestQueue queue = App.requestQueue(context);
        BottomSheetDialog changeChatStatus = ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
        changeChatStatus.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(queue, context, changeChatStatus, 13));
        changeChatStatus.show();
        StringRequest sr = new StringRequest(
                Request.Method.POST,
                "https://app.example/api/roman/chat/chatroom_status.php",
                new ActionCallback(ChatActivity.this, context, changeChatStatus, 4), new ChatSendResponseHandler(ChatActivity.this, context, changeChatStatus, status, 0)
        ) {
            @Override
            public final Map<String, String> getParams() {
                HashMap<String, String> params = ScreenHelpers.params("pass", "YOUR_CHATROOM_STATUS_PASS");
                ScreenHelpers.putAccount("google_id", params, "userid", "google_email", "email", "google_token", "token");
                // status is put in as given, without the String.valueOf the other actions use.
                params.put("status", status);
                params.put("id", String.valueOf(bookid));
                return params;
            }
        };
        currentRequest = sr;

        queue.add(sr);
    }

    /**
     * Full reload: shows the spinner and hides the list and error card, then sends a GET for the
     * room's messages. ChatLoadListener gets code 1 on success and code 2 on error.
     */
    public final void loadChat() {
        progressBar.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        errorCard.setVisibility(View.GONE);
        // The pass query parameter takes a value from a new RandomString on each call.
        StringRequest x = new StringRequest(
                Request.Method.GET,
                "https://app.example/api/roman/chat/get_chat.php?model=" + bookid + "&pass=" + new RandomString().nextString(),
                new ChatLoadListener(ChatActivity.this, 1),
                new ChatLoadListener(ChatActivity.this, 2)
        );
        currentRequest = x;
        App.requestQueue(this).add(currentRequest);
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void loadNewMessages(boolean scroll) {
        // Hides the error layout at the start of every fetch of new messages.
        errorLayout.setVisibility(View.GONE);
        // The item count is captured before the request, so listeners.ChatLoadListener can compare it with
        // the count after new messages arrive.
        final int oldsize = adapter.getItemCount();
        // Asks for messages using the current lastId. Failures go to ChatLoadListener with code 0,
        // which is different from loadChat's error code 2.
        StringRequest x = new StringRequest(
                Request.Method.GET,
                "https://app.example/api/roman/chat/get_chatnew.php?model=" + bookid + "&newid=" + lastId + "&pass=" + new RandomString().nextString(),
                new listeners.ChatLoadListener(ChatActivity.this, oldsize, scroll, 1),
                new ChatLoadListener(ChatActivity.this, 0)
        );
        // Like every request here, it replaces currentRequest, so onDestroy can cancel a poll that
        // is still running.
        currentRequest = x;
        App.requestQueue(this).add(currentRequest);
    }

    // Runnable posted by startPolling()
    public final ChatTaskRunnable pollRunnable = new ChatTaskRunnable(this, 0);

    /**
     * Schedules the next poll after retryDelay seconds. For example, 10 becomes 10000 ms, and the long
     * literal keeps the product a long, as postDelayed expects. Once retryDelay is 80 or more, no poll
     * is scheduled: a toast is shown and the activity finishes.
     */
    public final void startPolling() {
        // polling is set true on both branches, including the one that finishes the activity.
        polling = true;
        if (retryDelay < 80) {
            handler.postDelayed(pollRunnable, retryDelay * 1000L);
        } else {
            Toast.makeText(ChatActivity.this, "به علت عدم فعالیت طولانی مدت چت بسته شد", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public final void stopPolling() {
        polling = false;
        // Removes only pending pollRunnable posts from the handler field; a request already queued
        // keeps running.
        if (handler != null) handler.removeCallbacks(pollRunnable);
    }

    /**
     * Set true by startPolling and false by stopPolling.
     */
    public boolean polling = false;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the activity.
     */
    public final Handler handler = new Handler();

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}

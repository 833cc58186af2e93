/*
 * Hosts a discussion screen for one book, whose key arrives as the intent's "link" extra and goes
 * into every server request. onCreate binds the views, picks a base polling delay from the VIP
 * preference, wires the buttons to TalkClickListener instances and colours the screen from the
 * saved theme. loadTalk fetches the thread and loadNewTalk fetches messages after lastId;
 * schedulePoll and stopPolling post and remove the shared pollRunnable on one Handler, and the
 * activity finishes once retryDelay reaches 80. The emoji and sticker grids fill from local SQLite
 * files, and the two send methods POST Base64-encoded text. Each network call is kept in
 * pendingRequest so onDestroy can cancel it.
 */
package app.obbefen.roman.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.obbefen.roman.R;
import app.obbefen.roman.adapter.DBAdapterEmoji;
import app.obbefen.roman.chat.ListAdapterEmoji;
import app.obbefen.roman.chat.ListAdapterMyChat;
import app.obbefen.roman.chat.ListModelChat;
import app.obbefen.roman.lib.App;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.RandomString;
import app.obbefen.roman.lib.Simple_code;
import app.obbefen.roman.lib.Ui_Design;

import android.support.v4.media.ScreenHelpers;

import listeners.TalkEmojiItemClickListener;
import listeners.TalkClickListener;
import listeners.TalkTask;
import listeners.RetryResponseHandler;
import listeners.VipFeatureClickListener;
import listeners.SoundSwitchListener;
import listeners.TalkLoadListener;
import listeners.ChatLoadListener;
import listeners.BottomSheetClickListener;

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

public class TalkActivity extends AppCompatActivity {
    /**
     * Adapter over the same messages list created in onCreate, so changes to that list are what
     * the adapter shows.
     */
    public ListAdapterMyChat chatAdapter;
    public Toolbar toolbar;
    /**
     * Id of the newest message known so far; loadNewTalk sends it as the "newid" query value,
     * starting from 0.
     */
    public int lastId=0;
    public ProgressBar progressBar,progressBarZ;
    public RecyclerView recyclerView;

    public CardView errorCard,backCard;
    public LinearLayout errorLayout,chatCard;

    /**
     * Both players are created in onCreate and released in onDestroy, which sets them to null so
     * later code can check for null.
     */
    public MediaPlayer dropSound;
    public MediaPlayer bubbleSound;
    public int theme=0;
    /**
     * Backing list handed to chatAdapter; it is created in onCreate before the adapter so the
     * adapter never receives null.
     */
    public ArrayList<ListModelChat> messages;

    public CoordinatorLayout drawerLayout;
    // Polling state
    public boolean polling = false;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity; schedulePoll and stopPolling must use this same instance for
     * removeCallbacks to find pending posts.
     */
    public final Handler handler = new Handler();
    /**
     * Current wait in seconds before the next poll; schedulePoll multiplies it by 1000 and
     * compares it with MAX_RETRY_DELAY.
     */
    public int retryDelay = 5;
    /**
     * Ceiling in seconds: once retryDelay is 80 or more, schedulePoll stops posting and closes the
     * screen.
     */
    private static final int MAX_RETRY_DELAY = 80;
    /**
     * Holds only the most recently issued request, because each load or send method overwrites it;
     * onDestroy cancels whatever it holds then.
     */
    public StringRequest pendingRequest;
    /**
     * Starting value copied into retryDelay in onCreate: 5 seconds for VIP accounts, 10 otherwise.
     */
    public int initialRetryDelay=5;
    public String title;
    /**
     * Book key from the intent; it goes into the image URL, both GET URLs and the "bookid" POST
     * field, and a null extra would appear as the text "null" in those URLs.
     */
    public String talkLink;
    public ImageView settingsButton,sendButton,emoticonButton,stickerButton,backChatImage,chatBackButton;
    public TextView toolbarTitle,bioText,numberText,tryAgainView,tryAgainLabel;
    public EditText messageInput;
    /**
     * Layout and views must be bound before any listener or colour call below touches them, and
     * the theme colours are applied last so they override the layout's defaults.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_chat);
        // The second setSoftInputMode call replaces this mode, so resize is the one in effect.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        talkLink = intent.getStringExtra("link");
        String custom = intent.getStringExtra("talk");

        // VIP switch

        if (Prefs.getBoolean2("vip_account", false)) {
            // VIP account - faster polling
            initialRetryDelay = 5;
        } else {
            // Non-VIP account - standard polling
            initialRetryDelay = 10;
        }
        // Resets the running delay to the base value each time the activity is created, so growth
        // from an earlier session does not carry over.
        retryDelay = initialRetryDelay;

        dropSound = MediaPlayer.create(this, R.raw.drop_don);
        bubbleSound = MediaPlayer.create(this, R.raw.bubble);
        // Theme index read here picks the colour branch further down; values outside 0 to 6 fall
        // to the final else.
        theme = Prefs.getInt2("theme", 0);
        progressBarZ=(ProgressBar)findViewById(R.id.progress_barz);
        progressBar = findViewById(R.id.progress_bar);
        recyclerView= findViewById(R.id.recyclerview);
        errorCard =findViewById(R.id.view_error);
        errorLayout  =findViewById(R.id.view_errorz);
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipe_container);
        // Error views and both progress bars start hidden; loadTalk shows the bar when a fetch
        // begins.
        errorLayout.setVisibility(View.GONE);
        toolbar = findViewById(R.id.toolbar);
        drawerLayout =(CoordinatorLayout) findViewById(R.id.drawer_layout);
         settingsButton=(ImageView)findViewById(R.id.settings);
         sendButton=(ImageView)findViewById(R.id.btnsend);
         emoticonButton=(ImageView)findViewById(R.id.btnemoticon);
         stickerButton=(ImageView)findViewById(R.id.btnsticker);
         chatCard=(LinearLayout) findViewById(R.id.chat_card);
         backChatImage=(ImageView)findViewById(R.id.back_chat);
         chatBackButton=(ImageView)findViewById(R.id.chat_backb);
          toolbarTitle = findViewById(R.id.txttoolbar);
        TextView modelText = findViewById(R.id.txtmodel);
         bioText = findViewById(R.id.txtbio);
         numberText = findViewById(R.id.txtnumber);
        messageInput = findViewById(R.id.edittxt);
         backCard = findViewById(R.id.chat_backa);
         tryAgainView =findViewById(R.id.try_again);
        tryAgainLabel= findViewById(R.id.text_try_again);

        errorCard.setVisibility(View.GONE);
        progressBarZ.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        toolbarTitle.setText(title);
        numberText.setText("بحث و گفتگو در مورد رمان");

        bioText.setText("بحث و گفتگو در مورد رمان");

        // A staggered grid with one vertical span behaves as a single-column list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        this.messages = new ArrayList();
        chatAdapter = new ListAdapterMyChat(this, messages);

        // Every clickable view gets its own TalkClickListener carrying this activity and a
        // distinct integer code; the listener uses the code to tell the views apart.
        findViewById(R.id.try_again).setOnClickListener(new TalkClickListener(this,0));
        try {
            // The background comes from the APK assets, while the book image is fetched with disk
            // and memory caching both off, so it is downloaded again each time the screen opens.
            Glide.with(this).load(Uri.parse("file:///android_asset/chat_back.png")).into((ImageView) findViewById(R.id.back_chat));
            ((RequestBuilder) ((RequestBuilder) Glide.with(this).load("https://dl.app.example/roman/write/write_" + talkLink + ".jpg").diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true)).into((ImageView) findViewById(R.id.imageView));

        } catch (NullPointerException unused) {
        }
        this.errorCard.setOnClickListener(new TalkClickListener(this,1));


        findViewById(R.id.btnsend).setOnClickListener(new TalkClickListener(this,2));


        findViewById(R.id.btnemoticon).setOnClickListener(new TalkClickListener(this,3));




        findViewById(R.id.btnsticker).setOnClickListener(new TalkClickListener(this,4));

        findViewById(R.id.settings).setOnClickListener(new TalkClickListener(this,5));

        // A view holds one click listener, so this assignment to the settings button replaces the
        // one set just above and code 6 is the one that handles taps.
        findViewById(R.id.settings).setOnClickListener(new TalkClickListener(this,6));
        findViewById(R.id.edit).setVisibility(View.GONE);

        // Posting the first TalkTask with a 100 ms delay lets onCreate return and the layout
        // appear before that task runs.
        new Handler().postDelayed(new TalkTask(this,0), 100);
        // Writes back the value just read, so a missing preference is stored as the default 0 from
        // now on.
        Prefs.putInt("theme", theme);
        // Colours of the chosen theme
        int textColor=0;
        int backColor=0;
        int fabColor=0;
        // Theme 0 and the final else use the same primary, black and accent colours and leave the
        // status bar style untouched.
        if(theme==0){
             backColor=getResources().getColor(R.color.colorPrimary);
            textColor=getResources().getColor(R.color.black);
             fabColor=getResources().getColor(R.color.colorAccent);
            int toolbarTextColor=ContextCompat.getColor(this, R.color.black);
        }
        else
            if(theme==1){
                backColor=getResources().getColor(R.color.cv1);
                textColor=getResources().getColor(R.color.toolbar1);
                fabColor=getResources().getColor(R.color.fab1);
                int toolbarTextColor=ContextCompat.getColor(this, R.color.toolbar1);
                new Ui_Design();
                Ui_Design.setLightStatusBar(this);
            }
                else
                    if(theme==2){
                        backColor=getResources().getColor(R.color.cv2);
                        textColor=getResources().getColor(R.color.toolbar2);
                        fabColor=getResources().getColor(R.color.fab2);
                        int toolbarTextColor=ContextCompat.getColor(this, R.color.toolbar2);
                        new Ui_Design();
                        Ui_Design.setLightStatusBar(this);
                    }
                        else
                            if(theme==3){
                                backColor=getResources().getColor(R.color.cv3);
                                textColor=getResources().getColor(R.color.toolbar3);
                                fabColor=getResources().getColor(R.color.fab3);
                                int toolbarTextColor=ContextCompat.getColor(this, R.color.toolbar3);
                                new Ui_Design();
                                Ui_Design.setLightStatusBar(this);
                            }
                                else
                                    if(theme==4){
                                        backColor=getResources().getColor(R.color.cv4);
                                        textColor=getResources().getColor(R.color.toolbar4);
                                        fabColor=getResources().getColor(R.color.fab4);
                                        int toolbarTextColor=ContextCompat.getColor(this, R.color.toolbar4);
                                        new Ui_Design();
                                        Ui_Design.setLightStatusBar(this);
                                    }
                                        else
                                            if(theme==5){
                                                backColor=getResources().getColor(R.color.cv5);
                                                textColor=getResources().getColor(R.color.toolbar5);
                                                fabColor=getResources().getColor(R.color.fab5);
                                                int toolbarTextColor=ContextCompat.getColor(this, R.color.toolbar5);
                                                new Ui_Design();
                                                Ui_Design.clearLightStatusBar(this);
                                            } else
                                                if(theme==6){
                                                    backColor=getResources().getColor(R.color.cv6);
                                                    textColor=getResources().getColor(R.color.toolbar6);
                                                    fabColor=getResources().getColor(R.color.fab6);
                                                    new Ui_Design();
                                                    Ui_Design.clearLightStatusBar(this);
                                                    int toolbarTextColor=ContextCompat.getColor(this, R.color.toolbar6);
                                                } else{
                                                    backColor=getResources().getColor(R.color.colorPrimary);
                                                    textColor=getResources().getColor(R.color.black);
                                                    fabColor=getResources().getColor(R.color.colorAccent);
                                                    int toolbarTextColor=ContextCompat.getColor(this, R.color.black);
                                                }
        // textColor goes to icons, text and hint, and to the background of the back-chat button.
        backChatImage.setColorFilter(textColor );
        settingsButton.setColorFilter(textColor );
        sendButton.setColorFilter(textColor );
        emoticonButton.setColorFilter(textColor );
        stickerButton.setColorFilter(textColor );

        toolbarTitle.setTextColor(textColor);
        messageInput.setTextColor(textColor);
        messageInput.setHintTextColor(textColor);
        numberText.setTextColor(textColor);

        // backColor fills the toolbar, root layout, input bar, error layout and back card, then
        // the system bars below, so the whole frame shares one colour.
        toolbar.setBackgroundColor(backColor);
        drawerLayout.setBackgroundColor(backColor);
        chatCard.setBackgroundColor(backColor);
        errorLayout.setBackgroundColor(backColor);

        // SRC_ATOP tints the input's own background drawable with the theme colour while keeping
        // its shape.
        messageInput.getBackground().setColorFilter(backColor, PorterDuff.Mode.SRC_ATOP);
        chatBackButton.setBackgroundColor(textColor);
        backCard.setCardBackgroundColor(backColor);
        tryAgainView.setTextColor(textColor);
        tryAgainLabel.setTextColor(textColor);



        getWindow().setStatusBarColor(backColor);
        getWindow().setNavigationBarColor(backColor);
    }

    /**
     * Polling is stopped first so no new post can start a request after the pending one is
     * cancelled.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        stopPolling();
        if (pendingRequest != null) pendingRequest.cancel();
        if (dropSound != null) {
            // Each player is reset, then released and nulled, so repeated teardown skips players
            // that are already freed.
            dropSound.reset();
            dropSound.release();
            dropSound = null;
        }
        if (bubbleSound != null) {
            bubbleSound.reset();
            bubbleSound.release();
            bubbleSound = null;
        }
    }

    /**
     * Shows the spinner and hides the list and error card while the first fetch runs. The URL
     * carries the book key and a fresh RandomString value. TalkLoadListener code 0 takes the
     * response and code 1 takes the error, and the request is kept in pendingRequest before it is
     * queued.
     */
    public final void loadTalk() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        errorCard.setVisibility(View.GONE);

        pendingRequest = new StringRequest(
                Request.Method.GET,
                "https://app.example/api/roman/chat/get_talk.php?model=" + talkLink + "&pass=" + new RandomString().nextString(),
                new TalkLoadListener(this,0),
                new TalkLoadListener(this,1)
        ) {
        };
        App.requestQueue(this).add(pendingRequest);
    }

    /**
     * Fetches messages newer than lastId. The adapter's count is read before the request is built,
     * so ChatLoadListener receives the count from that moment along with the refresh flag, even if
     * the list changes before the reply arrives.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void loadNewTalk(boolean refresh) {
        // Hides a previous error banner as each incremental fetch starts.
        errorLayout.setVisibility(View.GONE);

        int itemCount = chatAdapter.getItemCount();
        pendingRequest = new StringRequest(
                Request.Method.GET,
                "https://app.example/api/roman/chat/get_talknew.php?model=" + talkLink + "&newid=" + lastId + "&pass=" + new RandomString().nextString(),
                new ChatLoadListener(this,itemCount,  refresh,0),
                new TalkLoadListener(this,2)
        ) {
        };
        App.requestQueue(this).add(pendingRequest);
    }
    /**
     * One shared instance, so the object schedulePoll posts is the same one stopPolling removes; a
     * new TalkTask per call would leave earlier posts running.
     */
    public final TalkTask pollRunnable = new TalkTask(this,1);

    // Closes the chat once the polling delay has grown to the limit
    public final void schedulePoll() {
        polling = true;
        // Strict less-than: with retryDelay 10 the task runs after 10000 ms, 80 itself finishes
        // the activity, and the long multiplier keeps the millisecond value from overflowing int.
        if (retryDelay < MAX_RETRY_DELAY) {
            handler.postDelayed(pollRunnable, retryDelay * 1000L);
        } else {
            Toast.makeText(this, "به علت عدم فعالیت طولانی مدت چت بسته شد", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Clears the flag and drops any poll still waiting on the handler; a request already in flight
     * is left to pendingRequest's cancellation.
     */
    public final void stopPolling() {
        polling = false;
        if (handler != null) handler.removeCallbacks(pollRunnable);
    }

    /**
     * No extra work on pause, so polling keeps its schedule while the screen is in the background
     * until stopPolling or onDestroy runs.
     */
    @Override
    public final void onPause() {
        super.onPause();

    }

    @Override
    public final void onResume() {
        super.onResume();

    }

    /**
     * Loads the emoji list for one category from emoji.db: a subject containing "history" reads
     * the top favourites, and any other subject is looked up by name. The database is closed
     * before the grid is built, but the same adapter object is handed to the click listener.
     */
    public final void loadEmojiGrid(Context context, BottomSheetDialog bottomSheetDialog, String subject){
        DBAdapterEmoji dbAdapter = new DBAdapterEmoji(this, "emoji.db");
        dbAdapter.open();
        ArrayList arrayList;
        if(subject.contains("history"))
            arrayList=dbAdapter.getTopFavorites();
        else
        arrayList=dbAdapter.getBySubject(subject);
        dbAdapter.close();

        ImageView iv0 = (ImageView) bottomSheetDialog.findViewById(R.id.emoji_0);
        ImageView iv1 = (ImageView) bottomSheetDialog.findViewById(R.id.emoji_1);
        ImageView iv2 = (ImageView) bottomSheetDialog.findViewById(R.id.emoji_2);
        ImageView iv3 = (ImageView) bottomSheetDialog.findViewById(R.id.emoji_3);
        ImageView iv4 = (ImageView) bottomSheetDialog.findViewById(R.id.emoji_4);
        ImageView iv5 = (ImageView) bottomSheetDialog.findViewById(R.id.emoji_5);
        ImageView iv6 = (ImageView) bottomSheetDialog.findViewById(R.id.emoji_6);
        ImageView iv7 = (ImageView) bottomSheetDialog.findViewById(R.id.emoji_7);
        ImageView iv8 = (ImageView) bottomSheetDialog.findViewById(R.id.emoji_8);
        ImageView iv9 = (ImageView) bottomSheetDialog.findViewById(R.id.emoji_9);
        ImageView iv10 = (ImageView) bottomSheetDialog.findViewById(R.id.emoji_10);
        ImageView iv11 = (ImageView) bottomSheetDialog.findViewById(R.id.emoji_11);

        // All twelve category icons are reset to the dark tint first, so only the current category
        // ends up highlighted.
        iv0.setColorFilter(ContextCompat.getColor(context, R.color.dark), PorterDuff.Mode.SRC_IN);
        iv1.setColorFilter(ContextCompat.getColor(context, R.color.dark), PorterDuff.Mode.SRC_IN);
        iv2.setColorFilter(ContextCompat.getColor(context, R.color.dark), PorterDuff.Mode.SRC_IN);
        iv3.setColorFilter(ContextCompat.getColor(context, R.color.dark), PorterDuff.Mode.SRC_IN);
        iv4.setColorFilter(ContextCompat.getColor(context, R.color.dark), PorterDuff.Mode.SRC_IN);
        iv5.setColorFilter(ContextCompat.getColor(context, R.color.dark), PorterDuff.Mode.SRC_IN);
        iv6.setColorFilter(ContextCompat.getColor(context, R.color.dark), PorterDuff.Mode.SRC_IN);
        iv7.setColorFilter(ContextCompat.getColor(context, R.color.dark), PorterDuff.Mode.SRC_IN);
        iv8.setColorFilter(ContextCompat.getColor(context, R.color.dark), PorterDuff.Mode.SRC_IN);
        iv9.setColorFilter(ContextCompat.getColor(context, R.color.dark), PorterDuff.Mode.SRC_IN);
        iv10.setColorFilter(ContextCompat.getColor(context, R.color.dark), PorterDuff.Mode.SRC_IN);
        iv11.setColorFilter(ContextCompat.getColor(context, R.color.dark), PorterDuff.Mode.SRC_IN);

        // Checks run in order and the first substring match wins. "history" highlights icon 0 and
        // "flags" icon 11, and a subject that matches none leaves every icon dark.
        if(subject.contains("history"))
            iv0.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        else if(subject.contains("face"))
            iv1.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        else if(subject.contains("people"))
            iv2.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        else if(subject.contains("activity"))
            iv3.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        else if(subject.contains("diversity"))
            iv4.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        else if(subject.contains("symbols"))
            iv5.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        else if(subject.contains("travel"))
            iv6.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        else if(subject.contains("regional"))
            iv7.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        else if(subject.contains("objects"))
            iv8.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        else if(subject.contains("nature"))
            iv9.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        else if(subject.contains("food"))
            iv10.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        else if(subject.contains("flags"))
            iv11.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);

        RecyclerView recyclerView = (RecyclerView) bottomSheetDialog.findViewById(R.id.recyclerview);
        new Simple_code();
        // Column count comes from Simple_code for a 50f cell, smaller than the 70f used for
        // stickers, so emoji rows hold more cells.
        int columns = Simple_code.getColumnCount(context, 50f);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Mode 0 marks emoji for both the click listener and ListAdapterEmoji, while the sticker
        // grid passes 1.
        TalkEmojiItemClickListener itemClickListener = new TalkEmojiItemClickListener(this, context, dbAdapter, bottomSheetDialog, 0);
        ListAdapterEmoji adapter = new ListAdapterEmoji(context, arrayList, 0, itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fills the sticker sheet from sticker.db by the same pattern as the emoji grid, with an extra
     * "random" category. It uses no category icons and passes mode 1 to the listener and adapter.
     */
    public final void loadStickerGrid(Context context,BottomSheetDialog bottomSheetDialog,String subject){
        DBAdapterEmoji dbAdapter = new DBAdapterEmoji(this, "sticker.db");
        dbAdapter.open();
        ArrayList arrayList;
        if(subject.contains("history"))
            arrayList=dbAdapter.getTopFavorites();
         else if(subject.contains("random")){
            // Queries the "main" table directly with the adapter's column list, ordered by
            // SQLite's RANDOM() and limited to 500 rows, so each opening shows up to 500 stickers
            // in a new order.
            Cursor rawCursor = dbAdapter.database.query("main", dbAdapter.columns, null, null, null, null, "RANDOM()", "500");
            arrayList = DBAdapterEmoji.toFlowerList(rawCursor);
        }  else
        arrayList=dbAdapter.getBySubject(subject);

        // Runs after every branch, including the raw-cursor one, so the database is closed before
        // the grid is shown.
        dbAdapter.close();
        RecyclerView recyclerView = (RecyclerView) bottomSheetDialog.findViewById(R.id.recyclerview);
        new Simple_code();
        int columns = Simple_code.getColumnCount(context, 70f);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        TalkEmojiItemClickListener itemClickListener = new TalkEmojiItemClickListener(this, context, dbAdapter, bottomSheetDialog, 1);
        ListAdapterEmoji adapter = new ListAdapterEmoji(context, arrayList, 1, itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a new bottom sheet on each call. The sound switch starts from "switch_sound_chat",
     * which defaults to true when unset, and SoundSwitchListener code 0 handles its changes. The
     * two VIP options get VipFeatureClickListener codes 0 and 1.
     */
    public final void showChatSettings(Context context) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bottom_setting_chat, null));


        SwitchCompat switchCompat = (SwitchCompat) bottomSheetDialog.findViewById(R.id.switch_sound);
        switchCompat.setChecked(Prefs.getBoolean2("switch_sound_chat", true));
        VipFeatureClickListener featureClickListener = new VipFeatureClickListener(context,0);
        bottomSheetDialog.findViewById(R.id.old_chat).setOnClickListener(featureClickListener);

        bottomSheetDialog.findViewById(R.id.left_chat).setOnClickListener(new VipFeatureClickListener(context,1));
        switchCompat.setOnCheckedChangeListener(new SoundSwitchListener(0));

        bottomSheetDialog.show();
    }

    /**
     * Posts a message and leaves the input box as it is. A non-cancellable loading sheet is shown
     * first, with its negative button wired to the same queue. RetryResponseHandler codes 2 and 3
     * receive the reply and the error, and they get the text and type so they have what a retry
     * needs.
     */
    public final void sendNewTalk(Context context,String text,String type) {
        RequestQueue newRequestQueue = App.requestQueue(context);
        BottomSheetDialog createLoadingDialog = ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
        createLoadingDialog.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(newRequestQueue, context, createLoadingDialog, 2));
        createLoadingDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, "https://app.example/api/roman/chat/new_talk.php", new RetryResponseHandler(this, context,  createLoadingDialog,  text, type, 2), new RetryResponseHandler(this, context,  createLoadingDialog,  text, type,3)) {
            @Override
            public final Map<String, String> getParams() {
                HashMap<String, String> params = ScreenHelpers.params("pass", "API_PASSWORD_PLACEHOLDER");
                params.put("userid", String.valueOf(Prefs.getString2("google_id")));
                params.put("email", String.valueOf(Prefs.getString2("google_email")));
                params.put("token", String.valueOf(Prefs.getString2("google_token")));
                new Simple_code();
                String encodedTitle = Simple_code.encodeBase64(Prefs.getString2("google_username"));
                params.put("title", String.valueOf(encodedTitle));
                new Simple_code();
                String encodedText = Simple_code.encodeBase64(text);
                params.put("text", String.valueOf(encodedText));
                params.put("bookid", talkLink);
                params.put("type", type);
                return params;
            }
        };
        // Stored so onDestroy can cancel the send if the screen closes while it is in flight.
        this.pendingRequest = request;
        newRequestQueue.add(request);
    }

    /**
     * Matches sendNewTalk except that it empties the input box before sending and uses handler
     * codes 0 and 1 and cancel code 1. The text was already passed in, so clearing the field does
     * not change what is posted.
     */
    public final void sendNewTalkWithClear(Context context,String text,String type) {
        RequestQueue newRequestQueue = App.requestQueue(context);
        BottomSheetDialog createLoadingDialog = ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
        createLoadingDialog.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(newRequestQueue, context, createLoadingDialog, 1));
        createLoadingDialog.show();
        // The box is cleared as soon as the loading sheet appears, before any reply, so the text
        // exists afterwards only in this call's arguments and the handlers.
        messageInput.setText("");
        StringRequest request = new StringRequest(Request.Method.POST, "https://app.example/api/roman/chat/new_talk.php", new RetryResponseHandler(this, context,  createLoadingDialog,  text, type, 0), new RetryResponseHandler(this, context,  createLoadingDialog,  text, type, 1)) {
            @Override
            public final Map<String, String> getParams() {
                HashMap<String, String> params = ScreenHelpers.params("pass", "API_PASSWORD_PLACEHOLDER");
                params.put("userid", String.valueOf(Prefs.getString2("google_id")));
                params.put("email", String.valueOf(Prefs.getString2("google_email")));
                params.put("token", String.valueOf(Prefs.getString2("google_token")));
                new Simple_code();
                String encodedTitle = Simple_code.encodeBase64(Prefs.getString2("google_username"));
                params.put("title", String.valueOf(encodedTitle));
                new Simple_code();
                String encodedText = Simple_code.encodeBase64(text);
                params.put("text", String.valueOf(encodedText));
                params.put("bookid", talkLink);
                params.put("type", type);
                return params;
            }
        };
        // Replaces any earlier pending request, so a later cancel in onDestroy reaches only this
        // send.
        this.pendingRequest = request;
        newRequestQueue.add(request);
    }
}

/*
 * Shows one book as a scrolling list of text rows read from the "main" table of the database that
 * DBAdapterNew opens for the intent's "link". Reading resumes at a position saved per link.
 * onCreate resolves the saved position, binds the views and calls init(), which queries the rows,
 * installs a RecyclerViewAdapter, scrolls to the position and wires the page slider. applyTheme
 * then colors the views and calls init() again. showSettingsDialog opens a bottom sheet whose
 * buttons go to listener classes and whose text-size slider stores the size and rebuilds the list.
 * The theme index and text size persist in Prefs under "theme" and "size_text".
 */
package app.obbefen.roman.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.R;
import app.obbefen.roman.adapter.DBAdapterNew;
import app.obbefen.roman.adapter.RecyclerViewAdapter;
import app.obbefen.roman.adapter.Sh_Flower;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Simple_code;
import app.obbefen.roman.lib.Ui_Design;

import listeners.ReadingDialogShowListener;
import listeners.ReadingOptionsClickListener;
import listeners.ReadingSettingsClickListener;
import listeners.ReloadOnDismissListener;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class ReadingActivity extends AppCompatActivity {

    /**
     * Row index used when no position is saved for a book.
     */
    public static final int defaultPosition = 0;
    public CoordinatorLayout rootLayout;
    public ProgressBar readProgress;
    public String bookTitle, bookLink;
    public SharedPreferences preferences;
    /**
     * savedPosition is the row init() scrolls to. savedPrefPosition holds only the value read from
     * this activity's private preferences in onCreate. themeIndex is the index passed to
     * Simple_code.getThemeColor and to the adapter.
     */
    public int savedPosition = 0, savedPrefPosition = 0, themeIndex = 0;
    public TextView toolbarTitle, numberText, progressText;
    public DBAdapterNew dbAdapter;
    public RecyclerView recyclerView;
    public FrameLayout dimLayer;
    public FloatingActionButton fab;
    public ImageButton settingsButton;
    public int textSize;
    public SeekBar scrollSeekBar, hiddenSeekBar1, hiddenSeekBar2, textSizeSeekBar, pagesSeekBar;
    public Toolbar toolbar;

    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reading);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();

        bookTitle = intent.getStringExtra("title");
        bookLink = intent.getStringExtra("link");
        // getPreferences is private to this activity and separate from Prefs. The key is
        // "savebook" plus the link, so each book keeps its own position, and a null link yields
        // "savebooknull".
        preferences = getPreferences(android.content.Context.MODE_PRIVATE);
        savedPrefPosition = preferences.getInt("savebook" + bookLink, defaultPosition);
        textSize = Prefs.getInt2("size_text", 16);
        themeIndex = Prefs.getInt2("theme", 0);
        // A positive position stored in this activity's own preferences is moved to the app-wide
        // value in Prefs, which init() and later opens read, and reset to 0 here.
        if (savedPrefPosition > 0) {
            savedPosition = savedPrefPosition;
            Prefs.putInt("savebook" + bookLink, savedPrefPosition);
            preferences.edit().putInt("savebook" + bookLink, defaultPosition).apply();
        } else {
            // init() reads this same Prefs key again, so the Prefs value is the one that takes
            // effect.
            savedPosition = Prefs.getInt2("savebook" + bookLink, defaultPosition);
        }

        dbAdapter = new DBAdapterNew(this, bookLink);

        toolbarTitle = findViewById(R.id.txttoolbar);
        numberText = findViewById(R.id.txtnumber);
        progressText = findViewById(R.id.txtprogress);

        toolbarTitle.setText(bookTitle);
        // The settings view, the fab and the settings button share ReadingOptionsClickListener and
        // are told apart by codes 0, 1 and 2.
        findViewById(R.id.setting).setOnClickListener(new ReadingOptionsClickListener(this, 0));
        
        toolbar = findViewById(R.id.toolbar);
        rootLayout = findViewById(R.id.drawer_layout);
        readProgress = findViewById(R.id.progressBar);
        pagesSeekBar = findViewById(R.id.seekbar_pages);
        dimLayer = findViewById(R.id.dim);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new ReadingOptionsClickListener(this, 1));

        settingsButton = findViewById(R.id.settings);
        settingsButton.setOnClickListener(new ReadingOptionsClickListener(this, 2));

        // applyTheme needs the views bound above, and it ends by calling init() again, so on
        // creation the list is built twice.
        init();
        applyTheme(themeIndex);
    }

    /**
     * Rebuilds the reader each call. It re-reads the saved position, opens the helper's writable
     * database and copies every "main" row into Sh_Flower (id from "id", title from "text", kind
     * from "fav"). It then closes the database and installs a new adapter built with the current
     * themeIndex and textSize. Theme and size changes reach the list only through this rebuild.
     */
    public final void init() {
        savedPosition = Prefs.getInt2("savebook" + bookLink, defaultPosition);
        dbAdapter.database = dbAdapter.dbHelper.getWritableDatabase();
        Cursor cursor = dbAdapter.database.query("main", dbAdapter.columns, null, null, null, null, null);
        ArrayList<Sh_Flower> arrayList = new ArrayList<>();
        // An empty table leaves the list empty, but the adapter is still installed.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Sh_Flower flower = new Sh_Flower();
                flower.id = cursor.getInt(cursor.getColumnIndex("id"));
                flower.title = cursor.getString(cursor.getColumnIndex("text"));
                flower.kind = cursor.getInt(cursor.getColumnIndex("fav"));
                arrayList.add(flower);
            }
        }
        cursor.close();
        // After closing, the list holds only copied values, and no cursor stays open.
        dbAdapter.dbHelper.close();

        recyclerView = findViewById(R.id.recyclerview);
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(this, arrayList, bookLink, recyclerView, numberText, themeIndex, textSize, readProgress, progressText);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        // scroll to saved position
        recyclerView.scrollToPosition(savedPosition);

        // The page slider copies readProgress's max and progress once per init() call.
        pagesSeekBar.setMax(readProgress.getMax());
        pagesSeekBar.setProgress(readProgress.getProgress());
        pagesSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the last value from onProgressChanged. It is 0 until the slider moves, so a
            // touch without a drag scrolls to row 0.
            int progress = 0;

            @Override
            @SuppressLint("SetTextI18n")
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Above 100 the target is one row back. For example, 250 scrolls to row 249, 101
                // and 100 both scroll to row 100, and 50 scrolls to row 50.
                if (progress > 100) {
                    recyclerView.scrollToPosition(progress - 1);
                } else {
                    recyclerView.scrollToPosition(progress);
                }
            }
        });

    }

    /**
     * Saves the index under "theme" and fetches colors 0, 1 and 3 from Simple_code. It sets the
     * status-bar icon style, then uses the primary color for backgrounds and system bars, the text
     * color for text and the settings icon, and the accent for the progress and slider drawables.
     * It ends with init() so that the list is rebuilt with the new index.
     */
    public final void applyTheme(int index) {
        themeIndex = index;
        Prefs.putInt("theme", index);
        Simple_code simpleCode = new Simple_code();

        int primaryColor = simpleCode.getThemeColor(this, index, 0);
        int textColor = simpleCode.getThemeColor(this, index, 1);
        simpleCode.getThemeColor(this, index, 2);
        int accentColor = simpleCode.getThemeColor(this, index, 3);

        if (index == 0) {
            Boolean isDarkThemeOn;
            Ui_Design uiDesign = new Ui_Design();
            // Keeps only the night bits of uiMode. Undefined and unknown values count as light.
            int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (currentNightMode) {
                case Configuration.UI_MODE_NIGHT_NO:
                    // Night mode is not active, we're using the light theme
                    isDarkThemeOn = false;
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    // Night mode is active, we're using dark theme
                    isDarkThemeOn = true;
                    break;
                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    isDarkThemeOn = false;
                    break;
                default:
                    isDarkThemeOn = false;
            }

            if (isDarkThemeOn) {
                uiDesign.clearLightStatusBar(this);
            } else {
                uiDesign.setLightStatusBar(this);
            }
        } else if (index < 5) {
            Ui_Design uiDesign = new Ui_Design();
            uiDesign.setLightStatusBar(this);
        } else {
            Ui_Design uiDesign = new Ui_Design();
            uiDesign.clearLightStatusBar(this);
        }

        settingsButton.setColorFilter(textColor);
        // SRC_IN keeps each drawable's shape and replaces its color with the accent.
        readProgress.getProgressDrawable().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        pagesSeekBar.getProgressDrawable().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        pagesSeekBar.getThumb().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);

        progressText.setTextColor(textColor);
        toolbarTitle.setTextColor(textColor);
        numberText.setTextColor(textColor);

        toolbar.setBackgroundColor(primaryColor);
        rootLayout.setBackgroundColor(primaryColor);
        getWindow().setStatusBarColor(primaryColor);
        getWindow().setNavigationBarColor(primaryColor);

        init();
    }

    public final void showSettingsDialog() {
        // Builds a fresh bottom sheet on every call. The layout must contain every id looked up
        // below, because a missing view returns null and the following setOnClickListener would
        // throw. Swatches c0 to c6 map to ReadingSettingsClickListener codes 2 to 8, font_sort
        // maps to 1 and tv2 to 0, while tv1 uses ReadingOptionsClickListener 3.
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_reading);
        
        dialog.setOnShowListener(new ReadingDialogShowListener(this));
        dialog.setOnDismissListener(new ReloadOnDismissListener(this, 0));
        
        Prefs.getInt2("font_familyz", 0);
        View tvOut = dialog.findViewById(R.id.font_sort);
        tvOut.setOnClickListener(new ReadingSettingsClickListener(this, dialog, 1));

        View c0 = dialog.findViewById(R.id.c0);
        c0.setOnClickListener(new ReadingSettingsClickListener(this, dialog, 2));

        View c1 = dialog.findViewById(R.id.c1);
        c1.setOnClickListener(new ReadingSettingsClickListener(this, dialog, 3));

        View c2 = dialog.findViewById(R.id.c2);
        c2.setOnClickListener(new ReadingSettingsClickListener(this, dialog, 4));

        View c3 = dialog.findViewById(R.id.c3);
        c3.setOnClickListener(new ReadingSettingsClickListener(this, dialog, 5));

        View c4 = dialog.findViewById(R.id.c4);
        c4.setOnClickListener(new ReadingSettingsClickListener(this, dialog, 6));

        View c5 = dialog.findViewById(R.id.c5);
        c5.setOnClickListener(new ReadingSettingsClickListener(this, dialog, 7));

        View c6 = dialog.findViewById(R.id.c6);
        c6.setOnClickListener(new ReadingSettingsClickListener(this, dialog, 8));

        View img1 = dialog.findViewById(R.id.tv1);
        img1.setOnClickListener(new ReadingOptionsClickListener(this, 3));

        View img2 = dialog.findViewById(R.id.tv2);
        img2.setOnClickListener(new ReadingSettingsClickListener(this, dialog, 0));

        scrollSeekBar = dialog.findViewById(R.id.seekBar);
        hiddenSeekBar1 = dialog.findViewById(R.id.seekBar0);
        hiddenSeekBar2 = dialog.findViewById(R.id.seekBar1);
        textSizeSeekBar = dialog.findViewById(R.id.seekBar2);
        // seekBar0 and seekBar1 are hidden, so only the scroll slider and the text-size slider
        // appear.
        hiddenSeekBar1.setVisibility(View.GONE);
        hiddenSeekBar2.setVisibility(View.GONE);

        // Behaves like the page slider in init(): a touch without a drag goes to row 0, and values
        // above 100 go one row back.
        scrollSeekBar.setMax(readProgress.getMax());
        scrollSeekBar.setProgress(readProgress.getProgress());
        scrollSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            @SuppressLint("SetTextI18n")
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (progress > 100) {
                    recyclerView.scrollToPosition(progress - 1);
                } else {
                    recyclerView.scrollToPosition(progress);
                }
            }
        });

        // The slider position is the size minus 8, so size 8 sits at progress 0 and the default 16
        // sits at 8.
        textSizeSeekBar.setProgress(textSize - 8);
        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Starts at the slider's position, so a touch without a drag keeps the current size.
            int progress = textSize - 8;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves and applies progress plus 8, so progress 10 gives size 18. init() then
                // rebuilds the list at the new size while the sheet stays open.
                Prefs.putInt("size_text", progress + 8);
                textSize = progress + 8;
                init();
            }
        });

        dialog.show();
    }

}

/*
 * Shows one text read-only. It fetches the text by book and text id from a public endpoint and
 * styles it with the stored size, font and theme colours. onCreate reads the extras, binds the
 * views, starts loadText, then applies the styling. loadText keeps its request in loadRequest so
 * onDestroy can cancel it.
 */
package app.obbefen.roman.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.ScreenHelpers;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.navigation.ui.c_2;

import app.obbefen.roman.R;
import app.obbefen.roman.lib.App;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.RandomString;
import app.obbefen.roman.lib.Simple_code;

import listeners.ActionCallback;
import listeners.BottomSheetClickListener;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class TextViewActivity extends AppCompatActivity {

    public int textId, bookId;
    public String title;
    public TextView toolbarTitle, textView;
    public CoordinatorLayout drawerLayout;
    public Toolbar toolbar;
    public StringRequest loadRequest;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_textview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final Intent intent = getIntent();
        // Like the editor, both ids default to 1 when the intent lacks them.
        textId = intent.getIntExtra("id", 1);
        bookId = intent.getIntExtra("bookid", 1);
        title = intent.getStringExtra("title");

        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.txttoolbar);
        textView = findViewById(R.id.textview);
        NestedScrollView nestedScrollView = findViewById(R.id.nasted_scrool);

        loadText(this);

        toolbarTitle.setText(title);
        // The size comes from the same "size_text" preference as the editor, with a default of 16
        // sp.
        textView.setTextSize(Prefs.getInt2("size_text", 16));

        int theme_id = Prefs.getInt2("theme", 0);
        int color_bg = new Simple_code().getThemeColor(this, theme_id, 0);
        int color_text = new Simple_code().getThemeColor(this, theme_id, 1);
        int color_icon = new Simple_code().getThemeColor(this, theme_id, 2);
        int color_tint = new Simple_code().getThemeColor(this, theme_id, 3);

        try {
            // A font failure is ignored, and the view keeps its default typeface.
            textView.setTypeface(new Simple_code().getAppFont(this));
        } catch (Exception ignored) {
        }

        toolbarTitle.setTextColor(color_text);
        textView.setTextColor(color_text);

        toolbar.setBackgroundColor(color_bg);
        drawerLayout.setBackgroundColor(color_bg);

        getWindow().setStatusBarColor(color_bg);
        getWindow().setNavigationBarColor(color_bg);
    }

    /**
     * Unlike the editor's load, the URL carries no account values, only the two ids and a fresh
     * RandomString value. Code 5 selects the cancel action of the loading sheet.
     */
    public final void loadText(Context context) {
        RequestQueue queue = App.requestQueue(context);
        BottomSheetDialog bottomSheetDialog = ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
        bottomSheetDialog.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(queue, context, bottomSheetDialog, 5));
        bottomSheetDialog.show();
        final String idpost_txt = String.valueOf(textId);
        final String idbook_txt = String.valueOf(bookId);
        String glass = new RandomString().nextString();
        String url = "https://server.example/api/roman/write/write_get_text_public.php?pass=READ_PASS_PLACEHOLDER&bookid=" + idbook_txt + "&id=" + idpost_txt + "&glass=" + glass;

        // On success the response goes to c_2 with code 4, and on error to ActionCallback with
        // code 2. Both receive the loading sheet.
        loadRequest = new StringRequest(Request.Method.GET, url, new c_2(4, this, bottomSheetDialog), new ActionCallback(this, bottomSheetDialog, context, 2));
        queue.add(loadRequest);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancels the load if it is still pending, so its listeners are not called after
        // destruction.
        if (loadRequest != null) loadRequest.cancel();
    }
}

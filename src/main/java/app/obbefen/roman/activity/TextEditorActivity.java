/*
 * Loads one stored text for a book from the server into an editor, counts its characters against a
 * limit of 200000, and posts the edited text back. onCreate reads the ids and title from the
 * launching intent, binds the views, starts loadText, then applies the saved text size, font and
 * theme colours. loadText and saveText each show a loading bottom sheet whose negative button gets
 * a BottomSheetClickListener. Each keeps its request in a field so onDestroy can cancel it. Back
 * presses always open a dialog, and leaving the screen goes through the static helpers, which call
 * callSuperBackPressed.
 */
package app.obbefen.roman.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.media.ScreenHelpers;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.navigation.ScreenClickListener;
import androidx.navigation.ui.c_2;

import app.obbefen.roman.R;
import app.obbefen.roman.lib.App;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.RandomString;
import app.obbefen.roman.lib.Simple_code;

import listeners.ActionCallback;
import listeners.BottomSheetClickListener;
import listeners.TextEditorClickListener;
import listeners.TextSaveListener;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.Map;

public class TextEditorActivity extends AppCompatActivity {

    public int textId, bookId;
    public String title;
    public TextView toolbarTitle, counterText;
    public EditText editText;
    public CoordinatorLayout drawerLayout;
    public Toolbar toolbar;
    /**
     * Used only in the counter text. Nothing shown here stops input beyond this length.
     */
    public final int maxLength = 200000;
    public StringRequest loadRequest, saveRequest;

    /**
     * Replaces the default back action, so back never leaves the screen directly. The three
     * buttons hand codes 0, 1 and 2 to TextEditorClickListener, and leaving happens only through
     * callSuperBackPressed.
     */
    @Override
    public final void onBackPressed() {
        new MaterialAlertDialogBuilder(this)
                .setTitle("توجه")
                .setMessage("هنوز متن را ذخیره نکرده اید لطفا پیش از خروج متن را ذخیره کنید")
                .setPositiveButton("ذخیره کردن", new TextEditorClickListener(this, 0))
                .setNegativeButton("خروج", new TextEditorClickListener(this, 1))
                .setNeutralButton("کپی متن", new TextEditorClickListener(this, 2))
                .show();
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_texteditor);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final Intent intent = getIntent();
        // Both ids fall back to 1 when the extra is absent, so a launch without extras asks for
        // text 1 of book 1.
        textId = intent.getIntExtra("id", 1);
        bookId = intent.getIntExtra("bookid", 1);
        title = intent.getStringExtra("title");

        toolbarTitle = findViewById(R.id.txttoolbar);
        counterText = findViewById(R.id.txtnumber);
        editText = findViewById(R.id.edittxt);
        NestedScrollView nestedScrollView = findViewById(R.id.nasted_scrool);
        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);
        // Until the first edit, the counter shows "1/200000". After that the watcher replaces it
        // with the real length.
        counterText.setText("1/" + maxLength);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every change to the editor, however it was made. For example, 350
                // characters show as "350/200000".
                int number = editable.length();
                counterText.setText(number + "/" + maxLength);
            }
        });
        // The request runs through the queue, and its listeners are called later. The title, size
        // and colours below are set first.
        loadText(this);

        toolbarTitle.setText(title);
        // Uses the "size_text" preference with a default of 16. setTextSize with a single value
        // treats it as sp.
        editText.setTextSize(Prefs.getInt2("size_text", 16));


        findViewById(R.id.fab_new).setOnClickListener(new ScreenClickListener(1, this));

        // The same theme id is asked for four colour slots. Slots 0 and 1 give the background and
        // text colours applied below.
        int theme_id = Prefs.getInt2("theme", 0);
        int color_bg = new Simple_code().getThemeColor(this, theme_id, 0);
        int color_text = new Simple_code().getThemeColor(this, theme_id, 1);
        int color_icon = new Simple_code().getThemeColor(this, theme_id, 2);
        int color_tint = new Simple_code().getThemeColor(this, theme_id, 3);

        // If the font cannot be loaded, the exception is swallowed and the editor keeps its
        // default typeface.
        try {
            editText.setTypeface(new Simple_code().getAppFont(this));
        } catch (Exception ignored) {
        }

        toolbarTitle.setTextColor(color_text);
        counterText.setTextColor(color_text);
        editText.setTextColor(color_text);

        toolbar.setBackgroundColor(color_bg);
        drawerLayout.setBackgroundColor(color_bg);

        getWindow().setStatusBarColor(color_bg);
        getWindow().setNavigationBarColor(color_bg);
    }

    /**
     * Builds a GET URL from the two ids, the stored Google id, email and token, and a fresh
     * RandomString value. It then queues the request. The loading sheet is shown before the
     * request is added.
     */
    public final void loadText(Context context) {
        RequestQueue queue = App.requestQueue(context);
        BottomSheetDialog bottomSheetDialog = ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
        // Code 4 tells BottomSheetClickListener which action the sheet's cancel button performs
        // for this load.
        bottomSheetDialog.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(queue, context, bottomSheetDialog, 4));
        bottomSheetDialog.show();
        final String iduser_txt = String.valueOf(Prefs.getString2("google_id"));
        final String idpost_txt = String.valueOf(textId);
        final String idbook_txt = String.valueOf(bookId);
        final String email_txt = String.valueOf(Prefs.getString2("google_email"));
        final String token_txt = String.valueOf(Prefs.getString2("google_token"));
        String glass = new RandomString().nextString();
        String url = "https://server.example/api/roman/write/write_get_text.php?pass=READ_PASS_PLACEHOLDER&userid=" + iduser_txt + "&email=" + email_txt + "&bookid=" + idbook_txt + "&id=" + idpost_txt + "&token=" + token_txt + "&glass=" + glass;

        // On success the response goes to c_2 with code 3, and on error to ActionCallback with
        // code 1. Both receive the loading sheet shown above.
        loadRequest = new StringRequest(Request.Method.GET, url, new c_2(3, this, bottomSheetDialog), new ActionCallback(this, bottomSheetDialog, context, 1));
        queue.add(loadRequest);
    }

    /**
     * Posts the given text together with the book id, text id and account fields. text is captured
     * as final because getParams reads it later, when Volley builds the request body.
     */
    public final void saveText(Context context, final String text) {
        RequestQueue queue = App.requestQueue(context);
        BottomSheetDialog bottomSheetDialog = ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
        bottomSheetDialog.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(queue, context, bottomSheetDialog, 3));
        bottomSheetDialog.show();
        // Separate TextSaveListener instances, built from the same arguments, serve as both the
        // success and the error listener.
        saveRequest = new StringRequest(Request.Method.POST, "https://server.example/api/roman/write/write_retext.php", new TextSaveListener(this, context, bottomSheetDialog, text), new TextSaveListener(this, context, bottomSheetDialog, text)) {
            @Override
            public final Map<String, String> getParams() {
                Map<String, String> param = ScreenHelpers.params("pass", "WRITE_PASS_PLACEHOLDER");
                // Adds the account values under the field names userid, email and token, pairing
                // each with its Prefs key.
                ScreenHelpers.putAccount("google_id", param, "userid", "google_email", "email", "google_token", "token");
                param.put("text", String.valueOf(text));
                param.put("bookid", String.valueOf(bookId));
                param.put("id", String.valueOf(textId));
                return param;
            }
        };
        queue.add(saveRequest);
    }

    /**
     * Copies the editor's current contents to the clipboard with an empty label, shows a toast,
     * then leaves with the default back behaviour. The dialog is skipped.
     */
    public static void copyTextAndBack(TextEditorActivity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", activity.editText.getText().toString());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(activity, "متن در کلیپ بورد ذخیره شد", Toast.LENGTH_SHORT).show();
        activity.callSuperBackPressed();
    }

    /**
     * Performs the same steps as copyTextAndBack.
     */
    public static void copyTextAndFinish(TextEditorActivity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", activity.editText.getText().toString());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(activity, "متن در کلیپ بورد ذخیره شد", Toast.LENGTH_SHORT).show();
        activity.callSuperBackPressed();
    }

    /**
     * Leaves without copying or sending the text.
     */
    public static void exitWithoutSaving(TextEditorActivity activity) {
        activity.callSuperBackPressed();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancelling tells Volley not to deliver the response, so no callback runs against this
        // destroyed activity.
        if (saveRequest != null) saveRequest.cancel();
        if (loadRequest != null) loadRequest.cancel();
        findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(null);
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    // Leaves the screen without the unsaved-text dialog of onBackPressed.
    private void callSuperBackPressed() {
        super.onBackPressed();
    }
}

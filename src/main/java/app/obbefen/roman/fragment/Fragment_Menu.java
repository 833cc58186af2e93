/*
 * Builds the account menu screen and handles the user's rename requests. onCreateView inflates the
 * layout and gives each row an action code, through ScreenHelpers.setMenuAction or
 * MenuClickHandler. It then shows either the logged-in or the logged-out panel, based on a stored
 * preference, and onResume repeats that check. The rename methods show a loading bottom sheet and
 * post a StringRequest to the rename endpoint. They keep that request in stringRequest so
 * onDestroy can cancel it. The nested request classes build the POST form from a pass value, the
 * stored account fields and the new name. TextSizeSeekBarListener saves the chosen reading text
 * size once a drag ends.
 */
package app.obbefen.roman.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.ScreenHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.obbefen.roman.R;
import app.obbefen.roman.lib.App;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.RandomString;
import app.obbefen.roman.lib.Vip;

import app.roman.callback.WriteErrorListener;
import app.roman.callback.WriteInputConfirmListener;

import listeners.ActionCallback;
import listeners.BottomSheetClickListener;
import listeners.DialogDismissClickListener;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import fragmentcallbacks.GoogleSignInResponseListener;

import java.util.HashMap;
import java.util.Map;

public class Fragment_Menu extends Fragment {
    /**
     * These view fields are assigned only in onCreateView, and updateLoginState reads rootView,
     * txtName, txtEmail and imgProfilePic, so updateLoginState must not run before the view
     * exists.
     */
    public CardView signInButton;
    public TextView txtEmail, txtName;
    public ImageView imgProfilePic;
    public View rootView;

    /**
     * Holds the latest rename request so onDestroy can cancel it. Each rename call overwrites it,
     * so only the newest request is cancelled.
     */
    public StringRequest stringRequest;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // This is null until a rename has started. Cancelling here keeps a late reply from
        // reaching a destroyed fragment.
        if (stringRequest != null)
            stringRequest.cancel();
    }

    /**
     * Each of the six actions gets its own MenuClickHandler code, 23 to 28. These must not
     * collide with the codes 0 to 22 used in onCreateView.
     */
    public final void showChangeInfoDialog() {
        // requireActivity throws IllegalStateException if the fragment is not attached, so this
        // dialog can only be opened while the fragment is attached to an activity.
        BottomSheetDialog dialog = new BottomSheetDialog(requireActivity());
        dialog.setContentView(R.layout.bottom_change_info);

        // The rows can be looked up only after setContentView has put the layout into the dialog;
        // before that, findViewById has nothing to search.
        dialog.findViewById(R.id.action_change_social1).setOnClickListener(new MenuClickHandler(this, 23));
        dialog.findViewById(R.id.action_change_social2).setOnClickListener(new MenuClickHandler(this, 24));
        dialog.findViewById(R.id.action_change_social3).setOnClickListener(new MenuClickHandler(this, 25));
        dialog.findViewById(R.id.action_change_social4).setOnClickListener(new MenuClickHandler(this, 26));
        dialog.findViewById(R.id.action_change_name).setOnClickListener(new MenuClickHandler(this, 27));
        dialog.findViewById(R.id.action_change_pic).setOnClickListener(new MenuClickHandler(this, 28));

        dialog.show();
    }

    public final void renameUser(final Context c, final String name) {

        // The queue, the loading dialog and the context are shared with both the cancel button's
        // listener and the request's listeners, so either path can act on the same dialog.
        final RequestQueue queue = App.requestQueue(c);
        final BottomSheetDialog dialog1 = ScreenHelpers.bottomSheet(c, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
        dialog1.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(queue, c, dialog1, 20));

        dialog1.show();


        // Two separate GoogleSignInResponseListener instances serve as the success listener and
        // the error listener, and each gets the fragment, the context, the loading dialog and the
        // new name.
        StringRequest request1 = new RenameRequest(new GoogleSignInResponseListener(this, c, dialog1, name), new GoogleSignInResponseListener(this, c, dialog1, name), name);
        // Stored before queueing, so onDestroy can cancel it even while it is still in flight.
        stringRequest = request1;
        queue.add(request1);
    }

    /**
     * This works like renameUser, but success goes to ActionCallback with code 6 and failure goes
     * to WriteErrorListener, which also gets the model, with code 2.
     */
    public final void renameUserWithModel(final Context c, final String name, final String model) {

        final RequestQueue queue = App.requestQueue(c);
        final BottomSheetDialog dialog1 = ScreenHelpers.bottomSheet(c, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
        // The cancel button here uses BottomSheetClickListener code 19, while renameUser uses 20,
        // so the listener can tell the two loading sheets apart.
        dialog1.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(queue, c, dialog1, 19));

        dialog1.show();


        StringRequest request1 = new RenameWithModelRequest(new ActionCallback(this, c, dialog1, 6), new WriteErrorListener(this, c, dialog1, name, model, 2), name, model);
        stringRequest = request1;
        queue.add(request1);
    }


    public final void showIdInputDialog(String model) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireActivity());
        dialog.setContentView(R.layout.bottom_edittext);

        // The edit text, the send card and the cancel card must exist in bottom_edittext; they are
        // used right away with no null check.
        EditText editText = dialog.findViewById(R.id.edittxt);
        CardView sendButton = dialog.findViewById(R.id.btn_send);
        CardView cancelButton = dialog.findViewById(R.id.btn_cancel);

        // The hint is a fixed literal, not a string resource, so it does not follow the device
        // locale.
        editText.setHint("\u0644\u0637\u0641\u0627 \u0622\u064a\u062f\u06cc \u062e\u0648\u062f \u0631\u0627 \u0627\u0646\u06af\u0644\u06cc\u0633\u06cc \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f");

        // WriteInputConfirmListener gets the edit text itself, not its current text, so the input
        // is read when send is tapped, together with the model, under code 1.
        sendButton.setOnClickListener(new WriteInputConfirmListener(this, editText, model, dialog, 1));

        cancelButton.setOnClickListener(new DialogDismissClickListener(dialog, 17));

        dialog.show();
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_menu, container, false);



        txtName = rootView.findViewById(R.id.txtName);
        txtEmail = rootView.findViewById(R.id.txtEmail);
        imgProfilePic = rootView.findViewById(R.id.imgProfilePic);
        CardView cardPic = rootView.findViewById(R.id.card_pic);

        signInButton = rootView.findViewById(R.id.sign_in_button);

        // Vip sets up its own part of the menu from the context and the inflated root view.
        Vip listener = new Vip();
        listener.setupVipView(requireContext(), rootView);

        // Codes 0 to 22 are each used once, split between ScreenHelpers.setMenuAction and MenuClickHandler. A new row
        // needs an unused code.
        ScreenHelpers.setMenuAction(this, 0, rootView.findViewById(R.id.shareme));
        ScreenHelpers.setMenuAction(this, 11, rootView.findViewById(R.id.getapp));
        ScreenHelpers.setMenuAction(this, 15, rootView.findViewById(R.id.privacy));
        ScreenHelpers.setMenuAction(this, 16, rootView.findViewById(R.id.rateme));
        ScreenHelpers.setMenuAction(this, 17, rootView.findViewById(R.id.licence));
        ScreenHelpers.setMenuAction(this, 18, rootView.findViewById(R.id.mail_me));

        ScreenHelpers.setMenuAction(this, 19, rootView.findViewById(R.id.btn0));
        ScreenHelpers.setMenuAction(this, 20, rootView.findViewById(R.id.btn1));
        ScreenHelpers.setMenuAction(this, 21, rootView.findViewById(R.id.btn2));
        ScreenHelpers.setMenuAction(this, 22, rootView.findViewById(R.id.btn3));
        ScreenHelpers.setMenuAction(this, 1, rootView.findViewById(R.id.btn4));
        ScreenHelpers.setMenuAction(this, 2, rootView.findViewById(R.id.btn5));

        ScreenHelpers.setMenuAction(this, 3, rootView.findViewById(R.id.sign_out_button));



        signInButton.setOnClickListener(new MenuClickHandler(this, 4));



        ScreenHelpers.setMenuAction(this, 5, rootView.findViewById(R.id.language));
        ScreenHelpers.setMenuAction(this, 6, rootView.findViewById(R.id.settings_reding));
        ScreenHelpers.setMenuAction(this, 7, rootView.findViewById(R.id.settings_main));
        ScreenHelpers.setMenuAction(this, 8, rootView.findViewById(R.id.my_bookmark));
        ScreenHelpers.setMenuAction(this, 9, rootView.findViewById(R.id.my_blocking));
        ScreenHelpers.setMenuAction(this, 10, rootView.findViewById(R.id.my_bookmark_write));
        ScreenHelpers.setMenuAction(this, 12, rootView.findViewById(R.id.action_change_info));
        ScreenHelpers.setMenuAction(this, 13, rootView.findViewById(R.id.imgchange));

        rootView.findViewById(R.id.my_profile).setOnClickListener(new MenuClickHandler(this, 14));

        // A missing "google_accountz" preference reads as false, so a fresh install shows the
        // logged-out panel.
        updateLoginState(Prefs.getBoolean2("google_accountz",false));



        return rootView;
    }

    /**
     * Exactly one of the two panels is VISIBLE and the other is GONE, so the logged-in and
     * logged-out layouts never show together.
     */
    public final void updateLoginState(boolean isLoggedIn) {
        if (isLoggedIn) {

            rootView.findViewById(R.id.layout_logedin).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layout_logedout).setVisibility(View.GONE);

            try {
                FragmentActivity activity = requireActivity();
                // A new RandomString is appended as a query on each load, so the URL differs every
                // time. Together with DiskCacheStrategy.NONE and skipMemoryCache(true), the
                // picture is fetched again rather than served from Glide's caches, so a newly
                // changed photo shows up.
                Glide.with(activity).load("https://dl.service.example/roman/user/" + Prefs.getString2("google_email") + ".jpg?" + (new RandomString()).nextString()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imgProfilePic);
            } catch (NullPointerException ignored) {

            }

            // The name and email come straight from the stored preferences, not from the server
            // reply.
            txtName.setText(Prefs.getString2("google_username"));

            txtEmail.setText(Prefs.getString2("google_email"));
        } else {
            rootView.findViewById(R.id.layout_logedin).setVisibility(View.GONE);
            rootView.findViewById(R.id.layout_logedout).setVisibility(View.VISIBLE);
        }
    }


    public int selectedIndex = 0;
    public String currentText = "";

    @Override
    public final void onResume() {
        super.onResume();
        // The login flag is read again on every resume, so a sign-in or sign-out made on another
        // screen shows up when the user returns to this one.
        updateLoginState(Prefs.getBoolean2("google_accountz",false));
    }

    /**
     * Posts the new name with the stored account fields. Volley calls getParams when it builds the
     * form body, so the params are read at send time, not when the request is constructed.
     */
    static class RenameRequest extends StringRequest {
        public final String name;
        public RenameRequest(GoogleSignInResponseListener listener, GoogleSignInResponseListener errorListener, String name) {
            super(Method.POST, "https://service.example/api/roman/user_rename.php", listener, errorListener);
            this.name = name;
        }

        @Override
        public final Map<String, String> getParams() {
            HashMap<String, String> params = ScreenHelpers.params("pass", "YOUR_RENAME_PASS");
            ScreenHelpers.putAccount("google_id", params, "userid", "google_email", "email", "google_token", "token");
            // String.valueOf turns a null name into the text "null" instead of leaving the key
            // empty; for example, renameUser(c, null) sends name=null.
            params.put("name", String.valueOf(name));
            return params;
        }
    }

    /**
     * Same endpoint as RenameRequest, but it sends a different pass value plus the model field.
     */
    static class RenameWithModelRequest extends StringRequest {
        public final String name;
        public final String model;
        public RenameWithModelRequest(ActionCallback actionCallback, WriteErrorListener writeErrorListener, String name, String model) {
            super(Method.POST, "https://service.example/api/roman/user_rename.php", actionCallback, writeErrorListener);
            this.name = name;
            this.model = model;
        }

        @Override
        public final Map<String, String> getParams() {
            HashMap<String, String> params = ScreenHelpers.params("pass", "YOUR_RENAME_MODEL_PASS");
            ScreenHelpers.putAccount("google_id", params, "userid", "google_email", "email", "google_token", "token");
            params.put("name", String.valueOf(name));
            // Like name, a null model is sent as the text "null".
            params.put("model", String.valueOf(model));
            return params;
        }
    }

    /**
     * Tracks the seek bar as it moves but saves only when the drag ends, so Prefs is written once
     * per gesture rather than on every step. If the user touches without moving, the last stored
     * progress (0 at first) is saved, which gives size 8.
     */
    static class TextSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        public final TextView textSizePreview;
        public int progress;

        public TextSizeSeekBarListener(TextView textView) {
            textSizePreview = textView;
            progress = 0;
        }

        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.progress = progress;
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
            // the smallest selectable text size is 8
            int currentSize = this.progress + 8;
            // Example: progress 10 gives 10 + 8 = 18, which is stored under "size_text" and
            // applied to the preview.
            Prefs.putInt("size_text", currentSize);
            // TextView.setTextSize(float) reads the value in scaled pixels (sp), so the preview
            // follows the user's font-scale setting.
            textSizePreview.setTextSize((float) currentSize);
        }
    }

}

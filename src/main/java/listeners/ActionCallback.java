/*
 * Handles the result of a Volley request, choosing by kind how to update one screen. The owner,
 * view and extra fields are untyped and cast in each branch, so a caller must pass objects that
 * match the kind; a mismatch throws ClassCastException. The success branches either fill in an
 * author block from a JSON object or close a bottom sheet and show a server message. The error
 * branches either restore a list area or close a sheet and offer a retry dialog built with
 * DialogActionListener. Every branch except kind 3 of onResponse() first checks that the host
 * activity is not finishing.
 */
package listeners;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.R;
import app.obbefen.roman.activity.DescActivity;
import app.obbefen.roman.activity.TextEditorActivity;
import app.obbefen.roman.activity.TextViewActivity;
import app.obbefen.roman.activity.WriteActivityPublic;
import app.obbefen.roman.chat.ChatActivity;
import app.obbefen.roman.desc.Fragment_talk;
import app.obbefen.roman.fragment.Fragment_Menu;
import app.obbefen.roman.fragment.Fragment_Writeha;
import app.obbefen.roman.lib.Prefs;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kind maps to owner types differently in each path. onResponse() takes 3, 4, 5, and anything
 * else as Fragment_Menu. onErrorResponse() takes 0, 1, 2, and anything else as
 * Fragment_Writeha. No kind gives the same owner type in both, so an instance fits only one path.
 */
public final class ActionCallback implements Response.ErrorListener, Response.Listener {
    /**
     * Chooses the branch in both callbacks; it is fixed at construction, so one instance always
     * runs the same branch.
     */
    public final int kind;
    /**
     * Their meaning depends on kind. For kind 3 of onResponse(), owner is the WriteActivityPublic,
     * view is the TextView for the author name and extra is the ImageView for the thumbnail.
     */
    public final Object owner, view, extra;

    /**
     * kind comes last here, after the three objects it gives meaning to.
     */
    public ActionCallback(Object owner, Object view, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
        this.extra = extra;
    }

    /**
     * Kind 3 expects the response to be a JSONObject; every other kind expects a String message.
     * Any other type throws ClassCastException.
     */
    @Override
    public final void onResponse(Object response) {
        switch (kind) {
            case 3:
                WriteActivityPublic writeActivity = (WriteActivityPublic) owner;
                TextView textView = (TextView) view;
                ImageView thumbnail = (ImageView) extra;
                JSONObject object = (JSONObject) response;

                int id = WriteActivityPublic.DEFAULT_ID;
                try {
                    // A missing "name" or "email" throws JSONException and jumps to the catch,
                    // which only logs. The author layout's visibility is then left as it was.
                    String name = object.getString("name");
                    String email = object.getString("email");
                    // Only an email longer than 5 characters counts as a real author. An empty
                    // value, or one of exactly 5 characters, hides the whole author layout
                    // instead.
                    if(email.length() > 5) {
                        View card_write = writeActivity.findViewById(R.id.card_write);
                        // Tapping the author card goes to WriteCardClickListener with kind 1 and
                        // this email.
                        card_write.setOnClickListener(
                                new WriteCardClickListener(1, writeActivity, email));
                        textView.setText("نویسنده: " + name);
                        // An exception while starting the image load is only logged, so the layout
                        // below still becomes visible without a thumbnail.
                        try {
                            // The thumbnail address is built from the email, so each author has
                            // one image path.
                            Glide.with(writeActivity).
                                    load("https://dl.novelapp.example/roman/user/" + email + ".jpg").into(thumbnail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        writeActivity.findViewById(R.id.write_layout).setVisibility(View.VISIBLE);
                    } else writeActivity.findViewById(R.id.write_layout).setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                ChatActivity chatActivity = (ChatActivity) owner;
                Context ctx = (Context) view;
                // The cast requires a BottomSheetDialog, although only the AppCompatDialog methods
                // are used afterwards.
                AppCompatDialog bottomSheetDialog3 = (BottomSheetDialog) extra;
                String msg = (String) response;

                // ctx must be an Activity. If it is finishing, nothing is done: no toast appears
                // and the chat screen is not closed.
                if (!((Activity) ctx).isFinishing()) {
                    bottomSheetDialog3.dismiss();
                    Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
                    // Runs after the toast has been queued, so the message is shown as the chat
                    // screen closes.
                    chatActivity.finish();
                    break;
                }
                break;
            case 5:
                Fragment_talk fragment_talk = (Fragment_talk) owner;
                Context context3= (Context) this.view;
                AppCompatDialog bottomSheetDialog4 = (BottomSheetDialog) this.extra;
                String msg2 = (String) response;

                if (!((Activity) context3).isFinishing()) {
                    bottomSheetDialog4.dismiss();
                    // Restarts playback on the fragment's player before the talk list is
                    // refreshed.
                    fragment_talk.mediaPlayer.start();
                    // Polling is stopped before being re-armed with runnable 10000 ms (10 s)
                    // later. LoadNewTalk then fetches at once instead of waiting for that first
                    // tick.
                    fragment_talk.stopPolling();
                    fragment_talk.polling = true;
                    fragment_talk.handler.postDelayed(fragment_talk.runnable, 10000);
                    fragment_talk.LoadNewTalk();
                }
                break;
            default:
                // Any kind other than 3, 4 and 5 lands here, including 0, 1, 2 and negative
                // values.
                Fragment_Menu fragment_menu = (Fragment_Menu) owner;
                Context context4= (Context) this.view;
                AppCompatDialog bottomSheetDialog5 = (BottomSheetDialog) this.extra;
                String msg3 = (String) response;

                if (!((Activity) context4).isFinishing()) {
                    bottomSheetDialog5.dismiss();
                    Toast.makeText(context4, msg3, Toast.LENGTH_LONG).show();
                    // A missing "google_accountz" preference reads as false, so the menu then
                    // shows the signed-out state.
                    boolean googleaccount = Prefs.getBoolean2("google_accountz", false);
                    fragment_menu.updateLoginState(googleaccount);
                    break;
                }
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // The VolleyError is not inspected; only kind decides what the screen shows.
        switch (kind) {
            case 0:
                DescActivity descActivity = (DescActivity) owner;
                View progressView = (ProgressBar) view;
                View recyclerView = (RecyclerView) extra;

                // Even on failure the spinner is swapped for the list, so the user sees whatever
                // the list already holds rather than a spinner that never stops.
                if (!descActivity.isFinishing()) {
                    progressView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                TextEditorActivity textEditorActivity = (TextEditorActivity) owner;
                // Compared with kinds 4 and 5 of onResponse(), the roles are swapped: view holds
                // the sheet and extra holds the context.
                AppCompatDialog bottomSheetDialog = (BottomSheetDialog) view;
                Context context = (Context) extra;

                if (!textEditorActivity.isFinishing()) {
                    // The sheet is dismissed first. Retry goes through DialogActionListener with
                    // kind 1 and the passed context.
                    bottomSheetDialog.dismiss();
                    new MaterialAlertDialogBuilder(textEditorActivity)
                            .setMessage("دریافت اطلاعات با اشکال مواجه شد. لطفا مجددا تلاش کنید")
                            .setPositiveButton("تلاش مجدد",
                                    new DialogActionListener(1, textEditorActivity, context))
                            .show();
                }
                break;
            case 2:
                TextViewActivity textViewActivity2 = (TextViewActivity) owner;
                AppCompatDialog bottomSheetDialog2 = (BottomSheetDialog) view;
                Context context2 = (Context) extra;

                if (!textViewActivity2.isFinishing()) {
                    // Same order as kind 1, with DialogActionListener kind 2.
                    bottomSheetDialog2.dismiss();
                    new MaterialAlertDialogBuilder(textViewActivity2)
                            .setMessage("دریافت اطلاعات با اشکال مواجه شد. لطفا مجددا تلاش کنید")
                            .setPositiveButton("تلاش مجدد",
                                    new DialogActionListener(2, textViewActivity2, context2))
                            .show();
                }
                break;
            // Any kind other than 0, 1 and 2 lands here. extra must be a String, which is carried
            // into the retry.
            default:
                Fragment_Writeha fragment_Writeha = (Fragment_Writeha) owner;
                AppCompatDialog bottomSheetDialog4 = (BottomSheetDialog) view;
                String msg = (String) extra;

                // requireContext() throws IllegalStateException if the fragment is detached, and
                // the cast assumes it is hosted by an Activity.
                if (!((Activity) fragment_Writeha.requireContext()).isFinishing()) {
                    bottomSheetDialog4.dismiss();
                    // Retry uses DialogActionListener kind 5, carrying the message string.
                    new MaterialAlertDialogBuilder(fragment_Writeha.requireContext())
                            .setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید")
                            .setPositiveButton("تلاش مجدد",
                                    new DialogActionListener(5, fragment_Writeha, msg))
                            .show();
                }
        }
    }
}

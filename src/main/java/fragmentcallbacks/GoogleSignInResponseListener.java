/*
 * Handles the server reply to a sign-in registration sent from the menu's bottom sheet. On success
 * it closes the sheet, toasts the server's text, stores the username under "google_username", and
 * asks the menu to refresh its login state. On failure it closes the sheet and shows an alert
 * whose retry button hands the same username to a TalkDialogClickListener with kind 1. Both paths
 * do nothing if the activity is finishing.
 */
package fragmentcallbacks;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.obbefen.roman.fragment.Fragment_Menu;
import app.obbefen.roman.lib.Prefs;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.listeners.TalkDialogClickListener;

public final class GoogleSignInResponseListener implements Response.Listener, Response.ErrorListener {
    /**
     * Must be an Activity, since both callbacks cast it to check isFinishing.
     */
    private final Context context;
    private final Fragment_Menu menu;
    private final BottomSheetDialog dialog;
    private final String username;

    public GoogleSignInResponseListener(Fragment_Menu menu, Context context, BottomSheetDialog dialog, String username) {
        this.menu = menu;
        this.context = context;
        this.dialog = dialog;
        this.username = username;
    }

    @Override
    public void onResponse(Object response) {
        String response1 = (String) response;
        if (!((Activity) context).isFinishing()) {
            dialog.dismiss();
            // The reply body is shown to the user as is.
            Toast.makeText(context, response1, Toast.LENGTH_LONG).show();

            Prefs.putString("google_username", username);

            // The login state comes from the "google_accountz" flag, with false passed as the
            // fallback, not from the key just written.
            menu.updateLoginState(Prefs.getBoolean2("google_accountz", false));
        }
    }


    @Override
    public void onErrorResponse(VolleyError error) {

        if (!((Activity) context).isFinishing()) {
            dialog.dismiss();
            // The retry listener gets the menu, context and the same username, so a retry resends
            // the original name.
            new MaterialAlertDialogBuilder(menu.requireContext())
                    .setMessage("\u062b\u0628\u062a \u0628\u0627 \u0627\u0634\u06a9\u0627\u0644 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f. \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f")
                    .setPositiveButton("\u062a\u0644\u0627\u0634 \u0645\u062c\u062f\u062f", new TalkDialogClickListener((Fragment) menu, context, username, 1))
                    .show();
        }


    }
}

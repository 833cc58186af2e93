/*
 * Handles the result of a Google sign-out. On success it marks the activity signed out, clears the
 * stored account values and unsubscribes from the account's messaging topic. On failure it only
 * shows a long toast.
 */
package listeners;

import android.widget.Toast;

import app.obbefen.roman.activity.GoogleActivity;
import app.obbefen.roman.lib.Prefs;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.messaging.FirebaseMessaging;

public final class GoogleSignOutCallback implements ResultCallback<Status> {
    public final GoogleActivity activity;

    @Override
    public final void onResult(Status status) {
        if (status.isSuccess()) {

            activity.updateSignInState(false);

            // Read before it is cleared below, to leave the account's messaging topic
            String email = Prefs.getString2("google_email");

            Prefs.putBoolean("google_accountz", false);

            // Cleared fields are written as empty strings rather than removed.
            Prefs.putString("google_username", "");
            Prefs.putString("google_email", "");
            Prefs.putString("google_id", "");
            Prefs.putString("google_photo", "");

            Prefs.putString("google_token", "");
            // The VIP flag is reset together with the account, so it is not left set after
            // sign-out.
            Prefs.putBoolean("vip_account", false);

            FirebaseMessaging.getInstance().unsubscribeFromTopic(email);

        } else {
            // No stored value is changed on failure, so the saved sign-in data stays as it was.
            Toast.makeText(activity, "خروج از حساب کاربری نا موفق بود لطفا مجددا امتحان کنید", Toast.LENGTH_LONG).show();
        }
    }

    public GoogleSignOutCallback(GoogleActivity activity) {
        this.activity = activity;
    }

}

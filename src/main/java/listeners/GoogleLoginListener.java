/*
 * Handles the server reply to a Google login request, which Volley passes to either onResponse or
 * onErrorResponse. Every outcome closes the bottom-sheet dialog and refreshes the activity's
 * sign-in state. Only a parsable JSON reply whose google_account flag is true stores the profile
 * fields in Prefs and reports success.
 */
package listeners;

import android.widget.Toast;

import app.obbefen.roman.activity.GoogleActivity;
import app.obbefen.roman.lib.Prefs;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleLoginListener implements Response.Listener, Response.ErrorListener {
    public final GoogleActivity activity;
    public final BottomSheetDialog dialog;

    @Override
    public final void onErrorResponse(VolleyError error) {
        // A network or server failure shows a long toast, then closes the dialog and leaves the
        // activity signed out.
        Toast.makeText(this.activity, "خطا در ارتباط با سرور، لطفا مجددا امتحان کنید", Toast.LENGTH_LONG).show();
        this.dialog.dismiss();
        this.activity.updateSignInState(false);
    }

    @Override
    public final void onResponse(Object obj) {
        // Volley's raw listener type delivers an Object, and this cast assumes the request was a
        // string request.
        String response = (String) obj;
        try {
            JSONObject json = new JSONObject(response);
            // getBoolean throws JSONException if the key is missing or not boolean-like, which
            // lands in the catch branch below.
            if (json.getBoolean("google_account")) {
                Prefs.putBoolean("google_accountz", true);
                // All five fields are read before any is stored, so a missing one throws before
                // the profile strings are written; the google_accountz flag set just above is
                // already stored by then.
                String username = json.getString("google_username");
                String email = json.getString("google_email");
                String id = json.getString("google_id");
                String token = json.getString("google_token");
                String photo = json.getString("google_photo");
                Prefs.putString("google_username", username);
                Prefs.putString("google_email", email);
                Prefs.putString("google_id", id);
                Prefs.putString("google_photo", photo);
                Prefs.putString("google_token", token);
                Toast.makeText(this.activity.getApplicationContext(), "ورود با موفقیت انجام شد. اگر اشتراک فعال دارید نرم افزار را بسته و مجددا اجرا کنید", Toast.LENGTH_LONG).show();
                this.dialog.dismiss();
                this.activity.updateSignInState(true);
                return;
            }
            // A reply with google_account false shows an error toast and leaves the profile Prefs
            // untouched.
            Toast.makeText(this.activity.getApplicationContext(), "خطا لطفا مجددا امتحان کنید", Toast.LENGTH_LONG).show();
            this.dialog.dismiss();
            this.activity.updateSignInState(false);
        } catch (JSONException e) {
            // Malformed JSON or a missing field shows the parser's message and ends signed out,
            // the same as a server error.
            Toast.makeText(this.activity.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            this.dialog.dismiss();
            this.activity.updateSignInState(false);
        }
    }

    public GoogleLoginListener(GoogleActivity googleActivity, BottomSheetDialog bottomSheetDialog) {
        this.activity = googleActivity;
        this.dialog = bottomSheetDialog;
    }
}

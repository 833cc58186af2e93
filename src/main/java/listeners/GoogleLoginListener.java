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
        Toast.makeText(this.activity, "خطا در ارتباط با سرور، لطفا مجددا امتحان کنید", 1).show();
        this.dialog.dismiss();
        this.activity.updateSignInState(false);
    }

    @Override
    public final void onResponse(Object obj) {
        String response = (String) obj;
        try {
            JSONObject jSONObject = new JSONObject(response);
            if (jSONObject.getBoolean("google_account")) {
                Prefs.putBoolean("google_accountz", true);
                String username = jSONObject.getString("google_username");
                String string = jSONObject.getString("google_email");
                String string2 = jSONObject.getString("google_id");
                String string3 = jSONObject.getString("google_token");
                String string4 = jSONObject.getString("google_photo");
                Prefs.putString("google_username", username);
                Prefs.putString("google_email", string);
                Prefs.putString("google_id", string2);
                Prefs.putString("google_photo", string4);
                Prefs.putString("google_token", string3);
                Toast.makeText(this.activity.getApplicationContext(), "ورود با موفقیت انجام شد. اگر اشتراک فعال دارید نرم افزار را بسته و مجددا اجرا کنید", 1).show();
                this.dialog.dismiss();
                this.activity.updateSignInState(true);
                return;
            }
            Toast.makeText(this.activity.getApplicationContext(), "خطا لطفا مجددا امتحان کنید", 1).show();
            this.dialog.dismiss();
            this.activity.updateSignInState(false);
        } catch (JSONException e) {
            Toast.makeText(this.activity.getApplicationContext(), e.getMessage(), 1).show();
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

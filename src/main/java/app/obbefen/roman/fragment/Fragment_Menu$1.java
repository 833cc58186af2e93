package app.obbefen.roman.fragment;

import android.support.v4.media.a_2;

import com.android.volley.toolbox.StringRequest;

import fragmentcallbacks.GoogleSignInResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * POST request to the rename endpoint. The form fields are built in getParams.
 */
class Fragment_Menu$1 extends StringRequest {
    public final String val$name;
    public Fragment_Menu$1(GoogleSignInResponseListener googleSignInResponseListener, GoogleSignInResponseListener googleSignInResponseListener2, String str) {
        // Method 1 is Volley's Request.Method.POST.
        super(1, "https://service.example/api/roman/user_rename.php", googleSignInResponseListener, googleSignInResponseListener2);
        this.val$name = str;
    }

    @Override // com.android.volley.Request
    public final Map<String, String> getParams() {
        HashMap<String, String> params = a_2.y("pass", "YOUR_RENAME_PASS");
        a_2.D("google_id", params, "userid", "google_email", "email", "google_token", "token");
        // String.valueOf sends a null name as the text "null" rather than putting a null value
        // into the form.
        params.put("name", String.valueOf(val$name));
        return params;
    }
}

package app.obbefen.roman.fragment;

import android.support.v4.media.a_2;

import app.roman.callback.WriteErrorListener;

import listeners.ActionCallback;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Same endpoint as Fragment_Menu$1, but it sends a different pass value plus the model field.
 */
class Fragment_Menu$2 extends StringRequest {
    public final String val$name;
    public final String val$model;
    public Fragment_Menu$2(ActionCallback actionCallback, WriteErrorListener writeErrorListener, String str, String str2) {
        super(1, "https://service.example/api/roman/user_rename.php", actionCallback, writeErrorListener);
        this.val$name = str;
        this.val$model = str2;
    }

    @Override // com.android.volley.Request
    public final Map<String, String> getParams() {
        HashMap<String, String> params = a_2.y("pass", "YOUR_RENAME_MODEL_PASS");
        a_2.D("google_id", params, "userid", "google_email", "email", "google_token", "token");
        params.put("name", String.valueOf(val$name));
        // A null model is sent as the text "null", just as the name is.
        params.put("model", String.valueOf(val$model));
        return params;
    }
}

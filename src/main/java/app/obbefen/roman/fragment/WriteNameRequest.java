/*
 * A POST to a fixed endpoint that sends a name as a form field. Volley calls getParams to build
 * the form body: a fixed pass entry, account fields that putAccount adds into the same map, and
 * the name.
 */
package app.obbefen.roman.fragment;

import androidx.navigation.ui.c_2;

import listeners.ActionCallback;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class WriteNameRequest extends StringRequest {

    /**
     * The value sent as the name form field; it is set once in the constructor.
     */
    private final String name;

    public WriteNameRequest(c_2 listener, ActionCallback errorListener, String name) {
        super(Method.POST, "https://bookapp.example/api/roman/write_name.php", listener, errorListener);
        this.name = name;
    }

    @Override
    protected Map<String, String> getParams() {
        // The map starts with a fixed pass entry, and every later put adds to this same map.
        HashMap<String, String> param = android.support.v4.media.ScreenHelpers.params("pass", "API_PASSWORD_PLACEHOLDER");
        android.support.v4.media.ScreenHelpers.putAccount("google_id", param, "userid", "google_email", "email", "google_token", "token");
        // String.valueOf turns a null name into the text "null" instead of throwing.
        param.put("name", String.valueOf(name));
        return param;
    }
}

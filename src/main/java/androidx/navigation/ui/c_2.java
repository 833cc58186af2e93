package androidx.navigation.ui;

import app.obbefen.roman.activity.MainActivity;
import app.obbefen.roman.lib.Prefs;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Success listener of several requests; the mode picks the handling and a, b are what it acts on.
 */
public final class c_2 implements Response.Listener<String> {
    private final int mode;
    private final Object a;
    private final Object b;

    public c_2(int mode, Object a, Object b) {
        this.mode = mode;
        this.a = a;
        this.b = b;
    }

    @Override
    public void onResponse(String response) {
        switch (mode) {
            case 2:
                // Payment check: the reply holds the subscription state and its days left, the
                // only place these prefs are written. The check is then not repeated on resume.
                try {
                    JSONObject reply = new JSONObject(response);
                    Prefs.putBoolean("vip_account", reply.getBoolean("vip_account"));
                    Prefs.putInt("vip_account_day", reply.getInt("vip_account_day"));
                    ((MainActivity) a).googleAccountChecked = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}

package androidx.constraintlayout.core.state;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Callbacks of fire-and-forget requests (counters, payment checks): replies and errors are not
 * used, whatever the mode.
 */
public final class b_2 implements Response.Listener<String>, Response.ErrorListener {

    /** Every mode behaves the same, so the mode is not kept. */
    public b_2(int mode) {
    }

    @Override
    public void onResponse(String response) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }
}

/*
 * Sends a form-encoded POST whose fields are read from Prefs each time Volley builds the request
 * body, so values stored after construction are still sent. Responses and errors go to the two
 * listeners that MainActivity.checkPayment passes in.
 */
package app.obbefen.roman.activity;

import androidx.constraintlayout.core.state.b_2;
import androidx.navigation.ui.c_2;

import app.obbefen.roman.lib.Prefs;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class PaymentCheckRequest extends StringRequest {

    public PaymentCheckRequest(c_2 listener, b_2 errorListener) {
        super(Method.POST, "https://books.example/api/payment/check.php", listener, errorListener);
    }

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("pass", "YOUR_API_PASSWORD");
        params.put("userid", Prefs.getString2("google_id"));
        params.put("email", Prefs.getString2("google_email"));
        params.put("token", Prefs.getString2("google_token"));
        return params;
    }
}

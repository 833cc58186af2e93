/*
 * Builds a Volley POST request to the payment check endpoint. Its form body carries a fixed pass
 * value plus the Google user id, email and token stored in Prefs.
 */
package app.obbefen.roman.lib;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

//بررسی وضعیت پرداخت کاربر در سرور
class PaymentCheckRequest extends StringRequest {
    public PaymentCheckRequest(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, "https://shop.example/api/roman/payment/check.php", listener, errorListener);
    }

    @Override
    public final Map<String, String> getParams() {
        // A new map is built on each call, so the values come from Prefs when Volley builds the
        // body, not when the request object was created.
        HashMap<String, String> params = new HashMap<>();
        params.put("pass", "YOUR_API_PASS");
        params.put("userid", Prefs.getString2("google_id"));
        params.put("email", Prefs.getString2("google_email"));
        params.put("token", Prefs.getString2("google_token"));
        return params;
    }
}

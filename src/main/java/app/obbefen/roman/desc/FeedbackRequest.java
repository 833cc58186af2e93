/*
 * Form POST that sends a user's rating and comment for one book to feedback_new.php. The rating
 * and comment are fixed when the request is built. The account id, email and token are read from
 * Prefs only when Volley asks for the body, and the book is identified by the owner's bookLink.
 */
package app.obbefen.roman.desc;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import app.obbefen.roman.lib.Prefs;
import listeners.FeedbackRetryErrorListener;

class FeedbackRequest extends StringRequest {

    public final Fragment_book owner;
    public final int rating;
    public final String comment;

    public FeedbackRequest(Fragment_book owner, Response.Listener<String> listener, FeedbackRetryErrorListener errorListener, String comment, int rating) {
        super(Method.POST, "https://novels.example/api/roman/feedback_new.php", listener, errorListener);
        this.owner = owner;
        this.comment = comment;
        this.rating = rating;
    }

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("pass", "YOUR_FEEDBACK_PASS");
        params.put("userid", Prefs.getString2("google_id"));
        params.put("email", Prefs.getString2("google_email"));
        params.put("token", Prefs.getString2("google_token"));
        // String.valueOf sends a null comment as the text "null" instead of failing.
        params.put("comment", String.valueOf(comment));
        params.put("bookid", String.valueOf(owner.bookLink));
        params.put("rate", String.valueOf(rating));
        return params;
    }
}

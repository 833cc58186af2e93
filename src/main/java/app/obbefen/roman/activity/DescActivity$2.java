package app.obbefen.roman.activity;

import android.support.v4.media.a_2;

import androidx.navigation.ui.c_2;

import listeners.RetryErrorCriticalSection;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class DescActivity$2 extends StringRequest {

    public final DescActivity activity;

    public final String comment;

    public final int rate;

    public DescActivity$2(DescActivity activity, c_2 r, RetryErrorCriticalSection codeSmarter, String comment, int rate) {
      // Method 1 is POST in Volley. The reply goes to the listener passed as r and errors to
      // codeSmarter.
      super(1, "https://books.example/api/novel/feedback_new.php", r, codeSmarter);
      this.activity = activity;
      this.comment = comment;
      this.rate = rate;
    }

  @Override

  public Map<String, String> l() {

    final HashMap<String, String> map = a_2.y("pass", "YOUR_FEEDBACK_NEW_PASS");
    a_2.D("google_id", map, "userid", "google_email", "email", "google_token", "token");
    map.put("comment", String.valueOf(comment));
    // bookid carries downloadLink, not the numeric bookId. It matches the key used for the saved
    // feedback draft and rate.
    map.put("bookid", String.valueOf(activity.downloadLink));
    map.put("rate", String.valueOf(rate));

    return map;

  }

}

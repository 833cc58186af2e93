package app.obbefen.roman.adapter;

import app.roman.callback.WriteResultListener;
import app.roman.callback.WriteErrorListener;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * POST request that removes a part; built only by ListAdapterWritePart.removePart.
 */
class ListAdapterWritePart$1 extends StringRequest {
  public final String val$name;
  public final String val$id;

  public ListAdapterWritePart$1(WriteResultListener listener, WriteErrorListener errorListener, String name, String id){
    super(Request.Method.POST, "https://service.example/api/roman/write_part_remove.php", listener, errorListener);
    this.val$name = name;
    val$id = id;
  }
  
  @Override
  public final Map<String, String> l() {
    Map<String, String> parmas = android.support.v4.media.a_2.y("pass", "YOUR_API_PASS");
    android.support.v4.media.a_2.D("google_id", parmas, "userid", "google_email", "email", "google_token", "token");
    // String.valueOf turns a null name or id into the text "null" instead of leaving the key out.
    parmas.put("name", String.valueOf(val$name));
    parmas.put("id", String.valueOf(val$id));

    return parmas;
  }
}

/*
 * Posts the fragment's bookDbId as "idb" with a fixed "idzz" of "4" to add.php. DownloadTask
 * queues it once a downloaded zip exists on disk, ignores the reply and only prints errors.
 */
package app.obbefen.roman.desc;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class BookAddRequest extends StringRequest {
    public final Fragment_book owner;

    public BookAddRequest(Fragment_book owner, Response.Listener<String> directListener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, "https://novels.example/api/roman/add.php", directListener, errorListener);
        this.owner = owner;
    }

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("idb", String.valueOf(owner.bookDbId));
        params.put("idzz", "4");
        return params;
    }
}

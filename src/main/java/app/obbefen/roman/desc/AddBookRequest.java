package app.obbefen.roman.desc;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POST whose form fields come from getParams(): the fragment's bookId under "idb" and the fixed
 * value "7" under "idzz".
 */
class AddBookRequest extends StringRequest {
    public final Fragment_book_write_public fragment;
    public AddBookRequest(Fragment_book_write_public fragment,
                          Response.Listener<String> listener, Response.ErrorListener error) {
        super(Method.POST, "https://books.example/api/novel/add.php", listener, error);
        this.fragment = fragment;
    }

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("idb", String.valueOf(fragment.bookId));
        params.put("idzz", "7");

        return params;
    }
}

/*
 * A GET string request for new chat messages. When the device has no connection, it hands a cached
 * reply to the success listener instead of the error.
 */
package app.obbefen.roman.desc;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.listeners.ChatFetchListener;
import app.listeners.ChatLoadListener;

class TalkNewRequest extends StringRequest {

    public TalkNewRequest(String url, ChatLoadListener chatLoadCallback, ChatFetchListener chatFetchCallback) {
        super(Request.Method.GET, url, chatLoadCallback, chatFetchCallback);
    }

    @Override
    public final void deliverError(VolleyError volleyError) {
        // Without a connection, deliver the cached response instead of the error
        if (volleyError instanceof NoConnectionError) {
            // getCacheEntry holds an entry only when Volley attached one for this request's key.
            // Its stored bytes and headers are parsed again as a fresh reply.
            Cache.Entry entry = getCacheEntry();
            if (entry != null) {
                super.deliverResponse(parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders)).result);
                return;
            }
        }
        // With no cache entry, or for any other error, ChatFetchListener receives the error.
        super.deliverError(volleyError);
    }

    @Override
    public final VolleyError parseNetworkError(VolleyError volleyError) {
        return volleyError;
    }

    @Override
    public final void deliverResponse(String response) {
        super.deliverResponse(response);
    }

}

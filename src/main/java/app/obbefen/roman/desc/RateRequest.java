/*
 * GET request for a book's feedback list that answers from Volley's cache instead of failing when
 * the device is offline. Only a NoConnectionError with a cached entry becomes a response; every
 * other error reaches the error listener unchanged.
 */
package app.obbefen.roman.desc;

import listeners.ResponseHandler;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

class RateRequest extends StringRequest {
    public RateRequest(String url, ResponseHandler listener, BookLoadListener errorListener) {
        super(Request.Method.GET, url, listener, errorListener);
    }

    @Override
    public final VolleyError parseNetworkError(VolleyError volleyError) {
        return volleyError;
    }

    @Override
    public final void deliverError(VolleyError error) {
        // When offline, fall back to the cached response if there is one.
        if (error instanceof NoConnectionError) {
            Cache.Entry entry = getCacheEntry();
            if (entry != null) {
                // Rebuilds a NetworkResponse from the cached bytes and headers so StringRequest
                // decodes them like a live reply, then passes the string to the response listener.
                super.deliverResponse(parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders)).result);
                return;
            }
        }
        super.deliverError(error);
    }

    @Override
    public final void deliverResponse(String response) {
        super.deliverResponse(response);
    }
}

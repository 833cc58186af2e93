/*
 * A GET StringRequest for the first page of the ad list. It reports to WriteAdResponseHandler
 * success and error listeners. When the failure is a NoConnectionError and Volley holds a cache
 * entry for the URL, the cached body is delivered as a normal success. All other paths pass
 * through to StringRequest unchanged.
 */
package app.obbefen.roman.fragment;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import fragmentcallbacks.WriteAdResponseHandler;

class WriteAdRequest extends StringRequest {

    public WriteAdRequest(String url, WriteAdResponseHandler listener, WriteAdResponseHandler errorListener) {
        super(Method.GET, url, listener, errorListener);
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError error) {
        return error;
    }

    @Override
    protected void deliverResponse(String response) {
        super.deliverResponse(response);
    }

    // Without a connection, deliver the cached response if there is one.
    @Override
    public void deliverError(VolleyError error) {
        // Other error types, such as timeouts or server errors, go straight to the error listener.
        if (error instanceof NoConnectionError) {
            // Null when nothing for this URL is in Volley's cache, and then the no-connection
            // error is reported.
            Cache.Entry entry = getCacheEntry();
            if (entry != null) {
                // The cached bytes are parsed with their stored headers, so the decoding matches
                // what a fresh response would get.
                Response<String> response = parseNetworkResponse(new NetworkResponse(
                        entry.data,
                        entry.responseHeaders
                ));
                // The cached text reaches the success listener the same way a fresh body does.
                super.deliverResponse(response.result);
            } else {
                super.deliverError(error);
            }
        } else {
            super.deliverError(error);
        }
    }
}

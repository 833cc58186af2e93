package app.obbefen.roman.fragment;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import fragmentcallbacks.SearchResponseHandler;

/**
 * GET search request. On NoConnectionError it delivers a cached body as a success instead of an
 * error.
 */
class Fragment_Search$4 extends StringRequest {
    public Fragment_Search$4(String FullUrl, SearchResponseHandler searchResponseHandler, SearchResponseHandler searchResponseHandler2) {
        super(Method.GET, FullUrl, searchResponseHandler, searchResponseHandler2);
    }

    @Override // com.android.volley.Request
    public final VolleyError parseNetworkError(VolleyError volleyError) {
        return volleyError;
    }

    @Override
    public final void deliverResponse(String response) {
        super.deliverResponse(response);
    }

    @Override // com.android.volley.Request
    public final void deliverError(VolleyError error) {
        Cache.Entry entry;
        // without a connection, fall back to the cached response if there is one
        if (!(error instanceof NoConnectionError) || (entry = getCacheEntry()) == null) {
            super.deliverError(error);
        } else {
            // A cache entry exists only if Volley stored an earlier response for this URL. It is
            // parsed the same way as live data, so the listener gets the same string form.
            super.deliverResponse(parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders)).result);
        }
    }
}

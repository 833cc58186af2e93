package app.obbefen.roman.fragment;

import com.android.volley.toolbox.StringRequest;

import fragmentcallbacks.SeasenResponseHandler;

/**
 * Plain GET with no cache fallback, so a lost connection goes straight to the error handler.
 */
class Fragment_Seasen$1 extends StringRequest {
    public Fragment_Seasen$1(String FullUrl, SeasenResponseHandler seasenResponseHandler, SeasenResponseHandler seasenResponseHandler2) {
        super(Method.GET, FullUrl, seasenResponseHandler, seasenResponseHandler2);
    }
}

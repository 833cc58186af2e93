/*
 * A plain GET StringRequest that sends the body to a ResponseHandler and errors to a
 * ListErrorListener, using Volley's default parsing and error delivery.
 */
package app.obbefen.roman.fragment;

import androidx.constraintlayout.core.state.ListErrorListener;

import listeners.ResponseHandler;

import com.android.volley.toolbox.StringRequest;

class WriteBookListRequest extends StringRequest {

    public WriteBookListRequest(String url, ResponseHandler listener, ListErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }
}

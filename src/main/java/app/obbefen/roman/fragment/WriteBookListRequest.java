package app.obbefen.roman.fragment;

import androidx.constraintlayout.core.state.a_2;

import listeners.ResponseHandler;

import com.android.volley.toolbox.StringRequest;

class WriteBookListRequest extends StringRequest {

    public WriteBookListRequest(String url, ResponseHandler listener, a_2 errorListener) {
        super(Method.GET, url, listener, errorListener);
    }
}

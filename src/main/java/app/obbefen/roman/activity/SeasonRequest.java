/*
 * Issues a Volley GET for a string body, sending both the result and any error to WriteListLoader
 * callbacks.
 */
package app.obbefen.roman.activity;

import listeners.WriteListLoader;

import com.android.volley.toolbox.StringRequest;

class SeasonRequest extends StringRequest {
    public SeasonRequest(String url, WriteListLoader listener, WriteListLoader onErrorListener) {
        super(Method.GET, url, listener, onErrorListener);
    }
}

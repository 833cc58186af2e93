/*
 * A plain GET string request for the full chat history, whose reply and error both go to
 * ChatFetchListener instances.
 */
package app.obbefen.roman.desc;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import app.listeners.ChatFetchListener;

class TalkRequest extends StringRequest {

    public TalkRequest(String url, ChatFetchListener chatHistoryCallback, ChatFetchListener chatFetchCallback) {
        super(Request.Method.GET, url, chatHistoryCallback, chatFetchCallback);
    }
}

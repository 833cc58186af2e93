package app.listeners;

import app.obbefen.roman.chat.ListModelChat;
import app.obbefen.roman.desc.Fragment_talk;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to a poll for new chat messages. It adds entries whose id is not already
 * listed and schedules the next poll.
 */
public final class ChatLoadListener implements Response.Listener {
    public final Fragment_talk fragment;
    /**
     * This must not exceed message_array.size(), or the duplicate check below throws
     * IndexOutOfBoundsException.
     */
    public final int knownCount;

    public ChatLoadListener(Fragment_talk fragment_talk, int knownCount) {
        this.fragment = fragment_talk;
        this.knownCount = knownCount;
    }

    @Override // com.android.volley.Response.Listener
    public final void onResponse(Object obj) {
        String str = (String) obj;
        int i = Fragment_talk.DEFAULT_INDEX;
        Fragment_talk fragment_talk = this.fragment;
        fragment_talk.getClass();
        try {
            JSONArray jSONArray = new JSONArray(str);
            // The next poll is queued only after the body parses as an array. An unparseable reply
            // queues nothing from here.
            fragment_talk.stopPolling();
            fragment_talk.polling = true;
            // 10000 ms means the chat is polled every 10 seconds.
            fragment_talk.handler.postDelayed(fragment_talk.runnable, 10000L);
            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i2);
                int i3 = jSONObject.getInt("id");
                ArrayList arrayList = fragment_talk.message_array;
                boolean z = false;
                // Only the first knownCount messages are checked for an existing id
                for (int i4 = 0; i4 < this.knownCount; i4++) {
                    if (((ListModelChat) arrayList.get(i4)).id == i3) {
                        z = true;
                        break;
                    }
                }
                if (!Boolean.valueOf(z)) {
                    // i only ever rises, so it always holds the highest id seen.
                    if (fragment_talk.i < jSONObject.getInt("id")) {
                        fragment_talk.i = jSONObject.getInt("id");
                    }
                    // The value is discarded, but a missing or non-integer "bookid" throws. That
                    // skips the remaining entries and the adapter refresh.
                    jSONObject.getInt("bookid");
                    arrayList.add(new ListModelChat(jSONObject.getInt("id"), jSONObject.getString("title"), jSONObject.getString("text"), jSONObject.getString("email"), jSONObject.getString("time"), jSONObject.getInt("type")));
                }
            }
            fragment_talk.adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

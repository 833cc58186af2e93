/*
 * Merges a polled batch of chat messages into a Fragment_talk. The JSON array body is parsed, and
 * entries whose id already appears among the first knownCount messages are skipped. The rest are
 * appended to message_array, with lastId raised to the maximum id, and the adapter is notified
 * once at the end.
 */
package app.listeners;

import app.obbefen.roman.chat.ListModelChat;
import app.obbefen.roman.desc.Fragment_talk;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatLoadListener implements Response.Listener {
    public final Fragment_talk fragment;
    /**
     * This must not exceed message_array.size(), or the duplicate check below throws
     * IndexOutOfBoundsException.
     */
    public final int knownCount;

    public ChatLoadListener(Fragment_talk fragment, int knownCount) {
        this.fragment = fragment;
        this.knownCount = knownCount;
    }

    @Override
    public final void onResponse(Object obj) {
        String body = (String) obj;
        try {
            JSONArray array = new JSONArray(body);
            // The next poll is rescheduled as soon as the body parses as an array, before any item
            // is read, so polling continues ten seconds later even if a later item fails to parse.
            fragment.stopPolling();
            fragment.polling = true;
            fragment.handler.postDelayed(fragment.runnable, 10000L);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                int id = item.getInt("id");
                ArrayList arrayList = fragment.message_array;
                boolean alreadyListed = false;
                // Only the first knownCount messages are checked for an existing id
                for (int j = 0; j < this.knownCount; j++) {
                    if (((ListModelChat) arrayList.get(j)).id == id) {
                        alreadyListed = true;
                        break;
                    }
                }
                if (!alreadyListed) {
                    if (fragment.lastId < item.getInt("id")) {
                        fragment.lastId = item.getInt("id");
                    }
                    item.getInt("bookid");
                    arrayList.add(new ListModelChat(item.getInt("id"), item.getString("title"), item.getString("text"), item.getString("email"), item.getString("time"), item.getInt("type")));
                }
            }
            // This is skipped when any item fails to parse, though items appended before the
            // failure stay in message_array.
            fragment.adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Parses a JSON array of chat messages returned by a Volley request and appends each one as a
 * ListModelChat to the activity's list. While reading, it advances activity.lastId to the highest
 * id seen. Once the whole array has been read, it attaches the adapter, hides the progress bar and
 * error card, shows the list, scrolls to the last item and restarts polling.
 */
package listeners2;

import android.view.View;

import app.obbefen.roman.chat.ChatActivity;
import app.obbefen.roman.chat.ListModelChat;
import app.obbefen.roman.lib.Prefs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatLoadListener implements Response.ErrorListener, Response.Listener {

    public final int mode;
    public final ChatActivity activity;

    @Override
    public final void onResponse(Object obj) {
        String body = (String) obj;
        try {
            JSONArray array = new JSONArray(body);
            // The sound plays once per body that parses as an array, before any item is read and
            // even when the array is empty; an unset preference counts as on.
            if (Prefs.getBoolean2("switch_sound_chat", true)) activity.mWaveSent.start();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Keeps lastId as a running maximum, so items in any order still leave it at the
                // largest id; ids 7, 9, 8 leave 9.
                if (activity.lastId < item.getInt("id")) {
                    activity.lastId = item.getInt("id");
                }
                ArrayList arrayList = activity.list;
                int id = item.getInt("id");
                item.getInt("bookid");
                // A missing or wrongly typed field throws JSONException and ends the loop. Items
                // already appended stay in list, but the view updates below are skipped.
                arrayList.add(new ListModelChat(id, item.getString("title"), item.getString("text"), item.getString("email"), item.getString("time"), item.getInt("type")));
            }
            // Setting the adapter again makes the RecyclerView rebind from the list that was just
            // appended to.
            activity.mRecyclerView.setAdapter(activity.adapter);
            activity.progressBar.setVisibility(View.GONE);
            activity.mRecyclerView.setVisibility(View.VISIBLE);
            activity.errorCard.setVisibility(View.GONE);
            activity.mRecyclerView.scrollToPosition(activity.adapter.getItemCount() - 1);
            activity.stopPolling();
            activity.startPolling();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ChatLoadListener(ChatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Errors are ignored.
    }
}

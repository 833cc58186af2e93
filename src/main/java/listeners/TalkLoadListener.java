package listeners;

import android.view.View;

import app.obbefen.roman.activity.TalkActivity;
import app.obbefen.roman.chat.ListModelChat;
import app.obbefen.roman.lib.Prefs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the first load of a chat. The response is a JSON array string of messages, appended in
 * order to the activity's list.
 */
public final class TalkLoadListener implements Response.Listener, Response.ErrorListener {

    private final int index;
    private final TalkActivity activity;

    public TalkLoadListener(TalkActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object response) {

        String mrmk = (String) response;

        try {
            JSONArray array = new JSONArray(mrmk);

            // The sound plays once per parsed array, even when the array is empty.
            if (Prefs.getBoolean2("switch_sound_chat", true)) {
                activity.dropSound.start();
            }

            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                // lastId keeps the highest id seen, not the last one in the array, so out-of-order
                // entries never lower it.
                if (activity.lastId < jsonObject.getInt("id")) {
                    activity.lastId = jsonObject.getInt("id");
                }
                int messageId = jsonObject.getInt("id");
                // entries must carry a book id, though it is not kept
                jsonObject.getInt("bookid");
                // A missing field throws JSONException and ends the loop. Entries already added
                // stay, but the steps after the loop are skipped and the error card shows.
                activity.messages.add(new ListModelChat(messageId, jsonObject.getString("title"), jsonObject.getString("text"), jsonObject.getString("email"), jsonObject.getString("time"), jsonObject.getInt("type")));
            }
            activity.recyclerView.setAdapter(activity.chatAdapter);
            activity.progressBar.setVisibility(View.GONE);
            activity.recyclerView.setVisibility(View.VISIBLE);
            activity.errorCard.setVisibility(View.GONE);
            activity.recyclerView.scrollToPosition(activity.chatAdapter.getItemCount() - 1);
            activity.stopPolling();
            activity.schedulePoll();
        } catch (JSONException e) {
            e.printStackTrace();
            onErrorResponse(null);
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // A failed first load (codes 0 and 1) shows the error card, whose click loads again; a
        // failed poll (code 2) is ignored.
        if (index < 2) {
            activity.progressBar.setVisibility(View.GONE);
            activity.errorCard.setVisibility(View.VISIBLE);
        }
    }
}

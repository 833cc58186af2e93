package listeners;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.obbefen.roman.activity.TalkActivity;
import app.obbefen.roman.chat.ChatActivity;
import app.obbefen.roman.chat.ListModelChat;
import app.obbefen.roman.lib.Prefs;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Merges a poll response into an open chat. Mode 0 drives TalkActivity and any other mode
 * ChatActivity, so activity must have that type. count is the number of messages held before this
 * response, and newestFirst chooses bubbleSound over dropSound.
 */
public final class ChatLoadListener implements Response.Listener {

    private final int mode;
    private final AppCompatActivity activity;
    private final boolean newestFirst;
    private final int count;

    public ChatLoadListener(AppCompatActivity activity, int count, boolean newestFirst, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.count = count;
        this.newestFirst = newestFirst;
    }

    @Override
    public final void onResponse(Object response) {
        int mode = this.mode;
        boolean ha = this.newestFirst;
        int count = this.count;
        AppCompatActivity activity = this.activity;

        switch (mode) {
            case 0: {
                TalkActivity activity1 = (TalkActivity) activity;
                String mrmk = (String) response;

                try {
                    JSONArray array = new JSONArray(mrmk);

                    // Both calls run before any entry is parsed, so they have already happened
                    // even if a later entry throws.
                    activity1.stopPolling();
                    activity1.schedulePoll();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);

                        int id = jsonObject.getInt("id");

                        // only the first count messages were present before this poll
                        boolean ch = false;
                        // Only the first count messages are compared, so count must not exceed
                        // messages.size() or get throws IndexOutOfBoundsException. Entries added
                        // by this same response are not checked, so an id repeated inside one
                        // response is added twice.
                        for (int f = 0; f < count; f++) {
                            if (activity1.messages.get(f).id == id) {
                                ch = true;
                                break;
                            }
                        }

                        Boolean alreadyListed = ch;
                        // Each new message resets the delay to the initial value, and each known
                        // one adds one step.
                        if (!alreadyListed) {
                            activity1.retryDelay = activity1.initialRetryDelay;
                            if (activity1.lastId < jsonObject.getInt("id")) {
                                activity1.lastId = jsonObject.getInt("id");
                            }
                            int messageId = jsonObject.getInt("id");
                            // entries must carry a book id, though it is not kept
                            jsonObject.getInt("bookid");
                            activity1.messages.add(new ListModelChat(messageId, jsonObject.getString("title"), jsonObject.getString("text"), jsonObject.getString("email"), jsonObject.getString("time"), jsonObject.getInt("type")));
                        } else {
                            activity1.retryDelay += activity1.initialRetryDelay;
                        }
                    }

                    activity1.chatAdapter.notifyDataSetChanged();

                    // This check runs after the loop and decides the final delay. Something added
                    // resets it and plays a sound; nothing added grows it by one more step.
                    // Example with initial 1000 and delay 2000: two known entries and none added
                    // give 2000 + 2000 + 1000 = 5000.
                    if (count < activity1.chatAdapter.getItemCount()) {
                        activity1.retryDelay = activity1.initialRetryDelay;
                        if (Prefs.getBoolean2("switch_sound_chat", true)) {
                            if (!ha) {
                                activity1.dropSound.start();
                            } else {
                                activity1.bubbleSound.start();
                            }
                        }
                    } else {
                        activity1.retryDelay += activity1.initialRetryDelay;
                    }

                    Log.d("pashmak", "z=" + count + " / " + activity1.chatAdapter.getItemCount() + " / " + activity1.retryDelay);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
            default: {
                ChatActivity activity1 = (ChatActivity) activity;
                String mrmk = (String) response;

                try {
                    JSONArray array = new JSONArray(mrmk);

                    // Same merge as mode 0, using ChatActivity's mlmill and bsmill. Here
                    // startPolling runs after stopPolling.
                    activity1.stopPolling();
                    activity1.startPolling();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);

                        int id = jsonObject.getInt("id");

                        // only the first count messages were present before this poll
                        boolean ch = false;
                        for (int f = 0; f < count; f++) {
                            if (activity1.list.get(f).id == id) {
                                ch = true;
                                break;
                            }
                        }

                        Boolean alreadyListed = Boolean.valueOf(ch);
                        if (!alreadyListed) {
                            activity1.mlmill = activity1.bsmill;
                            if (activity1.newid < jsonObject.getInt("id")) {
                                activity1.newid = jsonObject.getInt("id");
                            }
                            int messageId = jsonObject.getInt("id");
                            // entries must carry a book id, though it is not kept
                            jsonObject.getInt("bookid");
                            activity1.list.add(new ListModelChat(messageId, jsonObject.getString("title"), jsonObject.getString("text"), jsonObject.getString("email"), jsonObject.getString("time"), jsonObject.getInt("type")));
                        } else {
                            activity1.mlmill += activity1.bsmill;
                        }
                    }

                    activity1.adapter.notifyDataSetChanged();

                    if (count < activity1.adapter.getItemCount()) {
                        activity1.mlmill = activity1.bsmill;
                        if (Prefs.getBoolean2("switch_sound_chat", true)) {
                            if (!ha) {
                                activity1.mWaveSent.start();
                            } else {
                                activity1.mWaveReceived.start();
                            }
                        }
                    } else {
                        activity1.mlmill += activity1.bsmill;
                    }

                    Log.d("pashmak", "z=" + count + " / " + activity1.adapter.getItemCount() + " / " + activity1.mlmill);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

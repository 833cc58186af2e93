/*
 * Merges one polled batch of chat messages, delivered as a JSON array string, into the message
 * list of a talk screen (mode 0) or a chat screen (any other mode). Each entry whose id is not
 * among the first count listed messages is appended, and lastId tracks the largest id seen.
 * retryDelay grows by initialRetryDelay for each repeat and for a poll that adds nothing, and
 * drops back to initialRetryDelay once something new arrives. The next poll is arranged before the
 * merge, the adapter is refreshed after it, and a sound plays when the list grew and the sound
 * setting is on.
 */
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

public final class ChatLoadListener implements Response.Listener {

    /**
     * mode picks the activity type, and activity must match it or onResponse throws
     * ClassCastException.
     */
    private final int mode;
    private final AppCompatActivity activity;
    /**
     * Only chooses which of the two sounds plays when the list grew.
     */
    private final boolean newestFirst;
    /**
     * Number of messages listed when the poll was sent; both the duplicate scan and the growth
     * check rely on it, so the list must hold at least count entries.
     */
    private final int count;

    public ChatLoadListener(AppCompatActivity activity, int count, boolean newestFirst, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.count = count;
        this.newestFirst = newestFirst;
    }

    @Override
    public final void onResponse(Object response) {
        switch (mode) {
            case 0: {
                TalkActivity talkActivity = (TalkActivity) activity;
                // The request must deliver a String body; a body that is not a JSON array throws
                // before stopPolling, so this call arranges no further poll.
                String body = (String) response;

                try {
                    JSONArray array = new JSONArray(body);

                    // The next poll is arranged as soon as the body parses, before any entry is
                    // read, so a later field error still leaves polling running.
                    talkActivity.stopPolling();
                    talkActivity.schedulePoll();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);

                        int id = jsonObject.getInt("id");

                        // only the first count messages were present before this poll
                        boolean alreadyListed = false;
                        // Linear scan, so each entry costs up to count comparisons.
                        for (int f = 0; f < count; f++) {
                            if (talkActivity.messages.get(f).id == id) {
                                alreadyListed = true;
                                break;
                            }
                        }

                        if (!alreadyListed) {
                            // A new entry resets the delay; a repeated one adds initialRetryDelay
                            // in the else branch. Example: with delay R, initial delay d and a
                            // batch of three repeats, the loop ends at R+3d and the no-growth
                            // branch below makes it R+4d.
                            talkActivity.retryDelay = talkActivity.initialRetryDelay;
                            if (talkActivity.lastId < jsonObject.getInt("id")) {
                                talkActivity.lastId = jsonObject.getInt("id");
                            }
                            int messageId = jsonObject.getInt("id");
                            // entries must carry a book id, though it is not kept
                            jsonObject.getInt("bookid");
                            // Any missing or mistyped field throws JSONException; entries added so
                            // far stay, but the adapter refresh, sound and delay update below are
                            // skipped.
                            talkActivity.messages.add(new ListModelChat(messageId, jsonObject.getString("title"), jsonObject.getString("text"), jsonObject.getString("email"), jsonObject.getString("time"), jsonObject.getInt("type")));
                        } else {
                            talkActivity.retryDelay += talkActivity.initialRetryDelay;
                        }
                    }

                    talkActivity.chatAdapter.notifyDataSetChanged();

                    // Growth is judged by the adapter's item count against count, so the adapter
                    // must report the list that was appended to. Whatever the loop left in
                    // retryDelay is then reset or raised once more.
                    if (count < talkActivity.chatAdapter.getItemCount()) {
                        talkActivity.retryDelay = talkActivity.initialRetryDelay;
                        // The sound setting counts as on when it has never been stored.
                        if (Prefs.getBoolean2("switch_sound_chat", true)) {
                            if (!newestFirst) {
                                talkActivity.dropSound.start();
                            } else {
                                talkActivity.bubbleSound.start();
                            }
                        }
                    } else {
                        talkActivity.retryDelay += talkActivity.initialRetryDelay;
                    }

                    Log.d("pashmak", "z=" + count + " / " + talkActivity.chatAdapter.getItemCount() + " / " + talkActivity.retryDelay);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
            default: {
                ChatActivity chatActivity = (ChatActivity) activity;
                String body = (String) response;

                try {
                    JSONArray array = new JSONArray(body);

                    // Same merge as mode 0, using ChatActivity's retryDelay and initialRetryDelay. Here
                    // startPolling runs after stopPolling.
                    chatActivity.stopPolling();
                    chatActivity.startPolling();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);

                        int id = jsonObject.getInt("id");

                        // only the first count messages were present before this poll
                        boolean alreadyListed = false;
                        for (int f = 0; f < count; f++) {
                            if (chatActivity.list.get(f).id == id) {
                                alreadyListed = true;
                                break;
                            }
                        }

                        if (!alreadyListed) {
                            chatActivity.retryDelay = chatActivity.initialRetryDelay;
                            if (chatActivity.lastId < jsonObject.getInt("id")) {
                                chatActivity.lastId = jsonObject.getInt("id");
                            }
                            int messageId = jsonObject.getInt("id");
                            // entries must carry a book id, though it is not kept
                            jsonObject.getInt("bookid");
                            // Same field rules as mode 0: a failing field keeps earlier entries in
                            // list but skips the adapter refresh and the steps after it.
                            chatActivity.list.add(new ListModelChat(messageId, jsonObject.getString("title"), jsonObject.getString("text"), jsonObject.getString("email"), jsonObject.getString("time"), jsonObject.getInt("type")));
                        } else {
                            chatActivity.retryDelay += chatActivity.initialRetryDelay;
                        }
                    }

                    chatActivity.adapter.notifyDataSetChanged();

                    if (count < chatActivity.adapter.getItemCount()) {
                        chatActivity.retryDelay = chatActivity.initialRetryDelay;
                        if (Prefs.getBoolean2("switch_sound_chat", true)) {
                            if (!newestFirst) {
                                chatActivity.mWaveSent.start();
                            } else {
                                chatActivity.mWaveReceived.start();
                            }
                        }
                    } else {
                        chatActivity.retryDelay += chatActivity.initialRetryDelay;
                    }

                    Log.d("pashmak", "z=" + count + " / " + chatActivity.adapter.getItemCount() + " / " + chatActivity.retryDelay);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

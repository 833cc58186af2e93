package app.listeners;

import android.app.Activity;
import android.util.Log;

import app.obbefen.roman.chat.ListModelChat;
import app.obbefen.roman.desc.Fragment_talk;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the full chat history on first open. The error path depends on the action number, but the
 * success path does not.
 */
public final class ChatFetchListener implements Response.ErrorListener, Response.Listener {
    public final int action;
    public final Fragment_talk fragment;

    public ChatFetchListener(Fragment_talk fragment_talk, int i) {
        this.action = i;
        this.fragment = fragment_talk;
    }

    @Override // com.android.volley.Response.ErrorListener
    public final void onErrorResponse(VolleyError error) {
        switch (this.action) {
            case 0:
                int i = Fragment_talk.DEFAULT_INDEX;
                this.fragment.getClass();
                return;
            default:
                int i2 = Fragment_talk.DEFAULT_INDEX;
                Fragment_talk fragment_talk = this.fragment;
                // The context must be an Activity for this cast. Views are left alone while the
                // activity is finishing.
                if (!((Activity) fragment_talk.requireContext()).isFinishing()) {
                    fragment_talk.progress_bar.setVisibility(8);
                    fragment_talk.view_error.setVisibility(0);
                    return;
                }
                return;
        }
    }

    @Override // com.android.volley.Response.Listener
    public final void onResponse(Object obj) {
        String str = (String) obj;
        int i = Fragment_talk.DEFAULT_INDEX;
        Fragment_talk fragment_talk = this.fragment;
        fragment_talk.getClass();
        try {
            JSONArray jSONArray = new JSONArray(str);
            // Every entry is appended without checking for duplicates, so this expects the message
            // list to start empty.
            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i2);
                if (fragment_talk.i < jSONObject.getInt("id")) {
                    fragment_talk.i = jSONObject.getInt("id");
                }
                Log.d("pashmak", "end_id=" + fragment_talk.i);
                ArrayList arrayList = fragment_talk.message_array;
                // A missing or non-integer "bookid" throws, which skips the view updates and the
                // start of polling below, and shows the error card instead.
                jSONObject.getInt("bookid");
                arrayList.add(new ListModelChat(jSONObject.getInt("id"), jSONObject.getString("title"), jSONObject.getString("text"), jSONObject.getString("email"), jSONObject.getString("time"), jSONObject.getInt("type")));
            }
            // The adapter is attached only after the list is filled, so the first layout already
            // shows every message.
            fragment_talk.recyclerview.setAdapter(fragment_talk.adapter);
            fragment_talk.progress_bar.setVisibility(8);
            fragment_talk.recyclerview.setVisibility(0);
            fragment_talk.view_error.setVisibility(8);
            // With no messages, this scrolls to position -1.
            fragment_talk.recyclerview.scrollToPosition(fragment_talk.adapter.getItemCount() - 1);
            fragment_talk.polling = true;
            // Polling starts 10 seconds after the first successful load.
            fragment_talk.handler.postDelayed(fragment_talk.runnable, 10000L);
        } catch (JSONException e) {
            e.printStackTrace();
            onErrorResponse(null);
        }
    }
}

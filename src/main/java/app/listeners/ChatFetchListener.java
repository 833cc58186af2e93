/*
 * Handles the response to a full chat fetch for a Fragment_talk. Each JSON object in the array
 * body becomes a ListModelChat appended to message_array, and lastId is raised to the largest id.
 * The list is then shown, scrolled to its end and set to poll again in ten seconds. Failures,
 * including a body that is not valid JSON, end in onErrorResponse, which swaps the progress bar
 * for the error view unless action is 0.
 */
package app.listeners;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import app.obbefen.roman.chat.ListModelChat;
import app.obbefen.roman.desc.Fragment_talk;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatFetchListener implements Response.ErrorListener, Response.Listener {
    public final int action;
    public final Fragment_talk fragment;

    public ChatFetchListener(Fragment_talk fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Action 0 drops errors silently; other actions touch the views only while the host
        // activity is not finishing.
        switch (this.action) {
            case 0:
                return;
            default:
                if (!((Activity) fragment.requireContext()).isFinishing()) {
                    fragment.progress_bar.setVisibility(View.GONE);
                    fragment.view_error.setVisibility(View.VISIBLE);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onResponse(Object obj) {
        String body = (String) obj;
        try {
            JSONArray array = new JSONArray(body);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // lastId tracks the maximum id, not the last one: ids 7, 12, 9 leave it at 12.
                if (fragment.lastId < item.getInt("id")) {
                    fragment.lastId = item.getInt("id");
                }
                Log.d("pashmak", "end_id=" + fragment.lastId);
                ArrayList arrayList = fragment.message_array;
                // A missing or non-integer "bookid" throws, which skips the view updates and the
                // start of polling below, and shows the error card instead.
                item.getInt("bookid");
                arrayList.add(new ListModelChat(item.getInt("id"), item.getString("title"), item.getString("text"), item.getString("email"), item.getString("time"), item.getInt("type")));
            }
            fragment.recyclerview.setAdapter(fragment.adapter);
            fragment.progress_bar.setVisibility(View.GONE);
            fragment.recyclerview.setVisibility(View.VISIBLE);
            fragment.view_error.setVisibility(View.GONE);
            // Scrolls to the newest message, e.g. position 19 when the adapter holds 20 items.
            fragment.recyclerview.scrollToPosition(fragment.adapter.getItemCount() - 1);
            fragment.polling = true;
            fragment.handler.postDelayed(fragment.runnable, 10000L);
        } catch (JSONException e) {
            e.printStackTrace();
            // Passing null is acceptable here because onErrorResponse never reads its argument.
            onErrorResponse(null);
        }
    }
}

/*
 * Shows and sends the chat for one book, whose id comes from the link argument and goes with every
 * request. onCreateView wires the views and listeners and posts the first refresh task after 100
 * ms. LoadTalk fetches the full history, LoadNewTalk asks only for messages past lastId, and
 * writemessage posts a new one behind a loading sheet. Each request is stored in stringRequest, so
 * onDestroy cancels only the latest. The runnable field is removed in onPause, and stopPolling
 * also clears the polling flag.
 */
package app.obbefen.roman.desc;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.obbefen.roman.R;
import app.obbefen.roman.chat.ListAdapterMyChat;
import app.obbefen.roman.lib.App;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.RandomString;
import app.obbefen.roman.lib.Simple_code;

import app.listeners.ChatFetchListener;
import app.listeners.ChatLoadListener;
import app.listeners.TalkRefreshTask;
import app.listeners.TalkSendListener;

import listeners.ActionCallback;
import listeners.BottomSheetClickListener;
import listeners.ResponseHandler;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Map;

public class Fragment_talk extends Fragment {

    /**
     * Used by onPause and stopPolling to remove the runnable. The first refresh in onCreateView
     * goes through a separate local Handler, so neither of them removes that task.
     */
    public final Handler handler = new Handler();
    public EditText message;
    public ArrayList message_array;
    public RecyclerView recyclerview;
    public ListAdapterMyChat adapter;
    public View rootView;
    public CardView view_error;
    public String link;
    public MediaPlayer mediaPlayer;
    public ProgressBar loadbar, progress_bar;
    public StringRequest stringRequest;
    /**
     * Sent as newid by LoadNewTalk, starting at 0. Nothing in this class changes it.
     */
    public int lastId = 0;
    /**
     * Mode 1 refresh task, the one removed by onPause and stopPolling. This class never posts it
     * itself.
     */
    public final TalkRefreshTask runnable = new TalkRefreshTask(this, 1);

    public Fragment_talk() {
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_talk, container, false);
        // The fragment must be created with arguments, because getArguments is read here without a
        // null check.
        link = getArguments().getString("link");
        // MediaPlayer.create returns null when the sound cannot be prepared, and the null check in
        // onDestroy allows for that.
        mediaPlayer = MediaPlayer.create(requireContext(), R.raw.bubble);
        loadbar = rootView.findViewById(R.id.progress_barz);
        progress_bar = rootView.findViewById(R.id.progress_bar);
        recyclerview = rootView.findViewById(R.id.recyclerview);
        view_error = rootView.findViewById(R.id.view_error);
        SwipeRefreshLayout refreshLayout = rootView.findViewById(R.id.swipe_container);
        message = rootView.findViewById(R.id.edittxt);
        view_error.setVisibility(View.GONE);
        loadbar.setVisibility(View.GONE);
        progress_bar.setVisibility(View.GONE);

        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        message_array = new ArrayList<>();
        adapter = new ListAdapterMyChat(requireContext(), message_array);

        // The error card uses TalkSendListener mode 0, and the send button uses mode 1.
        view_error.setOnClickListener(new TalkSendListener(this,0));

        rootView.findViewById(R.id.btnsend).setOnClickListener(new TalkSendListener(this,1));

        Handler handler = new Handler();
        // Delays the first TalkRefreshTask by 100 ms, so it runs after onCreateView has returned.
        handler.postDelayed(new TalkRefreshTask(this, 0), 100);

        return rootView;
    }


    /**
     * Posts text, not the field, so clearing the field first does not lose the text.
     */
    public final void writemessage(final Context context, final String text) {
        message.setText("");
        RequestQueue queue = App.requestQueue(context);
        BottomSheetDialog dialog = android.support.v4.media.ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
        // The sheet's negative button gets the queue and the dialog through
        // BottomSheetClickListener mode 18.
        dialog.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(queue, context,dialog,18));

        dialog.show();
        String url = "https://bookhub.example/api/roman/chat/new_talk.php";
        // Success goes to ActionCallback mode 5. Errors go to ResponseHandler mode 4, which also
        // receives the text.
        stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, new ActionCallback(this, context, dialog, 5),
                new ResponseHandler(this, context, dialog, text,4)) {
            @Override
            public final Map<String, String> getParams() {
                // getParams runs when Volley builds the body, so the stored account values are
                // read at send time. The username and the message are Base64 encoded, and the book
                // id goes in bookid.
                Map<String, String> params = android.support.v4.media.ScreenHelpers.params("pass", "YOUR_API_PASS");
                params.put("userid", String.valueOf(Prefs.getString2("google_id")));
                params.put("email", String.valueOf(Prefs.getString2("google_email")));
                params.put("token", String.valueOf(Prefs.getString2("google_token")));
                new Simple_code();
                params.put("title", String.valueOf(Simple_code.encodeBase64(Prefs.getString2("google_username"))));
                new Simple_code();
                params.put("text", String.valueOf(Simple_code.encodeBase64(text)));
                params.put("bookid", link);
                return params;
            }
        };
        queue.add(stringRequest);
    }

    public final void LoadTalk(){
        progress_bar.setVisibility(View.VISIBLE);
        recyclerview.setVisibility(View.GONE);
        view_error.setVisibility(View.GONE);
        // Shows only the progress bar while the full history loads. The query carries the book id
        // and a new RandomString value.
        String url = "https://bookhub.example/api/roman/chat/get_talk.php?model=" + link + "&pass=" + new RandomString().nextString();
        stringRequest = new TalkRequest(url, new ChatFetchListener(this,1),new ChatFetchListener(this,2));
        App.requestQueue(requireActivity()).add(stringRequest);
    }

    public final void LoadNewTalk() {
        // The item count taken before the request goes to ChatLoadListener, and errors go to
        // ChatFetchListener mode 0.
        final int currentCount = this.adapter.getItemCount();
        String url = "https://bookhub.example/api/roman/chat/get_talknew.php?model=" + link + "&newid=" + lastId + "&pass=" + new RandomString().nextString();
        stringRequest = new TalkNewRequest(url, new ChatLoadListener(this, currentCount),new ChatFetchListener(this,0));
        App.requestQueue(requireContext()).add(stringRequest);
    }

    public boolean polling = false;

    /**
     * Clearing the flag ends the poll chain; onPause only removes the posted task, so that
     * onResume polls again.
     */
    public final void stopPolling() {
        polling = false;
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Start polling again if it was running before
        if (polling) {
            // Calls LoadNewTalk directly instead of posting the runnable.
            LoadNewTalk();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pause polling
        handler.removeCallbacks(runnable);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stop polling
        stopPolling();
        // Cancel any pending network requests
        if (stringRequest != null) {
            // Only the request held in stringRequest, the latest one sent, is cancelled.
            stringRequest.cancel();
        }
        // Clean up MediaPlayer
        if (mediaPlayer != null) {
            // Releasing frees the player's native resources. Setting it to null lets the check
            // above skip a second release.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}

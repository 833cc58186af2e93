/*
 * Serves as both the Volley success and error listener for a book screen's feedback lists, the
 * writings list and talk posting. Kinds 0 to 3 parse a JSON array of feedback rows into a list
 * supplied by the caller, attach a ListAdapteFeedback and swap the spinner for the list. The
 * default kind parses writings into a new list for ListAdapterWrite and shows an empty-state image
 * when there are none. onErrorResponse() ignores kind and always treats owner as a Fragment_talk,
 * offering a retry through TalkDialogClickListener. Because the fields mean different things in
 * the two callbacks, an instance fits only one of them.
 */
package listeners;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.activity.DescActivity;
import app.obbefen.roman.activity.WriteActivityPublic;
import app.obbefen.roman.adapter.ListAdapteFeedback;
import app.obbefen.roman.adapter.ListAdapterWrite;
import app.obbefen.roman.adapter.ListModelFeedback;
import app.obbefen.roman.adapter.ListModelWrite;
import app.obbefen.roman.desc.Fragment_book;
import app.obbefen.roman.desc.Fragment_book_write_public;
import app.obbefen.roman.desc.Fragment_talk;
import app.obbefen.roman.fragment.Fragment_Writeha;

import app.listeners.TalkDialogClickListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseHandler implements Response.Listener, Response.ErrorListener {
    /**
     * 0 to 3 select the feedback loaders; any other value, such as the 5 set by the four-argument
     * constructor, selects the writings loader.
     */
    public final int kind;
    /**
     * host holds a List<ListModelFeedback> for kinds 0 to 3, an ImageView for the default kind,
     * and a Context in onErrorResponse().
     */
    public final Object owner, host;
    /**
     * Both View and Dialog implement KeyEvent.Callback, so this one field can hold the
     * RecyclerView used on success or the BottomSheetDialog used on error.
     */
    public final KeyEvent.Callback view;
    public final Object extra;

    /**
     * kind comes last, after the four objects whose meaning it fixes.
     */
    public ResponseHandler(Object owner, Object host, KeyEvent.Callback view, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.host = host;
        this.view = view;
        this.extra = extra;
    }

    /**
     * Fixes kind at 5, which reaches the default branch of onResponse(). The argument order differs
     * from the field order: host receives the ImageView shown when the result is empty.
     */
    public ResponseHandler(Fragment_Writeha owner, RecyclerView view, ProgressBar extra, ImageView host) {
        this.kind = 5;
        this.owner = owner;
        this.view = view;
        this.extra = extra;
        this.host = host;
    }

    @Override
    public final void onResponse(Object response) {

        switch (this.kind) {
            case 0: // feedback 1
                DescActivity activity = (DescActivity) owner;
                // The caller's list is appended to and never cleared, so rows already in it stay
                // and a second reply adds after them.
                List<ListModelFeedback> listModelFeedbackArrayList = (List<ListModelFeedback>) this.host;
                RecyclerView recyclerView = (RecyclerView) this.view;
                ProgressBar progressbar = (ProgressBar) this.extra;

                // A reply that arrives after the activity has started finishing is dropped.
                if(!activity.isFinishing()) {
                    try {
                        // The response must be a String holding a JSON array. A missing key throws
                        // JSONException partway through the loop: rows added so far stay in the
                        // list, but no adapter is set and the spinner keeps showing.
                        JSONArray array = new JSONArray((String) response);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            // "bookid" must be present even though it is not kept
                            object.getString("bookid");
                            // Each row needs id, rate, good, bad and spam as numbers and email and
                            // comment as strings. getInt also accepts a numeric string such as
                            // "4".
                            listModelFeedbackArrayList.add(new ListModelFeedback(object.getInt("id"), object.getInt("rate"), object.getString("email"), object.getString("comment"), object.getInt("good"), object.getInt("bad"), object.getInt("spam")));
                        }
                        ListAdapteFeedback listAdapterFeedback = new ListAdapteFeedback(activity, listModelFeedbackArrayList);
                        recyclerView.setAdapter(listAdapterFeedback);
                        recyclerView.setVisibility(View.VISIBLE);
                        progressbar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 1: // feedback 2
                WriteActivityPublic writeActivityPublic = (WriteActivityPublic) owner;
                List<ListModelFeedback> listModelFeedbackArrayList2 = (List<ListModelFeedback>) this.host;
                RecyclerView recyclerView3 = (RecyclerView) this.view;
                ProgressBar progressbar3 = (ProgressBar) this.extra;

                // This branch updates its views without first checking the state of the activity.
                try {
                    JSONArray array2 = new JSONArray((String) response);
                    for (int i = 0; i < array2.length(); i++) {
                        JSONObject object2 = array2.getJSONObject(i);
                        // "bookid" must be present even though it is not kept
                        object2.getString("bookid");
                        listModelFeedbackArrayList2.add(new ListModelFeedback(object2.getInt("id"), object2.getInt("rate"), object2.getString("email"), object2.getString("comment"), object2.getInt("good"), object2.getInt("bad"), object2.getInt("spam")));
                    }
                    ListAdapteFeedback listAdapterFeedback2 = new ListAdapteFeedback(writeActivityPublic, listModelFeedbackArrayList2);
                    recyclerView3.setAdapter(listAdapterFeedback2);
                    recyclerView3.setVisibility(View.VISIBLE);
                    progressbar3.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 2: // feedback 3
                Fragment_book fragment_book = (Fragment_book) owner;
                List<ListModelFeedback> listModelFeedbackArrayList3 = (List<ListModelFeedback>) this.host;
                RecyclerView recyclerView4 = (RecyclerView) this.view;
                ProgressBar progressbar4 = (ProgressBar) this.extra;

                // A reply that arrives after the fragment is detached is dropped. The cast assumes
                // the host context is an Activity.
                if (fragment_book.isAdded() && !((Activity) fragment_book.requireContext()).isFinishing()) {
                    try {
                        JSONArray array4 = new JSONArray((String) response);
                        for (int i = 0; i < array4.length(); i++) {
                            JSONObject object4 = array4.getJSONObject(i);
                            // "bookid" must be present even though it is not kept
                            object4.getString("bookid");
                            listModelFeedbackArrayList3.add(new ListModelFeedback(object4.getInt("id"), object4.getInt("rate"), object4.getString("email"), object4.getString("comment"), object4.getInt("good"), object4.getInt("bad"), object4.getInt("spam")));
                        }
                        // The hosting activity, not the fragment, is passed as the adapter's
                        // context.
                        ListAdapteFeedback listAdapterFeedback3 = new ListAdapteFeedback(fragment_book.requireActivity(), listModelFeedbackArrayList3);
                        recyclerView4.setAdapter(listAdapterFeedback3);
                        recyclerView4.setVisibility(View.VISIBLE);
                        progressbar4.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 3: // feedback 4
                Fragment_book_write_public fragment_book_write_public = (Fragment_book_write_public) owner;
                List<ListModelFeedback> listModelFeedbackArrayList4 = (List<ListModelFeedback>) this.host;
                RecyclerView recyclerView5 = (RecyclerView) this.view;
                ProgressBar progressbar5 = (ProgressBar) this.extra;

                // Same guard as kind 2: the fragment must be attached and its activity not
                // finishing.
                if (fragment_book_write_public.isAdded() && !((Activity) fragment_book_write_public.requireContext()).isFinishing()) {
                    try {
                        JSONArray array5 = new JSONArray((String) response);
                        for (int i = 0; i < array5.length(); i++) {
                            JSONObject object5 = array5.getJSONObject(i);
                            // "bookid" must be present even though it is not kept
                            object5.getString("bookid");
                            listModelFeedbackArrayList4.add(new ListModelFeedback(object5.getInt("id"), object5.getInt("rate"), object5.getString("email"), object5.getString("comment"), object5.getInt("good"), object5.getInt("bad"), object5.getInt("spam")));
                        }
                        ListAdapteFeedback listAdapterFeedback4 = new ListAdapteFeedback(fragment_book_write_public.requireActivity(), listModelFeedbackArrayList4);
                        recyclerView5.setAdapter(listAdapterFeedback4);
                        recyclerView5.setVisibility(View.VISIBLE);
                        progressbar5.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Reached by every kind other than 0 to 3, including the 5 set by the four-argument
            // constructor.
            default: // loadwrite
                Fragment_Writeha fragment_talk = (Fragment_Writeha) owner;
                RecyclerView recyclerview = (RecyclerView) this.view;
                ProgressBar progressbar2 = (ProgressBar) this.extra;
                ImageView empty = (ImageView) this.host;

                // A reply that arrives after the fragment is detached is dropped.
                if (!fragment_talk.isAdded()) break;
                // A fresh list is built for each reply, so a later reply replaces the shown rows
                // rather than adding to them.
                ArrayList<ListModelWrite> list = new ArrayList<>();
                try {
                    JSONArray array6 = new JSONArray((String) response);
                    for (int i = 0; i < array6.length(); i++) {
                        JSONObject object6 = array6.getJSONObject(i);
                        // Each row needs id, status, view and dl as numbers and name, model, bio,
                        // email and time as strings. A missing key aborts before the adapter is
                        // set.
                        list.add(new ListModelWrite(object6.getInt("id"), object6.getInt("status"), object6.getInt("view"), object6.getInt("dl"), object6.getString("name"), object6.getString("model"), object6.getString("bio"), object6.getString("email"), object6.getString("time")));
                    }
                    // The fragment's dialog is handed to the adapter along with the parsed rows.
                    ListAdapterWrite listAdapterWrite = new ListAdapterWrite(fragment_talk.requireActivity(), list, fragment_talk.dialog);
                    recyclerview.setAdapter(listAdapterWrite);
                    recyclerview.setVisibility(View.VISIBLE);
                    progressbar2.setVisibility(View.GONE);
                    // The empty image is only ever shown, never hidden, here. For a reply of "[]"
                    // the count is 0, so the image appears over an empty, visible list.
                    int itemCount = listAdapterWrite.getItemCount();
                    if (itemCount == 0) {
                        empty.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Every kind is cast the same way, so owner must be a Fragment_talk, host an Activity
        // context, view a BottomSheetDialog and extra a String.
        Fragment_talk fragment_talk = (Fragment_talk) owner;
        Context context = (Context) host;
        AppCompatDialog bottomSheetDialog = (BottomSheetDialog) view;
        String msg = (String) extra;

        // If the activity is finishing, the sheet stays as it is and no retry is offered.
        if (!((Activity) context).isFinishing()) {
            bottomSheetDialog.dismiss();
            // The retry passes the same fragment, context and message to TalkDialogClickListener
            // with kind 0, so tapping it can resend the message.
            new MaterialAlertDialogBuilder(fragment_talk.requireContext())
                    .setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید")
                    .setPositiveButton("تلاش مجدد", new TalkDialogClickListener(fragment_talk, context, msg, 0))
                    .show();
        }
    }
}

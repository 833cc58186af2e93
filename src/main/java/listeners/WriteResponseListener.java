/*
 * Handles successful Volley responses for writing-screen requests, reading each response as a
 * String message. Every branch acts only while the activity is not finishing. In that case it
 * dismisses the progress sheet and toasts the message. Type 0 then rebuilds the part list and
 * calls loadSeason for bookId, while every other type closes the activity.
 */
package listeners;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.obbefen.roman.activity.WriteActivity;
import app.obbefen.roman.adapter.ListAdapterWritePart;

import com.android.volley.Response;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public final class WriteResponseListener implements Response.Listener {
    public final WriteActivity activity;
    public final Context context;
    public final BottomSheetDialog dialog;
    public final int type;

    public WriteResponseListener(WriteActivity activity, Context context, BottomSheetDialog dialog, int type) {
        this.type = type;
        this.activity = activity;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Object resObject) {
        switch (this.type) {
            case 0:
                // The cast assumes the request delivers a String; any other response type throws
                // ClassCastException here.
                String message = (String) resObject;

                if (!((Activity) this.context).isFinishing()) {
                    this.dialog.dismiss();

                    Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
                    // A fresh list and adapter replace the old ones on the activity; the adapter
                    // shares this parts list and the activity's bottomSheet.
                    activity.parts = new ArrayList<>();
                    activity.adapter = new ListAdapterWritePart(this.activity, activity.parts, activity.bottomSheet);
                    // When isLoading is set, the new list is cleared and the new adapter is
                    // notified of the change.
                    if(activity.isLoading){
                        activity.parts.clear();
                        if (activity.adapter != null) {
                            activity.adapter.notifyDataSetChanged();
                        }
                    }
                    activity.loadSeason(activity.bookId);
                    // Stops the pull-to-refresh spinner once the reload has been started.
                    activity.swipeRefresh.setRefreshing(false);
                }
                break;
            case 1:
                String messageStatus = (String) resObject;

                if (!((Activity) this.context).isFinishing()) {
                    this.dialog.dismiss();

                    Toast.makeText(this.context, messageStatus, Toast.LENGTH_LONG).show();
                    // Types 1 to 3 and the default share this path and differ only in the local
                    // variable name.
                    activity.finish();
                }
                break;
            case 2:
                String messageRename = (String) resObject;

                if (!((Activity) this.context).isFinishing()) {
                    this.dialog.dismiss();

                    Toast.makeText(this.context, messageRename, Toast.LENGTH_LONG).show();
                    activity.finish();
                }
                break;
            case 3:
                String messageModel = (String) resObject;

                if (!((Activity) this.context).isFinishing()) {
                    this.dialog.dismiss();

                    Toast.makeText(this.context, messageModel, Toast.LENGTH_LONG).show();
                    activity.finish();
                }
                break;
            default:
                String messageAd = (String) resObject;

                if (!((Activity) this.context).isFinishing()) {
                    this.dialog.dismiss();

                    Toast.makeText(this.context, messageAd, Toast.LENGTH_LONG).show();
                    activity.finish();
                }
                break;
        }
    }
}

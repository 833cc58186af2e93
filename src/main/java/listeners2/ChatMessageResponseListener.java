/*
 * Receives the outcome of sending a chat message through Volley and decides what the user sees
 * next. Both callbacks do nothing once the hosting activity is finishing; otherwise they first
 * dismiss the progress sheet. A body containing "ok" stops polling and reloads messages through
 * loadNewMessages(true). A body containing "no", or any request error, opens an alert whose
 * positive button resends the same message and type through ChatConfirmClickListener. Any other
 * body is shown as a toast.
 */
package listeners2;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.obbefen.roman.chat.ChatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Handles the reply to a sent chat message. The mode only decides which retry
 * kind is handed to ChatConfirmClickListener: 0 or 3 after a "no" reply, and 1 or 2 after a failed
 * request.
 */
public final class ChatMessageResponseListener implements Response.Listener, Response.ErrorListener {

    public final int mode;
    public final ChatActivity activity;
    /**
     * Cast to Activity in both callbacks, so it must be an Activity instance or a
     * ClassCastException is thrown.
     */
    public final Context context;
    public final BottomSheetDialog dialog;
    /**
     * Kept so that a retry can resend the same text and type without asking the user again.
     */
    public final String message;
    public final String type;

    @Override
    public final void onResponse(Object obj) {
        // Only 0 is singled out here; every other mode, 1 and 2 included, takes the default branch
        // and retries with kind 3.
        switch (mode) {
            case 0: {
                String response = (String) obj;
                // Checking isFinishing first keeps the code from dismissing a dialog or building
                // an alert for an activity that is closing.
                if (!((Activity) context).isFinishing()) {
                    dialog.dismiss();
                    // The checks are substring tests in this order, so a body containing both
                    // words counts as success; "not ok" reloads messages.
                    if (response.toString().contains("ok")) {
                        activity.stopPolling();
                        activity.loadNewMessages(true);
                        return;
                    } else if (response.contains("no")) {
                        new MaterialAlertDialogBuilder(context).setMessage("\u062b\u0628\u062a \u0628\u0627 \u0627\u0634\u06a9\u0627\u0644 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f. \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f").setPositiveButton("\u062a\u0644\u0627\u0634 \u0645\u062c\u062f\u062f", new ChatConfirmClickListener(activity, context, message, type, 0)).show();
                        return;
                    } else {
                        // The raw body becomes the toast text, so unexpected server output reaches
                        // the user unchanged.
                        Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    return;
                }
            }
            default: {
                String response = (String) obj;
                if (!((Activity) context).isFinishing()) {
                    dialog.dismiss();
                    if (response.toString().contains("ok")) {
                        activity.stopPolling();
                        activity.loadNewMessages(true);
                        return;
                    } else if (response.contains("no")) {
                        new MaterialAlertDialogBuilder(context).setMessage("\u062b\u0628\u062a \u0628\u0627 \u0627\u0634\u06a9\u0627\u0644 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f. \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f").setPositiveButton("\u062a\u0644\u0627\u0634 \u0645\u062c\u062f\u062f", new ChatConfirmClickListener(activity, context, message, type, 3)).show();
                        return;
                    } else {
                        Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }

    public ChatMessageResponseListener(ChatActivity activity, Context context, BottomSheetDialog dialog, String message, String type, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.context = context;
        this.dialog = dialog;
        this.message = message;
        this.type = type;
    }

    // Offers a retry after a failed request.
    @Override
    public final void onErrorResponse(VolleyError error) {
        // Here mode 1 picks retry kind 1 and every other mode, 0 included, picks 2, so mode 0
        // yields kind 0 after a "no" reply but kind 2 after a failed request.
        switch (mode) {
            case 1: {
                if (!((Activity) context).isFinishing()) {
                    dialog.dismiss();
                    // The error itself is not inspected; timeouts and server errors alike lead to
                    // the same retry alert.
                    new MaterialAlertDialogBuilder(context).setMessage("\u062b\u0628\u062a \u0628\u0627 \u0627\u0634\u06a9\u0627\u0644 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f. \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f").setPositiveButton("\u062a\u0644\u0627\u0634 \u0645\u062c\u062f\u062f", new ChatConfirmClickListener(activity, context, message, type, 1)).show();
                    return;
                }
                return;
            }
            default: {
                if (!((Activity) context).isFinishing()) {
                    dialog.dismiss();
                    new MaterialAlertDialogBuilder(context).setMessage("\u062b\u0628\u062a \u0628\u0627 \u0627\u0634\u06a9\u0627\u0644 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f. \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f").setPositiveButton("\u062a\u0644\u0627\u0634 \u0645\u062c\u062f\u062f", new ChatConfirmClickListener(activity, context, message, type, 2)).show();
                    return;
                }
                return;
            }
        }
    }
}

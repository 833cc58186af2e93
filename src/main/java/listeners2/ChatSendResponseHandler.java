/*
 * Handles the Volley reply to a chat profile edit submitted from a bottom sheet. On success it
 * dismisses the sheet, shows the server's String reply in a long toast, and copies the submitted
 * text into a view. On error it dismisses the sheet and opens a retry dialog. The dialog's button
 * reuses the same text through a ChatActionClickListener with a remapped mode. While the context's
 * activity is finishing, both callbacks return early and leave the sheet open.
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

public final class ChatSendResponseHandler implements Response.ErrorListener, Response.Listener {
    /**
     * On error, values 0, 2 and 4 are told apart, and every other value shares one branch. On
     * success, only 1 is told apart.
     */
    public final int mode;
    public final ChatActivity activity;
    /**
     * Every branch casts this to Activity, so it must be one.
     */
    public final Context context;
    public final BottomSheetDialog sheet;
    /**
     * This is the value that was submitted. It is shown on success and passed on unchanged so a
     * retry resends it.
     */
    public final String text;

    public ChatSendResponseHandler(ChatActivity activity, Context context, BottomSheetDialog sheet, String text, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.context = context;
        this.sheet = sheet;
        this.text = text;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // Error mode maps to retry action: 0 to 0 (setChatStatus), 2 to 3 (postRebio), 4 to 2
        // (postRename), and any other to 1 (postRemodel). Renumbering either class breaks
        // this mapping.
        switch (mode) {
            case 0:
                // The early return comes before dismiss, so no dialog is built over a finishing
                // activity.
                if (((Activity) context).isFinishing()) {
                    return;
                }
                sheet.dismiss();
                // The dialog is built on the activity field, while the retry callback keeps the
                // separate context.
                new MaterialAlertDialogBuilder(activity).setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید").setPositiveButton("تلاش مجدد", new ChatActionClickListener(activity, context, text, 0)).show();
                return;
            case 2:
                if (((Activity) context).isFinishing()) {
                    return;
                }
                sheet.dismiss();
                new MaterialAlertDialogBuilder(activity).setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید").setPositiveButton("تلاش مجدد", new ChatActionClickListener(activity, context, text, 3)).show();
                return;
            case 4:
                if (((Activity) context).isFinishing()) {
                    return;
                }
                sheet.dismiss();
                new MaterialAlertDialogBuilder(activity).setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید").setPositiveButton("تلاش مجدد", new ChatActionClickListener(activity, context, text, 2)).show();
                return;
            // This branch covers modes 1 and 3 and any value other than 0, 2 and 4.
            default:
                if (((Activity) context).isFinishing()) {
                    return;
                }
                sheet.dismiss();
                new MaterialAlertDialogBuilder(activity).setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید").setPositiveButton("تلاش مجدد", new ChatActionClickListener(activity, context, text, 1)).show();
                return;
        }
    }

    @Override
    public final void onResponse(Object obj) {
        // The response must be a String. It is shown as a long toast,
        // then text goes to the bio view for mode 1 (postRebio) and the title view otherwise
        // (postRename).
        String response = (String) obj;
        switch (mode) {
            case 1:
                // When the activity is finishing, the sheet stays open and the text is not applied
                // to any view.
                if (((Activity) context).isFinishing()) {
                    return;
                }
                sheet.dismiss();
                Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                activity.bioText.setText(text);
                return;
            default:
                if (((Activity) context).isFinishing()) {
                    return;
                }
                sheet.dismiss();
                Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                activity.titleText.setText(text);
                return;
        }
    }
}

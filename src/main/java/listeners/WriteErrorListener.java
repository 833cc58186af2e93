/*
 * Handles a failed Volley request from the writing screen by closing the progress sheet and
 * offering a retry. Each branch shows the same alert with a retry button. The button's
 * WriteDialogClickListener receives the original message and a retry code derived from this
 * listener's type. Nothing happens while the activity is finishing, so no dialog is attached to a
 * window that is going away.
 */
package listeners;

import android.app.Activity;
import android.content.Context;

import app.obbefen.roman.activity.WriteActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class WriteErrorListener implements Response.ErrorListener {
    public final WriteActivity activity;
    /**
     * Cast to Activity in every branch to check isFinishing, so it must be an Activity instance or
     * a ClassCastException follows.
     */
    public final Context context;
    public final BottomSheetDialog dialog;
    public final int type;
    /**
     * Text of the failed submission, handed unchanged to the retry listener.
     */
    public final String message;

    public WriteErrorListener(WriteActivity activity, Context context, BottomSheetDialog dialog, String message, int type) {
        this.type = type;
        this.activity = activity;
        this.context = context;
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The retry code is not always equal to type. Types 0, 1 and 4 keep their value, 2 becomes
        // 3, 3 becomes 5, and any other type, such as 5, becomes 2.
        switch (this.type) {
            case 0:
                if (!((Activity) this.context).isFinishing()) {
                    this.dialog.dismiss();

                    // Message and button label are fixed Persian strings asking the user to try
                    // again. The alert is built on activity, while the finishing check uses
                    // context.
                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity).setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید").setPositiveButton("تلاش مجدد", new WriteDialogClickListener(this.activity, this.context, this.message, 0));

                    dialogBuilder.show();
                }
                break;
            case 1:
                if (!((Activity) this.context).isFinishing()) {
                    this.dialog.dismiss();

                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity).setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید").setPositiveButton("تلاش مجدد", new WriteDialogClickListener(this.activity, this.context, this.message, 1));

                    dialogBuilder.show();
                }
                break;
            case 2:
                if (!((Activity) this.context).isFinishing()) {
                    this.dialog.dismiss();

                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity).setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید").setPositiveButton("تلاش مجدد", new WriteDialogClickListener(this.activity, this.context, this.message, 3));

                    dialogBuilder.show();
                }
                break;
            case 3:
                if (!((Activity) this.context).isFinishing()) {
                    this.dialog.dismiss();

                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity).setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید").setPositiveButton("تلاش مجدد", new WriteDialogClickListener(this.activity, this.context, this.message, 5));

                    dialogBuilder.show();
                }
                break;
            case 4:
                if (!((Activity) this.context).isFinishing()) {
                    this.dialog.dismiss();

                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity).setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید").setPositiveButton("تلاش مجدد", new WriteDialogClickListener(this.activity, this.context, this.message, 4));

                    dialogBuilder.show();
                }
                break;
            default:
                if (!((Activity) this.context).isFinishing()) {
                    this.dialog.dismiss();

                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity).setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید").setPositiveButton("تلاش مجدد", new WriteDialogClickListener(this.activity, this.context, this.message, 2));

                    dialogBuilder.show();
                }
                break;
        }
    }
}

package app.roman.callback;

import android.app.Activity;
import android.content.Context;


import app.obbefen.roman.adapter.ListAdapterWritePart;
import app.obbefen.roman.fragment.Fragment_Menu;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Error listener for part and menu requests
 * Shows error dialog with retry option
 * Uses fields: source, context, dialog, name, extra to retry operation
 */
public final class WriteErrorListener implements Response.ErrorListener {

    public final Context context;
    public final BottomSheetDialog dialog;
    public final String name;
    public final String extra;
    public final Object source;
    public final int type;

    /**
     * type picks both the cast of source and the retry action. 0 retries a rename, 1 a removal,
     * and any other value the menu fragment's call. source must match, or the cast fails.
     */
    public WriteErrorListener(Object source, Context context, BottomSheetDialog dialog, String name, String extra, int type) {
        this.type = type;
        this.source = source;
        this.context = context;
        this.dialog = dialog;
        this.name = name;
        this.extra = extra;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        
        switch (type) {
            case 0:
                // Get adapter from source for retry
                ListAdapterWritePart adapter = (ListAdapterWritePart) source;
                
                // Show error dialog with retry option
                if (!((Activity) context).isFinishing()) {
                    dialog.dismiss();
                    // The retry passes the same name and extra, so the repeated request carries
                    // the original values.
                    new MaterialAlertDialogBuilder(context).setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید").setPositiveButton("تلاش مجدد", new WriteDialogClickListener(adapter, context, name, extra, 0)).show();
                }
                break;
            case 1:
                // Get adapter from source for retry
                ListAdapterWritePart adapter2 = (ListAdapterWritePart) source;
                
                // Show error dialog with retry option
                if (!((Activity) context).isFinishing()) {
                    dialog.dismiss();
                    new MaterialAlertDialogBuilder(context).setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید").setPositiveButton("تلاش مجدد", new WriteDialogClickListener(adapter2, context, name, extra, 1)).show();
                }
                break;
            default:
                // Get fragment from source for retry
                Fragment_Menu fragment = (Fragment_Menu) source;
                
                // Show error dialog with retry option
                if (!((Activity) context).isFinishing()) {
                    dialog.dismiss();
                    // The dialog is built on the fragment's context. requireContext throws if the
                    // fragment has detached, even though context passed the check.
                    new MaterialAlertDialogBuilder(fragment.requireContext()).setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید").setPositiveButton("تلاش مجدد", new WriteDialogClickListener(fragment, context, name, extra, 2)).show();
                }
                break;
        }
    }
}

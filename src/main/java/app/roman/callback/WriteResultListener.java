/*
 * Handles a successful string reply for a part operation. It closes the sheet that started the
 * request, shows the reply text as a long toast and closes the adapter's options sheet. The type
 * value does not change the behaviour.
 */
package app.roman.callback;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.obbefen.roman.adapter.ListAdapterWritePart;

import com.android.volley.Response;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Result listener for part operations
 * Shows the server's response and closes the dialogs
 */
public final class WriteResultListener implements Response.Listener {

    public final BottomSheetDialog dialog;
    public final ListAdapterWritePart adapter;
    public final Context context;
    public final int type;

    public WriteResultListener(ListAdapterWritePart adapter, Context context, BottomSheetDialog dialog, int type) {
        this.type = type;
        this.adapter = adapter;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Object response) {
        switch (type) {
            case 0:
                // The reply must be a String, as a Volley string request gives; any other type
                // throws here.
                String responseText = (String) response;
                
                // Close all dialogs and show the response message
                if (!((Activity) context).isFinishing()) {
                    this.dialog.dismiss();
                    Toast.makeText(this.context, responseText, Toast.LENGTH_LONG).show();
                    adapter.dialog.dismiss();
                }
                break;
            default:
                String responseText2 = (String) response;
                
                // Close all dialogs and show the response message
                if (!((Activity) context).isFinishing()) {
                    this.dialog.dismiss();
                    Toast.makeText(this.context, responseText2, Toast.LENGTH_LONG).show();
                    adapter.dialog.dismiss();
                }
                break;
        }
    }
}

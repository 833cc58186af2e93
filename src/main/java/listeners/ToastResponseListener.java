/*
 * Handles a Volley string reply by closing a bottom sheet and showing the reply as a long toast,
 * unless the activity is finishing. Kinds 0 and 1 behave the same, and the default kind swaps two
 * known replies for fixed messages.
 */
package listeners;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.android.material.bottomsheet.BottomSheetDialog;

// Common listener for showing toast + dismiss

public final class ToastResponseListener implements Response.Listener {

    private final int kind;
    private final Context context;
    private final BottomSheetDialog dialog;

    public ToastResponseListener(Context context, BottomSheetDialog dialog, int kind) {
        this.kind = kind;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onResponse(Object response) {

        // The raw Response.Listener hands over an Object. It is cast to String, so the request
        // must deliver text.
        String res = (String) response;

        switch (kind) {
            case 0:

                // context must be an Activity for this cast. When the activity is finishing,
                // neither the dismiss nor the toast happens.
                if (!((Activity) context).isFinishing()) {
                    dialog.dismiss();
                    Toast.makeText(context, res, Toast.LENGTH_LONG).show();
                }

                break;

            case 1:

                if (!((Activity) context).isFinishing()) {
                    dialog.dismiss();
                    Toast.makeText(context, res, Toast.LENGTH_LONG).show();
                }

                break;
            default:

                if (!((Activity) context).isFinishing()) {
                    dialog.dismiss();
                    // ok is tested before del, so a reply containing both gets the first fixed
                    // message. A reply containing neither is shown as received.
                    if (res.contains("ok"))
                        Toast.makeText(context, "رمان به لیست علاقمندی اضافه شد", Toast.LENGTH_LONG).show();
                    else if (res.contains("del"))
                        Toast.makeText(context, "رمان از لیست علاقمندی حذف شد", Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(context, res, Toast.LENGTH_LONG).show();
                }

                break;
        }
    }
}

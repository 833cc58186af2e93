/*
 * Volley response handler for report requests that closes the request sheet and, on success, also
 * closes the result sheet. Both modes run identical code, so the mode value has no effect on the
 * outcome. Nothing happens while the Activity is finishing.
 */
package app.bookmark.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ReportResponseListener implements Response.Listener {
    public final int mode;
    public final Context context;
    public final BottomSheetDialog dialog;
    public final BottomSheetDialog resultDialog;

    public ReportResponseListener(Context context, BottomSheetDialog dialog, BottomSheetDialog resultDialog, int i) {
        mode = i;
        this.context = context;
        this.dialog = dialog;
        this.resultDialog = resultDialog;
    }

    @Override
    public final void onResponse(Object obj) {
        switch (mode) {
            case 0:
                // The context must be an Activity and the reply a String, or the casts throw.
                if (!((Activity) this.context).isFinishing()) {
                    this.dialog.dismiss();
                    // Any reply containing "ok", such as "ok:12", dismisses resultDialog after the
                    // toast. Other replies are shown as they are and leave resultDialog open.
                    if (((String) obj).contains("ok")) {
                        Toast.makeText(this.context, "تشکر، ریپورت با موفقیت انجام شد", Toast.LENGTH_LONG).show();
                        this.resultDialog.dismiss();
                        return;
                    }
                    Toast.makeText(this.context, (String) obj, Toast.LENGTH_LONG).show();
                    return;
                }
                return;
            default:
                if (!((Activity) this.context).isFinishing()) {
                    this.dialog.dismiss();
                    if (((String) obj).contains("ok")) {
                        Toast.makeText(this.context, "تشکر، ریپورت با موفقیت انجام شد", Toast.LENGTH_LONG).show();
                        this.resultDialog.dismiss();
                        return;
                    }
                    Toast.makeText(this.context, (String) obj, Toast.LENGTH_LONG).show();
                    return;
                }
                return;
        }
    }
}

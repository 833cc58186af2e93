/*
 * Receives the outcome of an image upload request and replaces the progress sheet with the next
 * step. A request error or an empty reply shows a retry dialog that carries the same encoded
 * image. Any non-empty reply is shown as a toast, and then the upload screen finishes. uploadData
 * is kept so that a retry can send it again without encoding it a second time.
 */
package listeners;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.obbefen.roman.activity.ImageUploader;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class UploadResponseListener implements Response.Listener, Response.ErrorListener {
    public final ImageUploader uploader;
    public final Context context;
    public final BottomSheetDialog dialog;
    public final String uploadData;

    @Override
    public final void onErrorResponse(VolleyError error) {

        // The context must be an Activity or this cast throws. A finishing activity gets no
        // dialog, so no window is shown on a closing screen.
        if (((Activity) context).isFinishing()) return;
        dialog.dismiss();

        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(uploader)
                .setMessage("آپلود با اشکال مواجه شد. لطفا مجددا تلاش کنید")
                .setPositiveButton("تلاش مجدد", new ImageUploaderDialogListener(uploader, context, uploadData, 0));
        dialogBuilder.show();
    }

    @Override
    public final void onResponse(Object response) {
        // The request must deliver a String, or this cast throws ClassCastException.
        String result = (String)response;
        dialog.dismiss();
        // TextUtils.isEmpty treats null and the empty string alike, so both lead to the retry
        // dialog.
        if (TextUtils.isEmpty(result)) {
            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(uploader)
                    .setMessage("آپلود با اشکال مواجه شد. لطفا مجددا تلاش کنید")
                    .setPositiveButton("تلاش مجدد", new ImageUploaderDialogListener(uploader, context, uploadData, 1));
            dialogBuilder.show();
        } else {
            // The server text is shown exactly as returned.
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            uploader.finish();
        }
    }

    public UploadResponseListener(ImageUploader uploader, Context context, BottomSheetDialog dialog, String uploadData) {
        this.uploader = uploader;
        this.context = context;
        this.dialog = dialog;
        this.uploadData = uploadData;
    }

    /**
     * Sets the same fields with dialog and context swapped in the argument list, so either call
     * order builds the same listener.
     */
    public UploadResponseListener(ImageUploader uploader, BottomSheetDialog dialog, Context context, String uploadData) {
        this.uploader = uploader;
        this.dialog = dialog;
        this.context = context;
        this.uploadData = uploadData;
    }

}

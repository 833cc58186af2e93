/*
 * Dialog click handler that starts an image upload through the given ImageUploader with the stored
 * context and path; the mode fixed at construction is kept, but every mode value leads to the same
 * uploadImage call, and the pressed button index is not read.
 */
package listeners;

import android.content.Context;
import android.content.DialogInterface;

import app.obbefen.roman.activity.ImageUploader;

public final class ImageUploaderDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ImageUploader uploader;
    public final Context context;
    public final String path;

    public ImageUploaderDialogListener(ImageUploader uploader, Context context, String path, int mode) {
        this.mode = mode;
        this.uploader = uploader;
        this.context = context;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                uploader.uploadImage(context, path);
                break;
            default:
                uploader.uploadImage(context, path);
                break;
        }
    }

}

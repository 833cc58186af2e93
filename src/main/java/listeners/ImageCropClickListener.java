/*
 * Handles the buttons of an image-crop screen, with mode choosing the action. Mode 0 crops,
 * compresses and uploads, modes 1 and 2 toggle horizontal and vertical flips, and any other mode
 * rotates. Every action works on the uploader's crop view, which must exist before a click.
 */
package listeners;

import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;

import app.obbefen.roman.activity.ImageUploader;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;

public final class ImageCropClickListener implements View.OnClickListener {
    public final int mode;
    public final ImageUploader uploader;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // RESIZE_INSIDE scales the crop to fit within 400 by 400 and keeps its aspect
                // ratio, so an 800 by 600 crop becomes 400 by 300.
                Bitmap croppedBitmap = uploader.cropImageView.getCroppedImage(400, 400, CropImageView.RequestSizeOptions.RESIZE_INSIDE);
                ByteArrayOutputStream byteArrayOutput = new ByteArrayOutputStream();
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 92, byteArrayOutput);
                byte[] byteArray = byteArrayOutput.toByteArray();
                // Flag 0 is Base64.DEFAULT, which inserts line breaks into the encoded text.
                String dataToUpload = Base64.encodeToString(byteArray, 0);
                uploader.uploadImage(uploader, dataToUpload);
                break;
            case 1:
                // Reads the current state and inverts it, so two taps return the image to how it
                // was.
                uploader.cropImageView.setFlippedHorizontally(!uploader.cropImageView.isFlippedHorizontally());
                break;
            case 2:
                uploader.cropImageView.setFlippedVertically(!uploader.cropImageView.isFlippedVertically());
                break;
            default:
                // Each tap subtracts 90 degrees, turning the image counterclockwise; the view keeps
                // the angle within 0 to 359, so 0 becomes 270.
                uploader.cropImageView.setRotatedDegrees(uploader.cropImageView.getRotatedDegrees() - 90);
                break;
        }
    }

    public ImageCropClickListener(ImageUploader uploader, int mode) {
        this.mode = mode;
        this.uploader = uploader;
    }

}

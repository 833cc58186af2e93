/*
 * Lets the user pick a gallery image, crop it to a square and upload it. onCreate reads the "name"
 * and "path" extras, wires four buttons to ImageCropClickListener modes 0 to 3, and opens the
 * picker with request code 9901. onActivityResult loads the picked image into the crop view, or
 * finishes the activity if no image came back. uploadImage posts a given data string to the
 * endpoint named by the path extra, behind a loading sheet. onDestroy cancels that request if one
 * was made.
 */
package app.obbefen.roman.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.media.ScreenHelpers;

import androidx.appcompat.app.AppCompatActivity;

import app.obbefen.roman.R;
import app.obbefen.roman.lib.App;

import listeners.BottomSheetClickListener;
import listeners.ImageCropClickListener;
import listeners.UploadResponseListener;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.HashMap;
import java.util.Map;

public class ImageUploader extends AppCompatActivity {

    public CropImageView cropImageView;
    public StringRequest uploadRequest;
    /**
     * Both come from the launching intent's extras: imagePath picks the endpoint file name and
     * imageName is sent as "id".
     */
    public String imagePath, imageName;

    /**
     * uploadData is sent as "pic" and imageName as "id". The request is kept in a field so
     * onDestroy can reach it.
     */
    public final void uploadImage(final Context context, final String uploadData) {

        RequestQueue queue = App.requestQueue(context);
        final BottomSheetDialog bottomDialog = ScreenHelpers.bottomSheet(context,
                R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
        // The sheet's btn_negative button gets a BottomSheetClickListener holding the same queue,
        // so it can act on the pending request.
        bottomDialog.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(queue, context, bottomDialog, 0));

        bottomDialog.show();
        // For path "avatar" the request goes to avatar.php under the api folder; a null path would
        // give null.php through string concatenation.
        String uri = "https://app.example/api/" + imagePath + ".php";
        uploadRequest = new StringRequest(Request.Method.POST, uri,

                new UploadResponseListener(this, bottomDialog, context, uploadData),
                new UploadResponseListener(this, context, bottomDialog, uploadData)) {

            @Override
            public final Map<String, String> getParams() {
                HashMap<String, String> params = ScreenHelpers.params
                        ("pass", "UPLOAD_API_PASSWORD_PLACEHOLDER");
                // Each source key is followed by its parameter name: google_id with userid,
                // google_email with email, google_token with token.
                ScreenHelpers.putAccount("google_id", params,
                        "userid", "google_email", "email", "google_token", "token");

                params.put("pic", uploadData);
                params.put("id", imageName);
                return params;
            }

        };

        queue.add(uploadRequest);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs the 9901 request, RESULT_OK and a non-null intent carrying a URI; anything else,
        // such as backing out of the picker, closes the activity.
        if ((requestCode == 9901) && (resultCode == RESULT_OK) && (data != null) && (data.getData() != null)) {
            Uri imageUri = data.getData();
            // Loading is asynchronous, so the crop view fills after this method returns.
            cropImageView.setImageUriAsync(imageUri);
        } else {
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_uploader);

        cropImageView = findViewById(R.id.cropImageView);
        // The fixed 1:1 ratio keeps the crop square, matching the aspectX and aspectY extras
        // passed to the picker.
        cropImageView.setAspectRatio(1, 1);

        Intent imageIntent = getIntent();
        imageName = imageIntent.getStringExtra("name");
        imagePath = imageIntent.getStringExtra("path");
        imageIntent.getData();

        findViewById(R.id.fab_send).setOnClickListener(new ImageCropClickListener(this, 0));
        findViewById(R.id.flipv).setOnClickListener(new ImageCropClickListener(this, 1));
        findViewById(R.id.fliph).setOnClickListener(new ImageCropClickListener(this, 2));
        findViewById(R.id.rotate).setOnClickListener(new ImageCropClickListener(this, 3));

        Intent picker = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        picker.setType("image/*");
        picker.putExtra("aspectX", 1);
        picker.putExtra("aspectY", 1);
        picker.putExtra("scale", true);
        picker.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        // Started from onCreate, so the picker opens as soon as the activity does, and its result
        // returns through onActivityResult.
        startActivityForResult(picker, 9901);

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Leaving before any upload leaves the field null, so it is checked first.
        if (uploadRequest != null)
            uploadRequest.cancel();
    }

}

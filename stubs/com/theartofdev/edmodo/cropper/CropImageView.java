/*
 * Stand-in for the edmodo image cropper (com.theartofdev.edmodo.cropper), which the registry does
 * not serve. It shows the picked image turned and mirrored as set, with a frame around the crop
 * window, and crops that window: the largest centred rectangle of the set aspect ratio (the whole
 * image when no ratio is set). The window cannot be dragged.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends ImageView {

    public enum RequestSizeOptions {
        /** Scales the crop down, keeping its aspect ratio, until it fits the requested size; never up. */
        RESIZE_INSIDE
    }

    private final Paint framePaint = new Paint();
    private Bitmap bitmap;
    private int aspectRatioX, aspectRatioY;
    private int degreesRotated;
    private boolean flippedHorizontally, flippedVertically;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** Reads the image on a background thread and shows it when done; an unreadable one shows nothing. */
    public void setImageUriAsync(Uri uri) {
        Context context = getContext();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap decoded = null;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                decoded = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
            }
            Bitmap loaded = decoded;
            main.post(() -> {
                bitmap = loaded;
                degreesRotated = 0;
                flippedHorizontally = false;
                flippedVertically = false;
                showImage();
            });
        }).start();
    }

    /** Fixes the crop window to the ratio x:y. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        invalidate();
    }

    /** Clockwise, kept within 0 to 359. */
    public int getRotatedDegrees() {
        return degreesRotated;
    }

    public void setRotatedDegrees(int degrees) {
        degreesRotated = ((degrees % 360) + 360) % 360;
        showImage();
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public void setFlippedHorizontally(boolean flippedHorizontally) {
        this.flippedHorizontally = flippedHorizontally;
        showImage();
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    public void setFlippedVertically(boolean flippedVertically) {
        this.flippedVertically = flippedVertically;
        showImage();
    }

    /** The crop window of the turned and mirrored image, sized as asked; null while no image is shown. */
    public Bitmap getCroppedImage(int reqWidth, int reqHeight, RequestSizeOptions options) {
        Bitmap shown = transformed();
        if (shown == null) return null;
        Rect window = cropWindow(shown.getWidth(), shown.getHeight());
        Bitmap cropped = Bitmap.createBitmap(shown, window.left, window.top, window.width(), window.height());
        float scale = Math.min(1f, Math.min(reqWidth / (float) cropped.getWidth(), reqHeight / (float) cropped.getHeight()));
        if (scale >= 1f) return cropped;
        return Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                Math.max(1, Math.round(cropped.getHeight() * scale)), true);
    }

    private Bitmap transformed() {
        if (bitmap == null) return null;
        if (degreesRotated == 0 && !flippedHorizontally && !flippedVertically) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degreesRotated);
        matrix.postScale(flippedHorizontally ? -1 : 1, flippedVertically ? -1 : 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private Rect cropWindow(int width, int height) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) return new Rect(0, 0, width, height);
        int w = width, h = Math.round(width * aspectRatioY / (float) aspectRatioX);
        if (h > height) {
            h = height;
            w = Math.round(height * aspectRatioX / (float) aspectRatioY);
        }
        w = Math.max(1, Math.min(w, width));
        h = Math.max(1, Math.min(h, height));
        int left = (width - w) / 2, top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    private void showImage() {
        setImageBitmap(transformed());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) return;
        RectF frame = new RectF(cropWindow(getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()));
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(frame, framePaint);
    }
}

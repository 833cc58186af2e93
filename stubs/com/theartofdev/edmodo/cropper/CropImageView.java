/*
 * Stand-in for the edmodo image cropper, which the registry does not serve.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum RequestSizeOptions {
        RESIZE_INSIDE
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Stand-in for the edmodo image cropper, which the registry does not serve.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CropOverlayView extends View {

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

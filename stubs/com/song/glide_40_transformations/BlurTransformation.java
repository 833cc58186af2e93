/*
 * Stand-in for com.song's Glide blur transformation, which the registry does not serve: it hands
 * the work to jp.wasabeef's glide-transformations, which blurs in plain Java.
 */
package com.song.glide_40_transformations;

import android.content.Context;

public class BlurTransformation extends jp.wasabeef.glide.transformations.BlurTransformation {

    public BlurTransformation(Context context, int radius) {
        super(radius);
    }
}

/*
 * Stand-in for Google Mobile Ads' MobileAds: there is no ad network here, so start-up has nothing
 * to initialise.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    public static void initialize(Context context) {
    }
}

/*
 * Stand-in for Google Mobile Ads' LoadAdError, the reason an ad failed to load.
 */
package com.google.android.gms.ads;

public final class LoadAdError {
}

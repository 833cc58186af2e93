/*
 * Receives the result of MainActivity's interstitial ad load and writes it into that activity's
 * interstitialAd and interstitialReady fields. A loaded ad sets both fields, and a failure clears
 * the ad and marks it not ready. onResume reads these two fields to decide whether to show the ad.
 */
package app.obbefen.roman.activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class AdLoadCallback extends InterstitialAdLoadCallback {

    public final MainActivity activity;

    public AdLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        activity.interstitialAd = null;
        activity.interstitialReady = false;
    }

    @Override
    public final void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        activity.interstitialAd = interstitialAd;
        activity.interstitialReady = true;
    }
}

/*
 * Stand-in for Google Mobile Ads' AdRequest: the ad network is a service this project does not
 * reach, so a request carries nothing and goes nowhere.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

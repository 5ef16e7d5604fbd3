/*
 * Stand-in for Google Mobile Ads' interstitial: never loaded, so it never shows.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd extends NoFill {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}

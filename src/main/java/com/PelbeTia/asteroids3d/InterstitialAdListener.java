/*
 * Reports interstitial ad events from the detail activity as analytics events: load success, load
 * failure and clicks that leave the app.
 */
package com.PelbeTia.asteroids3d;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class InterstitialAdListener extends AdListener {
    int failures = 0;
    final DetailActivity activity;
    InterstitialAdListener(DetailActivity a){
        activity =a;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Only no-fill, network and internal errors are logged; any other error code passes
        // silently.
        if(errorCode == AdRequest.ERROR_CODE_NO_FILL){
            activity.logEvent("interstitialAD_LOAD","false");
        }
        if(errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR){
            activity.logEvent("interstitialAD_LOAD","false");
        }
        if(errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR){
            activity.logEvent("interstitialAD_LOAD","false");
        }
    }

    @Override
    public void onAdLeftApplication() {
        activity.logEvent("interstitialAD","click");
    }

    @Override
    public void onAdLoaded() {
        activity.logEvent("interstitialAD_LOAD","true");
        // The failure count goes back to zero whenever an ad loads.
        failures = 0;
    }
}

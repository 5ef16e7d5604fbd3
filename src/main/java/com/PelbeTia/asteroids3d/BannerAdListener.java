/*
 * Handles banner load results for one BannerAd. Clicks and successful loads are logged through
 * owner.logEvent. On failure, the container is hidden and three known error codes each get their
 * own event. On success, the container is shown again and the AdView is added if it has no parent.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class BannerAdListener extends AdListener {
    final BannerAd owner;

    BannerAdListener(BannerAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        owner.logEvent("SMART_BANNER","click");
        System.out.println("SMART_BANNER: Click");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

        // The container is hidden for every error code, including codes not logged below.
        owner.container.setVisibility(View.GONE);
        if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
            owner.logEvent("SMART_BANNER_LOAD", "NO_FILL");
            System.out.println("SMART_BANNER_LOAD:ERROR_CODE_NO_FILL");
        }
        if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
            owner.logEvent("SMART_BANNER_LOAD", "NETWORK_ERROR");
            System.out.println("SMART_BANNER_LOAD:ERROR_CODE_NETWORK_ERROR");
        }
        if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
            owner.logEvent("SMART_BANNER_LOAD", "INTERNAL_ERROR");
            System.out.println("SMART_BANNER_LOAD:ERROR_CODE_INTERNAL_ERROR");
        }
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdLoaded() {
        owner.logEvent("SMART_BANNER_LOAD","true");
        // The view is added after the first successful load, and the container shown again after
        // an earlier failure hid it.
        owner.container.setVisibility(View.VISIBLE);
        if (owner.adView.getParent() == null)
            owner.container.addView(owner.adView);
    }
}

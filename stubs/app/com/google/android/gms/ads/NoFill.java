/*
 * Stand-in for Google Mobile Ads: with no ad network here, every load is answered on the main thread,
 * after the caller returns, with ERROR_CODE_NO_FILL to the listener set at that time.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

abstract class NoFill {
    private AdListener listener;

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }
}

/*
 * Receives the Google Mobile Ads initialization callback and prints the reported status to
 * standard output; the stored activity reference is only kept, never read here.
 */
package com.PelbeTia.asteroids3d;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class AdInitListener implements OnInitializationCompleteListener {
    final StartActivity activity;

    AdInitListener(StartActivity act) {
        activity = act;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        System.out.println("Initialozation Status: " + initializationStatus.toString());
    }
}

/*
 * Click listener that opens the developer page through AppUtils and logs the click as an analytics
 * event.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;

class SdAppsClickListener2 implements View.OnClickListener {
    final StartActivity activity;

    SdAppsClickListener2(StartActivity a){
        activity =a;
    }
    @Override
    public void onClick(View view) {
        com.PelbeTia.asteroids3d.promo.AppUtils.openDeveloperPage(activity);
        activity.logEvent("SDAppsPage", "click");
    }
}

/*
 * Click handler that opens the developer page through AppUtils and then logs an "SDAppsPage" click
 * through StartActivity.logEvent.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;

import com.PelbeTia.asteroids3d.promo.AppUtils;

class SdAppsClickListener implements View.OnClickListener {
    final StartActivity activity;

    SdAppsClickListener(StartActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        AppUtils.openDeveloperPage(activity);
        this.activity.logEvent("SDAppsPage", "click");
    }
}

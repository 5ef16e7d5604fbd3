/*
 * Click handler that opens the developer page through AppUtils and then logs an "SDAppsPage" click
 * through StartActivity.logEvent.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;

import com.PelbeTia.asteroids3d.promo.AppUtils;

class SdAppsCardClickListener implements View.OnClickListener {
    final StartActivity activity;

    SdAppsCardClickListener(StartActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        AppUtils.openDeveloperPage(activity);
        this.activity.logEvent("SDAppsPage", "click");
    }

}

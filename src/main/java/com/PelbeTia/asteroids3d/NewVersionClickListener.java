/*
 * On tap, passes the settings activity to AppUtils.rateApp and returns false. WallpaperSettings
 * attaches it only when checkForUpdate returns true.
 */
package com.PelbeTia.asteroids3d;

import android.preference.Preference;

import com.PelbeTia.asteroids3d.promo.AppUtils;

class NewVersionClickListener implements Preference.OnPreferenceClickListener {

    final WallpaperSettings settings;

    NewVersionClickListener(WallpaperSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AppUtils.rateApp(settings);
        return false;
    }
}

/*
 * Preference click handler that ignores the tap and returns false, so the preference's default
 * click handling still runs.
 */
package com.PelbeTia.asteroids3d;

import android.preference.Preference;

class BlankClickListener implements Preference.OnPreferenceClickListener {

    final WallpaperSettings settings;

    BlankClickListener(WallpaperSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }
}

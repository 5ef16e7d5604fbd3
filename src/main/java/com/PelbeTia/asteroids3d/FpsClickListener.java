/*
 * On tap, logs a setFPS analytics event with the value the fps list holds at that moment, before
 * any new choice from its list, and returns false.
 */
package com.PelbeTia.asteroids3d;

import android.preference.Preference;

class FpsClickListener implements Preference.OnPreferenceClickListener {

    final WallpaperSettings settings;

    FpsClickListener(WallpaperSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settings.logEvent("setFPS", ("" + settings.fpsPreference.getValue()));
        return false;
    }
}

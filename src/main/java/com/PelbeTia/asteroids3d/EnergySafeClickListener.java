/*
 * Logs the current "energySafe" boolean as a string through the settings screen's logEvent each
 * time the preference is clicked.
 */
package com.PelbeTia.asteroids3d;

import android.content.SharedPreferences;
import android.preference.Preference;

class EnergySafeClickListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;
    final SharedPreferences preferences;

    EnergySafeClickListener(WallpaperSettings settings, SharedPreferences preferences) {
        this.settings = settings;
        this.preferences = preferences;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settings.logEvent("energySafe", "" + preferences.getBoolean("energySafe", false));
        // Returning false leaves the click unconsumed, so the preference's own click handling
        // still runs.
        return false;
    }
}

/*
 * On tap, logs an enableNews analytics event through the settings activity. The event carries the
 * boolean stored under enableNews in the given preferences, read with false as the fallback, and
 * the handler returns false.
 */
package com.PelbeTia.asteroids3d;

import android.content.SharedPreferences;
import android.preference.Preference;

class NewsClickListener implements Preference.OnPreferenceClickListener {

    final WallpaperSettings settings;
    final SharedPreferences preferences;

    NewsClickListener(WallpaperSettings settings, SharedPreferences preferences) {
        this.settings = settings;
        this.preferences = preferences;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settings.logEvent("enableNews", ("" + preferences.getBoolean("enableNews", false)));
        return false;
    }
}

/*
 * Copies each changed preference into the private "asteroids3d" SharedPreferences file as a string
 * under the preference's own key.
 */
package com.PelbeTia.asteroids3d;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

class PrefChangeSaver implements Preference.OnPreferenceChangeListener {
    final WallpaperSettings settings;

    PrefChangeSaver(WallpaperSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        SharedPreferences prefs = settings.getSharedPreferences("asteroids3d", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Every type is stored as text, so a boolean true becomes "true" and readers must use
        // getString.
        editor.putString(preference.getKey(), newValue.toString());
        editor.apply();
        // Returning true lets the preference accept the new value as well.
        return true;
    }
}

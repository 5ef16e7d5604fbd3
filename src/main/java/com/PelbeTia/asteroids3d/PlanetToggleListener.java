/*
 * Saves a switch's checked state under "enablePlanet" on each change and calls the activity's
 * preference handler with that key right after.
 */
package com.PelbeTia.asteroids3d;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class PlanetToggleListener implements CompoundButton.OnCheckedChangeListener {

    /*
     * variable
     */
    final StartActivity activity;

    /*
     * constructor
     */
    PlanetToggleListener(StartActivity activity) {

        this.activity = activity;
    }

    /*
     * method interface
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        SharedPreferences.Editor editor = activity.prefs.edit();
        editor.putBoolean("enablePlanet", isChecked);
        editor.apply();
        // Called directly after apply() so the activity reads the new value at once.
        activity.onSharedPreferenceChanged(activity.prefs, "enablePlanet");
    }
}

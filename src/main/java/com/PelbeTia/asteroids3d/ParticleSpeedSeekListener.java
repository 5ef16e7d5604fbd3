/*
 * Seek bar listener that turns the bar position into a particle speed and saves it as a string
 * preference when the user lets go.
 */
package com.PelbeTia.asteroids3d;

import android.content.SharedPreferences;
import android.widget.SeekBar;

class ParticleSpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
    final StartActivity activity;
    ParticleSpeedSeekListener(StartActivity a){
        activity =a;
        speed = 0;
    }
    int speed;
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // The stored speed is the position plus 150, so position 50 saves "200".
        speed = i+150;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        speed = seekBar.getProgress()+150;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        SharedPreferences.Editor editor = activity.prefs.edit();
        editor.putString("particlespeed_key", (""+speed));

        editor.apply();
        // The activity is told about the key directly, so the new speed applies at once.
        activity.onSharedPreferenceChanged(
                activity.prefs, "particlespeed_key");
    }
}

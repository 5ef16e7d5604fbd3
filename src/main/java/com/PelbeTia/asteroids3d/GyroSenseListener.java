/*
 * Keeps a seek bar's latest value and, when a touch ends, saves it under "gyro_sense" and passes
 * that key to the activity's preference handler.
 */
package com.PelbeTia.asteroids3d;

import android.content.SharedPreferences;
import android.widget.SeekBar;

class GyroSenseListener implements SeekBar.OnSeekBarChangeListener {
    
    /*
     * variable
     */
    final StartActivity activity;
    int progress;

    /*
     * constructor
     */
    GyroSenseListener (StartActivity activity) {

        this.activity = activity;
        progress = 0;
    }

    /*
     * method interface
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        this.progress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Seeds the field from the bar's current value, so a touch that ends without moving still
        // saves the value the bar shows.
        progress = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        SharedPreferences.Editor editor = activity.prefs.edit();
        editor.putInt("gyro_sense", progress);
        editor.apply();
        activity.onSharedPreferenceChanged(activity.prefs, "gyro_sense");
    }
}

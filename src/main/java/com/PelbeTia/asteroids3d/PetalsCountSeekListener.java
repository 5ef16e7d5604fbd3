/*
 * Seek bar listener that saves the bar position as the petals-count preference, written as a
 * string when the user lets go.
 */
package com.PelbeTia.asteroids3d;

import android.content.SharedPreferences;
import android.widget.SeekBar;

class PetalsCountSeekListener implements SeekBar.OnSeekBarChangeListener {
    final StartActivity activity;
    PetalsCountSeekListener(StartActivity a){
        activity =a;
        petals = 0;
    }
    int petals;
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // The position is stored unchanged, so position 7 saves "7".
        petals = i ;


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        petals = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        SharedPreferences.Editor editor = activity.prefs.edit();
        editor.putString("petalscount_key", (""+petals));

        editor.apply();
        // The activity is told about the key directly, so it applies the new count at once.
        activity.onSharedPreferenceChanged(
                activity.prefs, "petalscount_key");


    }

}

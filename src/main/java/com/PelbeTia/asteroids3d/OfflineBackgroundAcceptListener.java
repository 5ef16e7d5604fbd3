/*
 * Accept button of the offline-background prompt: it clears the prompt, stores
 * make_offline_background as true and logs the choice.
 */
package com.PelbeTia.asteroids3d;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

class OfflineBackgroundAcceptListener implements View.OnClickListener {
    final DetailActivity activity;
    final FrameLayout layout;
    OfflineBackgroundAcceptListener(DetailActivity a, FrameLayout l){
        activity = a;
        layout =l;
    }
    @Override
    public void onClick(View view) {
        if (layout.getParent() != null) {
            layout.removeAllViews();
        }


        SharedPreferences.Editor editor = activity.prefs.edit();
        editor.putBoolean("make_offline_background", true);
        editor.apply();
        // Calling this directly makes the activity apply the new value within this same click.
        activity.onSharedPreferenceChanged(activity.prefs, "make_offline_background");
        activity.logEvent("make_offline_background","true");

    }
}

/*
 * Decline button of the offline-background prompt. It clears the prompt and stores
 * make_offline_background as false, then stores show_make_offlane as false, telling the activity
 * about each key in turn.
 */
package com.PelbeTia.asteroids3d;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

class OfflineBackgroundDeclineListener implements View.OnClickListener {
    final DetailActivity activity;
    final FrameLayout layout;
    OfflineBackgroundDeclineListener(DetailActivity a, FrameLayout l){
        activity =a;
        layout = l;
    }
    @Override
    public void onClick(View view) {
        // getParent() is null when the prompt layout is not attached, and then its views are left
        // alone.
        if (layout.getParent() != null) {
            layout.removeAllViews();

        }

        SharedPreferences.Editor editor = activity.prefs.edit();
        editor.putBoolean("make_offline_background", false);
        editor.apply();
        activity.onSharedPreferenceChanged(activity.prefs, "make_offline_background");
        activity.logEvent("make_offline_background","false");
        // A second editor and apply handle the show flag, so each key gets its own change
        // notification.
        SharedPreferences.Editor editor2 = activity.prefs.edit();
        editor2.putBoolean("show_make_offlane", false);
        editor2.apply();
        activity.onSharedPreferenceChanged(activity.prefs, "show_make_offlane");
    }
}

/*
 * Click handler that opens the gallery through the start activity, always passing 1 to
 * openGallery.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;

class StartButtonClickListener implements View.OnClickListener {
    final StartActivity activity;

    StartButtonClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openGallery(1);
    }
}

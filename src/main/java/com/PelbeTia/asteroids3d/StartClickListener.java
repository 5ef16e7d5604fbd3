/*
 * Click handler that always asks the start activity to open the gallery with the argument 1.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;

class StartClickListener implements View.OnClickListener {
    final StartActivity activity;

    StartClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openGallery(1);
    }
}

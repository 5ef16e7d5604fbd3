/*
 * Click handler that calls StartActivity.openGallery with the argument 0.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;

class StartClickListener2 implements View.OnClickListener {
    final StartActivity activity;

    StartClickListener2(StartActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.openGallery(0);
    }
}

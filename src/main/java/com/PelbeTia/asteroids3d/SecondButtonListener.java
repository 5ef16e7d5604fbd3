/*
 * Click listener that calls openGallery(0) on the StartActivity passed to its constructor.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;

class SecondButtonListener implements View.OnClickListener {
    SecondButtonListener(StartActivity startActivity) {
        this.activity = startActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.openGallery(0);
    }

    final StartActivity activity;

}

/*
 * Click listener that calls openGallery(1) on the StartActivity passed to its constructor.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;

class FirstButtonListener implements View.OnClickListener {
     FirstButtonListener(StartActivity startActivity) {
        this.activity = startActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.openGallery(1);
    }

    final StartActivity activity;

}

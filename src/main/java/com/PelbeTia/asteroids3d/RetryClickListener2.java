/*
 * Retry button on the connection card. It restarts the app-list request, logs a "try_again"
 * analytics event and removes the card if the frame is still attached.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;

class RetryClickListener2 implements View.OnClickListener {
    final AppsWallFragment2 fragment;
    RetryClickListener2(AppsWallFragment2 appsWallFragment) {
        fragment = appsWallFragment;
    }

    public void onClick(View v) {
        fragment.loadApps();
        fragment.logEvent("Connection", "try_again");
        if (fragment.alertFrame.getParent() != null) {
            fragment.alertFrame.removeAllViews();
        }

    }
}

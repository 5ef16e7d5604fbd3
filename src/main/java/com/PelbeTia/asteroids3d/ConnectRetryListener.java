/*
 * Retries the background list request from the connection card, logs the retry and removes the
 * card while the request is pending.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;

class ConnectRetryListener implements View.OnClickListener
{
    final AppsWallFragment fragment;

    ConnectRetryListener(AppsWallFragment appsWallFragment)
    {
        fragment = appsWallFragment;
    }
    @Override
    public void onClick(View view)
    {
        fragment.loadLastBackground();
        fragment.trackEvent("Connection", "try_again");
        if (fragment.alertFrame.getParent() != null) {
            fragment.alertFrame.removeAllViews();
        }
    }
}

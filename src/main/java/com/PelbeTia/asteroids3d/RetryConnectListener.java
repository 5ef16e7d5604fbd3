/*
 * Retry button on the package-list error view; it asks the start activity to load the list again.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;

class RetryConnectListener implements View.OnClickListener {
    final PackageListErrorListener owner;
    RetryConnectListener(PackageListErrorListener o){
        owner = o;
    }
    @Override
    public void onClick(View view) {
        owner.activity.showTopList();
    }
}

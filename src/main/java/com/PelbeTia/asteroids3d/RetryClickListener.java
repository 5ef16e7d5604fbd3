/*
 * Click handler for the error view's retry control. It calls showAuthorList on the activity held
 * by the error handler that created it.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ConnectErrorHandler owner;

    RetryClickListener(ConnectErrorHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.showAuthorList();
    }
}

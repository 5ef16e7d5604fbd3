/*
 * Runs on the UI thread after the poller sees a failed download: it shows the install button again
 * for a retry, logs the failure and hides the progress bar.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;

class DownloadFailedHandler implements Runnable {
    final  DownloadProgressPoller task;
    DownloadFailedHandler(DownloadProgressPoller t){
        task = t;
    }
    @Override
    public void run() {
        task.installButton.setVisibility(View.VISIBLE);
        task.activity.logEvent("Downloaded_background", "false");
        task.progressBar.setVisibility(View.GONE);

    }
}

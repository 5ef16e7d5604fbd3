/*
 * Runs on the UI thread with one percent value from the download poller.
 */
package com.PelbeTia.asteroids3d;

class ProgressUpdater implements Runnable {

    final DownloadProgressPoller task;
    final int percent ;

    ProgressUpdater(DownloadProgressPoller t,int p) {
        task = t;
        percent = p;
    }
    @Override
    public void run() {
        // Below 20 the bar stays indeterminate; at 35 it switches to determinate and shows 35.
        if (percent>=20){
            task.progressBar.setIndeterminate(false);
            task.progressBar.setProgress(percent);
        }
    }
}

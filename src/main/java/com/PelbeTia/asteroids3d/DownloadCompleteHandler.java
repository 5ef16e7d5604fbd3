/*
 * Finishes a background-package download on the UI thread once DownloadProgressPoller reports
 * success. It reads the poller's activity, progress bar and install button. It checks the
 * downloaded archive against the expected MD5 when one is given, then either unzips it into the
 * installed directory or shows the install button again so the user can retry.
 */
package com.PelbeTia.asteroids3d;

import android.util.Log;
import android.view.View;

import java.io.File;

class DownloadCompleteHandler implements Runnable {
    final DownloadProgressPoller progressTask ;
    DownloadCompleteHandler(DownloadProgressPoller task){
        progressTask = task;
    }
    @Override
    public void run() {

        // The bar is hidden and put back into indeterminate mode, so a later download starts as a
        // spinner until ProgressUpdater switches it to determinate.
        progressTask.progressBar.setVisibility(View.GONE);
        progressTask.progressBar.setIndeterminate(true);
        try {
            // If the archive is not on disk, only an error is logged and the install button stays
            // hidden.
            if (progressTask.activity.isBackgroundDownloaded(progressTask.activity.background.getPackageName())){
                System.out.println("MD5 checksum:" + DetailActivity.computeMd5(progressTask.activity.getDownloadDirectory()+progressTask.activity.background.getPackageName()));
                // A null expected checksum skips verification and installs the archive as it is.
                if (progressTask.activity.background.getMd5()==null){
                    progressTask.activity.unzipPackage(new File(progressTask.activity.getDownloadDirectory()+progressTask.activity.background.getPackageName()),new File(progressTask.activity.getInstalledDirectory()));
                    progressTask.activity.logEvent("Downloaded_background", "true");
                }else if (progressTask.activity.background.getMd5().equals(DetailActivity.computeMd5(progressTask.activity.getDownloadDirectory()+progressTask.activity.background.getPackageName()))){
                    progressTask.activity.unzipPackage(new File(progressTask.activity.getDownloadDirectory()+progressTask.activity.background.getPackageName()),new File(progressTask.activity.getInstalledDirectory()));
                    progressTask.activity.logEvent("Downloaded_background", "true");
                } else {
                    // On a checksum mismatch nothing is unzipped, and the install button returns
                    // for another attempt.
                    progressTask.installButton.setVisibility(View.VISIBLE);
                    progressTask.activity.logEvent("Downloaded_background", "false");
                }
            }else{
                Log.e("File not found",progressTask.activity.getDownloadDirectory()+progressTask.activity.background.getPackageName());
            }

        }catch (Exception e){
            e.printStackTrace();
            // A failure while hashing or unzipping also brings the install button back.
            progressTask.installButton.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Polls DownloadManager on a worker thread for one download id and hands each result to the UI
 * thread as a small Runnable. That is ProgressUpdater while the download runs,
 * DownloadCompleteHandler on success and DownloadFailedHandler on failure. Those handlers read
 * this poller's fields, so it carries the activity, progress bar and install button they update.
 * The loop queries again right after each pass and ends on success, failure or any exception.
 */
package com.PelbeTia.asteroids3d;

import android.app.DownloadManager;
import android.database.Cursor;
import android.widget.Button;
import android.widget.ProgressBar;

class DownloadProgressPoller implements Runnable {
    final DetailActivity activity;
    final  long downloadId;
    final  DownloadManager downloadManager ;
    final ProgressBar progressBar;
    final Button installButton ;
    DownloadProgressPoller(DetailActivity activity, long downloadId, DownloadManager downloadManager, ProgressBar progressBar, Button installButton) {
        this.activity = activity;
        this.downloadId = downloadId;
        this.downloadManager = downloadManager;
        this.progressBar = progressBar;
        this.installButton = installButton;
    }


    @Override
    public void run() {
        // Only a success or failure status clears this; pending and paused states keep the loop
        // querying.
        boolean downloading = true;

        while (downloading) {
            try {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);

                Cursor cursor = downloadManager.query(query);
                // If the id is unknown the cursor is empty, getInt throws and the catch below ends
                // polling.
                cursor.moveToFirst();
                int bytes_downloaded = cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    downloading = false;
                    activity.runOnUiThread(new DownloadCompleteHandler(this));
                }
                // The total size may not be known yet early in a download; requiring it to be
                // positive avoids dividing by zero.
                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_RUNNING && bytes_total > 0) {

                    // Multiplying by 100L makes this long arithmetic, so large files don't
                    // overflow int: 5,000,000 of 20,000,000 bytes gives 25.
                    final int dl_progress = (int) (bytes_downloaded * 100L / bytes_total);

                    activity.runOnUiThread(new ProgressUpdater(this,dl_progress));
                }
                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                    downloading = false;
                    activity.runOnUiThread(new DownloadFailedHandler(this));
                }
                cursor.close();
            } catch (Exception e) {
                // error - abort task
                e.printStackTrace();
                break;
            }

        }
    }
}

/*
 * Handles the install button on the detail screen. Backgrounds with id 6 or above come as
 * downloadable packages. Once storage permission is granted, the archive is either fetched fresh
 * or, in offline mode with a copy already on disk, unzipped from that copy. Lower ids need no
 * download, so the button is marked installed and disabled and the wallpaper chooser opens.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;
import android.widget.Button;

import java.io.File;

class InstallButtonListener implements View.OnClickListener {
    final DetailActivity activity;
    InstallButtonListener(DetailActivity a){
        activity =a;
    }
    @Override
    public void onClick(View view) {
        if (activity.background.getBackgroundId()>=6) {
            // If permission is not granted yet, the click does nothing and the user has to press
            // again.
            if (activity.requestStoragePermissions()) {

                // A fresh download happens whenever offline mode is off, even if an archive is
                // already stored.
                if ( !activity.make_offline_background || !activity.isBackgroundDownloaded(activity.background.getPackageName())){
                    activity.saveBackgroundImage(activity.backImage);
                    activity.deleteBackgroundFile(activity.background.getPackageName());
                    activity.downloadPackage(activity.background.getPackageLink(), activity.background.getPackageName());
                }else{
                    try {
                        // An unzip failure is only printed; the background image is still saved
                        // afterwards.
                        activity.unzipPackage(new File(activity.getDownloadDirectory() + activity.background.getPackageName()), new File(activity.getInstalledDirectory()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    activity.saveBackgroundImage(activity.backImage);
                }
            }
        }else {
            Button installButton = activity.findViewById(R.id.Install_button);
            installButton.setText(R.string.installed_button);
            installButton.setVisibility(View.VISIBLE);

            installButton.setEnabled(false);
            activity.requestInstallRecord();
            activity.openWallpaperChooser();

        }
    }
}

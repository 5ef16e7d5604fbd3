/*
 * On a double tap, when the engine's openSettingsOnDoubleTap flag is set, starts StartActivity in
 * a new task from the wallpaper service's context. A missing activity is only logged.
 */
package com.PelbeTia.asteroids3d;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    final PelbeTiaWallpaperService.WallpaperEngine engine;

    DoubleTapListener(PelbeTiaWallpaperService.WallpaperEngine engine) {
        this.engine = engine;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {

        if (engine.openSettingsOnDoubleTap) {

            Intent i = new Intent().setClass(engine.service.getApplicationContext(), StartActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context
            // rather than an activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // Next, we ask the Android system to start the activity
                engine.service.startActivity(i);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        // Returning true marks the double tap as consumed whether or not the flag was set.
        return true;

    }
}

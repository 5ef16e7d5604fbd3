/*
 * Runnable that captures a surface holder, pixel format, width and height and replays them to the
 * GLEngine's onSurfaceChanged when run. The values are fixed at construction, so a task reports
 * the surface as it was when created, even if the surface has changed again before the task runs.
 */
package com.PelbeTia.asteroids3d;

import android.view.SurfaceHolder;

class SurfaceChangedTask implements Runnable {
    final SurfaceHolder holder;
    final int format;
    final int width;
    final int height;
    final GLWallpaperService.GLEngine target;

    SurfaceChangedTask(GLWallpaperService.GLEngine target, SurfaceHolder holder, int format, int width, int height) {
        this.target = target;
        this.holder = holder;
        this.format = format;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        target.onSurfaceChanged(holder, format, width, height);
    }
}

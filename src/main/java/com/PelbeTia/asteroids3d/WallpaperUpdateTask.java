/*
 * Runnable that calls the wallpaper engine's update method each time it runs, so the update can be
 * scheduled as a task.
 */
package com.PelbeTia.asteroids3d;

class WallpaperUpdateTask implements Runnable {

    final PelbeTiaWallpaperService.WallpaperEngine engine;

    WallpaperUpdateTask(PelbeTiaWallpaperService.WallpaperEngine engine) {
        this.engine = engine;
    }


    @Override
    public void run() {
        engine.update();
    }
}

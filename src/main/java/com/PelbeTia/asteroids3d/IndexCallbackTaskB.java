/*
 * Runnable that holds a render mode and hands it to the GLEngine's setRenderMode when run, so
 * whoever runs it decides when the change happens.
 */
package com.PelbeTia.asteroids3d;

class IndexCallbackTaskB implements Runnable {
    final GLWallpaperService.GLEngine target;
    final int mode;

    IndexCallbackTaskB(GLWallpaperService.GLEngine target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void run() {
        target.setRenderMode(mode);
    }
}

package com.PelbeTia.asteroids3d;

/**
 * Captures a render mode now so the engine sets it later, when run.
 */
class IndexCallbackTaskB implements Runnable {
    final GLWallpaperService.GLEngine target;
    final int index;

    IndexCallbackTaskB(GLWallpaperService.GLEngine target, int version) {
        this.target = target;
        index = version;
    }

    @Override
    public void run() {
        target.setRenderMode(index);
    }
}

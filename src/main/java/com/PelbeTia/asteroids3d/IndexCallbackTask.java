/*
 * Runnable that passes a stored EGL context version to a GLEngine's setEglContextVersion when run,
 * so the call can be queued and made later.
 */
package com.PelbeTia.asteroids3d;

class IndexCallbackTask implements Runnable {
    final GLWallpaperService.GLEngine target;
    final int version;

    IndexCallbackTask(GLWallpaperService.GLEngine target, int version) {
        this.target = target;
        this.version = version;
    }

    @Override
    public void run() {
        target.setEglContextVersion(version);
    }
}

/*
 * Runnable whose run calls pauseRendering on the GLEngine given to its constructor.
 */
package com.PelbeTia.asteroids3d;

class PauseRunnable implements Runnable {
        PauseRunnable(GLWallpaperService.GLEngine engine) {
        host = engine;
        }
@Override
public void run() {
        host.pauseRendering();
        }
final GLWallpaperService.GLEngine host;
        }

/*
 * Runnable whose run calls resumeRendering on the GLEngine given to its constructor.
 */
package com.PelbeTia.asteroids3d;

class ResumeRunnable implements Runnable {
        ResumeRunnable(GLWallpaperService.GLEngine engine) {
        host = engine;
        }
@Override
public void run() {
        host.resumeRendering();
        }
final GLWallpaperService.GLEngine host;
        }

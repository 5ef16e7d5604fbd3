/*
 * Deferred step that GLEngine.setRenderer queues while there is no surface yet. When run, it calls
 * setRenderer again, which by then applies the renderer and pauses it if the engine is hidden.
 */
package com.PelbeTia.asteroids3d;

import android.opengl.GLSurfaceView;

class SetRendererTask implements Runnable {
    final GLWallpaperService.GLEngine engine;
    final GLSurfaceView.Renderer renderer;

    SetRendererTask(GLWallpaperService.GLEngine engine, GLSurfaceView.Renderer renderer) {
        this.engine = engine;
        this.renderer = renderer;
    }

    public void run() {
        engine.setRenderer(this.renderer);
    }
}

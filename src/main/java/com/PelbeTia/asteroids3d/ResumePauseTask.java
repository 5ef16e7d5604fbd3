/*
 * Runnable that resumes the engine's surface when built with true and pauses it when built with
 * false. The surface is read at run time, not at construction.
 */
package com.PelbeTia.asteroids3d;

class ResumePauseTask implements Runnable {
    final GLWallpaperService.GLEngine target;
    final boolean resume;

    ResumePauseTask(GLWallpaperService.GLEngine target, boolean resume) {
        this.target = target;
        this.resume = resume;
    }

    @Override
    public void run() {
        if (resume)
            target.surface.onResume();
        else
            target.surface.onPause();
    }
}

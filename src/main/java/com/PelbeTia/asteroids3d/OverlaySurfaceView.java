/*
 * A PausableGLSurfaceView whose drawing surface is the holder of the GLWallpaperService engine it
 * was built for, not a surface of its own.
 */
package com.PelbeTia.asteroids3d;

import android.content.Context;
import android.view.SurfaceHolder;

class OverlaySurfaceView extends PausableGLSurfaceView {
        @Override
        public SurfaceHolder getHolder() {
        // GLSurfaceView's constructor asks for the holder before host is set.
        return host == null ? super.getHolder() : host.getSurfaceHolder();
        }
        OverlaySurfaceView(GLWallpaperService.GLEngine engine, Context context) {
        super(context);
        host = engine;
        }
final GLWallpaperService.GLEngine host;
        }

/*
 * Runs a wallpaper engine that draws through a GL surface view, and holds back any call that
 * arrives before that view exists. Each engine method takes the same lock and checks surface. If
 * surface is set, the method acts on it at once. If not, the method queues a Runnable in
 * pendingActions. onSurfaceCreated builds the view, runs the queue in the order the calls came,
 * empties it, and then hands the holder to the view. SetRendererTask shows how a queued step
 * works: it calls back into setRenderer, which now finds surface set and acts directly.
 */
package com.PelbeTia.asteroids3d;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class GLWallpaperService extends WallpaperService {
    interface GLRenderer extends GLSurfaceView.Renderer {
    }

    public class GLEngine extends Engine {

        PausableGLSurfaceView surface;
        /**
         * Guards surface and pendingActions. Java monitors are reentrant, so a queued task that
         * calls back into an engine method during the replay in onSurfaceCreated can take this
         * lock again without blocking.
         */
        private Object lock = new Object();
        // Calls made before the surface exists are queued and replayed in onSurfaceCreated
        private List<Runnable> pendingActions = new ArrayList<Runnable>();
        private int renderMode;

        GLEngine() {
            super();
        }

        public void pauseRendering() {
            synchronized (this.lock) {
                if (this.surface != null) {
                    this.surface.onPause();
                } else {
                    this.pendingActions.add(new PauseRunnable(this));
                }
            }
        }

        void setEglContextVersion(int version) {
            synchronized (this.lock) {
                Method method;
                try {
                    // The method is looked up by reflection. If GLSurfaceView has no such method,
                    // the call returns here and nothing is queued, so the version is never
                    // applied.
                    method = GLSurfaceView.class.getMethod("setEGLContextClientVersion",
                            new Class[]{Integer.TYPE});
                } catch (NoSuchMethodException e) {
                    return;
                }
                if (this.surface != null) {
                    try {
                        // Exceptions thrown by invoke are caught and dropped, so a failed call
                        // leaves the context version unchanged and nothing reports it.
                        method.invoke(this.surface, version);
                    } catch (IllegalAccessException e2) {
                    } catch (InvocationTargetException e3) {
                    }
                } else {
                    this.pendingActions.add(new IndexCallbackTask(this, version));
                }
            }
        }

        void setRenderer(GLSurfaceView.Renderer renderer) {
            synchronized (this.lock) {
                if (this.surface != null) {
                    // After the renderer is set, a hidden engine pauses the view at once. Drawing
                    // then waits until onVisibilityChanged(true) resumes it.
                    this.surface.setRenderer(renderer);
                    if (!isVisible()) {
                        this.surface.onPause();
                    }
                } else {
                    this.pendingActions.add(new SetRendererTask(this, renderer));
                }
            }
        }

        public void resumeRendering() {
            synchronized (this.lock) {
                if (this.surface != null) {
                    this.surface.onResume();
                } else {
                    this.pendingActions.add(new ResumeRunnable(this));
                }
            }
        }

        void setRenderMode(int mode) {
            synchronized (this.lock) {
                if (this.surface != null) {
                    this.surface.setRenderMode(mode);
                } else {
                    this.renderMode = mode;
                    this.pendingActions.add(new IndexCallbackTaskB(this, mode));
                }
            }
        }

        /**
         * Nothing is queued here, so a render request made before the surface exists does nothing.
         */
        void requestRender() {
            synchronized (this.lock) {
                if (this.surface != null) {
                    this.surface.requestRender();
                }
            }
        }

        public void onCreate(SurfaceHolder surfaceHolder) {
            synchronized (this.lock) {
            }
        }

        public void onDestroy() {
            synchronized (this.lock) {
                if (this.surface != null) {
                    this.surface.destroyDrawingCache();
                    this.surface.surfaceDestroyed(getSurfaceHolder());
                    super.onDestroy();
                }
            }
        }

        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width,
                                     int height) {
            synchronized (this.lock) {
                if (this.surface != null) {
                    this.surface.surfaceChanged(surfaceHolder, format, width, height);
                } else {
                    this.pendingActions.add(new SurfaceChangedTask(this, surfaceHolder,
                            format, width, height));
                }
            }
        }

        public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
            synchronized (this.lock) {
                // A repeated onSurfaceCreated keeps the existing view, replays nothing and hands the
                // new surface to that view.
                if (this.surface == null) {
                    super.onSurfaceCreated(surfaceHolder);
                    this.surface = new OverlaySurfaceView(this, GLWallpaperService.this);
                    // Tasks run in the order they were added. For example, a renderer set before a
                    // visibility change is applied before the pause or resume.
                    Iterator<Runnable> it = this.pendingActions.iterator();
                    while (it.hasNext()) {
                        it.next().run();
                    }
                    // The list is cleared after the loop instead of during it. The tasks run now
                    // that surface is set, so they act directly and add nothing to the list while
                    // the iterator walks it.
                    this.pendingActions.clear();
                }
                // This runs on every surface creation, including repeats. The first call reaches
                // here only after the queue has been replayed.
                this.surface.surfaceCreated(surfaceHolder);
            }
        }

        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            synchronized (this.lock) {
                if (this.surface != null) {
                    this.surface.surfaceDestroyed(getSurfaceHolder());
                    super.onSurfaceDestroyed(getSurfaceHolder());
                }
            }
        }

        public void onVisibilityChanged(boolean visible) {
            // The base class is told about visibility outside the lock, and the view is paused or
            // resumed inside it.
            super.onVisibilityChanged(visible);
            synchronized (this.lock) {
                if (this.surface != null) {
                    if (visible) {
                        this.surface.onResume();
                    } else {
                        this.surface.onPause();
                    }
                } else {
                    this.pendingActions.add(new ResumePauseTask(this, visible));
                }
            }
        }
    }
}

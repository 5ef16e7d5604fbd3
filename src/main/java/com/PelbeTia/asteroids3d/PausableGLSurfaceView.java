/*
 * GLSurfaceView whose onPause first waits for the GL thread to catch up. It sets a shared flag,
 * queues a Runnable that clears it on the GL thread, and blocks until that happens. Events queued
 * before the pause have therefore run before the surface pauses.
 */
package com.PelbeTia.asteroids3d;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class PausableGLSurfaceView extends GLSurfaceView {

    public PausableGLSurfaceView(Context context) {
        super(context);
    }


    private static class PauseSignal implements Runnable {

        @Override
        public void run() {
            synchronized (pauseLock) {
                pauseLock[0] = false;
                pauseLock.notifyAll();
            }
        }
    }

    private static final PauseSignal resumeSignal = new PauseSignal() ;
    /**
     * Static flag and lock shared by all instances; it is true while an onPause call is waiting.
     */
    public static final boolean[] pauseLock = new boolean[1];


    @Override
    public void onPause() {
        synchronized (pauseLock) {
            pauseLock[0] = true;
            queueEvent(resumeSignal);
            try {
                // The loop guards against spurious wakeups; an interrupt ends the wait early and
                // the pause goes ahead.
                while (pauseLock[0]) {
                    pauseLock.wait();
                }
            } catch (InterruptedException e) {
            }
            super.onPause();
        }

    }
    @Override
    public void onResume(){
        super.onResume();
    }


}

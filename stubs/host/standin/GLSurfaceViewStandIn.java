/*
 * Stand-in for the GL device, which is not rebuilt here: Robolectric has no EGL, so GLSurfaceView's
 * GL thread dies at once and no renderer callback or queued event would ever run. This shadow does
 * on the calling thread what that thread does: it runs queued events at once and calls the
 * renderer's surface and frame callbacks when a frame is requested (GLES20 calls are Robolectric's
 * no-ops). Like GLSurfaceView, a pause drops the GL context, so the first frame after a resume
 * creates the surface again. Set for every test and the start command in robolectric.properties.
 */
package standin;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class GLSurfaceViewStandIn extends ShadowGLSurfaceView {
    private GLSurfaceView.Renderer renderer;
    private boolean hasSurface;
    private boolean paused;
    private boolean contextLost = true;
    private boolean sizeChanged;
    private int width;
    private int height;
    private int framesDrawn;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Implementation
    protected void setEGLContextClientVersion(int version) {
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        event.run();
    }

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        contextLost = true;
    }

    @Implementation
    protected void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.width = width;
        this.height = height;
        sizeChanged = true;
    }

    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Implementation
    @Override
    protected void onPause() {
        paused = true;
        contextLost = true;
    }

    @Implementation
    @Override
    protected void onResume() {
        paused = false;
    }

    @Implementation
    protected void requestRender() {
        if (renderer == null || !hasSurface || paused) {
            return;
        }
        if (contextLost) {
            renderer.onSurfaceCreated(null, null);
            contextLost = false;
            sizeChanged = true;
        }
        if (sizeChanged) {
            renderer.onSurfaceChanged(null, width, height);
            sizeChanged = false;
        }
        renderer.onDrawFrame(null);
        framesDrawn++;
    }

    public int getFramesDrawn() {
        return framesDrawn;
    }

    public boolean isPaused() {
        return paused;
    }
}

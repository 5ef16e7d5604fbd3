/*
 * Builds a view matrix from eye, center and up vectors, offset by small sine terms driven by the
 * public time field. When eye is set, setLookAtM is used; otherwise the projection matrix is
 * multiplied by a translation built from center. The returned array is the camera's own
 * viewMatrix, and it is overwritten on each call.
 */
package com.PelbeTia.asteroids3d;

import android.opengl.Matrix;

public class Camera {
    protected float[] viewMatrix, projectionMatrix, tempMatrix;
    protected Vector4 eye;
    protected Vector4 center;
    protected Vector4 up;
    public float time, scale;
    public float rotX, rotY, rotZ;

    public Camera() {
        this.viewMatrix = new float[16];
        this.projectionMatrix = new float[16];
        this.tempMatrix = new float[16];
        this.time = 0.0f;
        this.up = new Vector4(0, 1f, 0, 0);
        this.center = new Vector4();
        this.eye = new Vector4();

    }

    public float[] updateMatrix() {

        // Adding 0 leaves time unchanged, so it only moves if a caller sets it. At time 0 every
        // sine term is 0. At time π/2, the first point's y is raised by 0.25.
        time = time + 0.00f;
        if (this.eye != null) {
            // center is passed as setLookAtM's eye position and eye as the point looked at, with
            // up.x perturbed by a sine term.
            Matrix.setLookAtM(this
                            .viewMatrix,
                    0,
                    this.center.x,
                    this.center.y + (float) Math.sin(time) * 0.25f, this.center.z,
                    this.eye.x + (float) Math.sin(time * 2.0f) * 0.15f,
                    this.eye.y,
                    this.eye.z,
                    this.up.x + (float) Math.sin(time * 3.0f) * 0.05f,
                    this.up.y,
                    this.up.z);
        } else {
            // This branch needs projectionMatrix to be filled by the caller, because viewMatrix
            // becomes projection times the center translation.
            Matrix.setIdentityM(this.tempMatrix, 0);
            Matrix.setIdentityM(this.viewMatrix, 0);

            Matrix.translateM(tempMatrix,
                    0,
                    center.x,
                    -center.y * (float) Math.sin(time) * 40,
                    -center.z);
            Matrix.multiplyMM(this.viewMatrix,
                    0,
                    this.projectionMatrix,
                    0,
                    tempMatrix, 0);
        }

        return this.viewMatrix;

    }
}

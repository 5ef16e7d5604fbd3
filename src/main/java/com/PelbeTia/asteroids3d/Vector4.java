/*
 * Four float components together with four 16-float arrays, a size that fits a 4x4 matrix each.
 * Only the four-argument constructor creates the arrays. The other two constructors leave them
 * null.
 */
package com.PelbeTia.asteroids3d;

public class Vector4 {

    public float x = 0.0F;
    public float y = 0.0F;
    public float z = 0.0F;
    public float w;
    public float[] modelMatrix;
    public float[] viewMatrix;
    public float[] projectionMatrix;
    public float[] mvpMatrix;

    public Vector4() {
    }

    public Vector4(float f, float f1, float f2, float f3) {
        x = f;
        y = f1;
        z = f2;
        w = f3;
        modelMatrix = new float[16];
        viewMatrix = new float[16];
        projectionMatrix = new float[16];
        mvpMatrix = new float[16];
    }

    /**
     * Copies the four components but not the arrays, so a copy's matrix fields are null.
     */
    public Vector4(Vector4 vector4) {
        x = vector4.x;
        y = vector4.y;
        z = vector4.z;
        w = vector4.w;
    }

    /**
     * Only x, y and z change. The fourth argument is ignored, and w keeps its old value.
     */
    public Vector4 set(float f, float f1, float f2, float f3) {
        x = f;
        y = f1;
        z = f2;
        return this;
    }

    /**
     * Copies all four components, including w, unlike set. The arrays are left as they were.
     */
    public Vector4 copyFrom(Vector4 baseVec) {
        x = baseVec.x;
        y = baseVec.y;
        z = baseVec.z;
        w = baseVec.w;
        return this;
    }

}

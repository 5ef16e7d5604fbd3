/*
 * Holds one particle's position, spin, scale and fade state, plus its own model and MVP matrix
 * buffers. setPosition places the particle and resets age to 0.
 */
package com.PelbeTia.asteroids3d;

public class Particle {
	
	public float x;
	public float y;
	public float z;
	public float spin;
	public float scale;
	
	public float age = 0.1F;
	public float offset = 0;
	public float progress = 0;
	public float limit = 0;
	
	public float[] modelMatrix;
	
	public float[] mvpMatrix;
	
	public Particle() {
        if(modelMatrix == null) modelMatrix = new float[16];
		mvpMatrix = new float[16];
		
	}
	
	public void setPosition(float pX, float pY, float pZ) {
		age = 0;
		x = pX;
		y = pY;
		z = pZ;
	}

}

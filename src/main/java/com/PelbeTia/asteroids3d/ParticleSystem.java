/*
 * Animates a fixed array of particles that drift toward negative z, and draws each one with a
 * single shared ObjModel. The constructor spaces the particles 20 units apart in depth. Each draw
 * call binds the model with lighting once, then moves, fades or respawns every particle. It builds
 * the particle's matrix into renderer.mvpMatrix and draws it, and finally disables the model's
 * attributes.
 */
package com.PelbeTia.asteroids3d;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.util.Random;

public class ParticleSystem {
	
	private int particleCount = 20;
	private float spread = 5;
	
	public int sizeRange = 50; 
	private float startDepth;
	public int flag;
	public int mode;
	public float fadeLimit;
	
	private Particle[] particles;

	public ParticleSystem(int pCount, float pSpread, float pStart, int pFlag, int pMode, float pFadeLimit) {
		particleCount = pCount;
		spread = pSpread;
		startDepth = pStart;
		flag = pFlag;
		mode = pMode;
		fadeLimit = pFadeLimit;
		
		particles = new Particle[particleCount];
		
		for (int i = 0; i < particleCount; i++) {
			if (particles[i] == null) {
				
				particles[i] = new Particle();				
			}

			particles[i].offset = startDepth;
			
			// x and y each add a draw in (-38, 0] to a draw in [0, 38), giving (-38, 38) weighted
			// toward 0. z is rand*3 - i*20, so particle 0 starts in [0, 3) and particle 4 in [-80,
			// -77).
			particles[i].setPosition((float) Math.random()*-38.0f+ (float) Math.random()*38.0f,
									 (float) Math.random()*-38.0f+ (float) Math.random()*38.0f,								 
									 (float) Math.random()*3-i*20);
			
			particles[i].progress = 0.99f;
			particles[i].limit = fadeLimit;			
			
			// With sizeRange 50, a draw of 0.3 gives 0.15, while a draw of 0.15 gives 0.075, which
			// is 0.1 or less and is replaced by 0.2.
			particles[i].scale = (float) Math.random() * sizeRange / 100;
			if(particles[i].scale <=0.1f) particles[i].scale = 0.2f;
		}		
	}
		
	public void reset() {
	}
	
	public void draw(float delta, Camera camera, SpaceRenderer renderer, Vector4 primaryColor, ObjModel model, int lightToggle) {
		if(particleCount==0 || particles==null) {
			return;
		}
		
		float lightX = renderer.getSunPosition().x;
		float lightY = renderer.getSunPosition().y;
		
		float lightZ;		
		// From level 6 on, the light's z is mirrored.
		if(renderer.level<6)
		lightZ = renderer.getSunPosition().z;
		else lightZ = -renderer.getSunPosition().z;		
		
		model.bindWithLighting(lightX, lightY, lightZ, camera.center.x, camera.center.y, camera.center.z, lightToggle);		
		for (int i = 0; i < particleCount; i++) {			
			// offset grows with delta and is subtracted from x, so particles slide toward -x. z
			// drops by 0.03*sizeScale every frame, whatever delta is.
			particles[i].offset += 2.0f * delta;
			particles[i].z = particles[i].z - 0.03f * renderer.sizeScale;
									
			// Respawn a particle that has fully faded in
			if (particles[i].progress >= 1.0f) {
				particles[i] = null;
				particles[i] = new Particle();
				// nextInt(i+6) gives a whole number from 0 to i+5; for i = 3 that is 0 to 8.
				particles[i].setPosition(
						(float) Math.random() * -38.0f + (float) Math.random() * 38.0f,
						(float) Math.random() * -38.0f + (float) Math.random() * 38.0f, 
						new Random().nextInt(i+6));
				
				particles[i].offset = 0;
				particles[i].progress = 1.0f;
				particles[i].limit = fadeLimit;				
				particles[i].scale = (float) Math.random() * sizeRange / 100;
				if(particles[i].scale <=0.1f) particles[i].scale = 0.2f;
				// The draw lies in [-6, 7). Above 1 it is clamped to 1, and anything still below 1
				// becomes -1, so spin ends as 1 or -1.
				particles[i].spin = (float) Math.random()*13 + -6;
				if(particles[i].spin > 1.0f) particles[i].spin = 1.0f;				
				if(particles[i].spin < 1.0f) particles[i].spin = -1.0f;
			}

		// Steps progress down by 0.02 per frame until it reaches fadeLimit. A respawned particle
		// starting at 1.0 with fadeLimit 0.5 takes 25 frames.
		if (particles[i].progress > fadeLimit) {
				particles[i].progress -= 0.02d;					
			}
		
			// Past depth -45, progress is set to limit each frame while limit rises by 0.01. With
			// fadeLimit 0.5, progress reaches 1.0 after about 50 frames, which triggers the
			// respawn at the top of the loop.
			if ((particles[i].z - particles[i].age) <= -45.0f) {
				particles[i].progress = particles[i].limit;
				particles[i].limit += 0.01d;
			}

			Matrix.setIdentityM(particles[i].modelMatrix, 0);
			Matrix.setIdentityM(particles[i].mvpMatrix, 0);

			Matrix.translateM(particles[i].modelMatrix, 0, particles[i].x - particles[i].offset, particles[i].y, particles[i].z);
			

			Matrix.scaleM(particles[i].modelMatrix, 0, particles[i].scale, particles[i].scale, particles[i].scale);
			
			// Multiplying by the identity copies the model matrix. The two rotations then turn by
			// sizeRange*z and 5*z degrees, and the sign of spin sets the direction.
			Matrix.multiplyMM(particles[i].mvpMatrix, 0, particles[i].modelMatrix, 0, particles[i].mvpMatrix, 0);
			Matrix.rotateM(particles[i].mvpMatrix, 0, sizeRange* particles[i].z, 0f, particles[i].spin, 0f);
			Matrix.rotateM(particles[i].mvpMatrix, 0, (float) 5.0f * particles[i].z, 0f, 0, particles[i].spin);			
			// This gives projection times view times particle matrix in renderer.mvpMatrix, which
			// is shared and overwritten for each particle.
			Matrix.multiplyMM(renderer.mvpMatrix, 0, camera.viewMatrix, 0, particles[i].mvpMatrix, 0);
			Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0, renderer.mvpMatrix, 0);
			

			// Far particles, at z of -40 or less, are blended with premultiplied-alpha factors,
			// and nearer ones are drawn with blending off.
			if (particles[i].z <= -40.0f) {
				GLES20.glEnable(GLES20.GL_BLEND);
				GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				model.drawBasic(renderer.mvpMatrix, primaryColor, particles[i].progress);
				GLES20.glDisable(GLES20.GL_BLEND);
			} else { 
				GLES20.glDisable(GLES20.GL_BLEND);
				model.drawBasic(renderer.mvpMatrix, primaryColor, particles[i].progress);
			}
		} //for loop
		
		model.disableAttribs();
	}
	
	/**
	 * The array is not resized, so the count must not exceed the one given to the constructor. A
	 * count of 0 makes draw return at once.
	 */
	public void setParticleCount(int particleCount) {
		this.particleCount = particleCount;
	}

}

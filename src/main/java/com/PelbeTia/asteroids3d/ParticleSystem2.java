/*
 * Draws a cloud of dust particles with OpenGL ES 2.0. The constructor scatters the particles at
 * random positions. initShaders must then run on the GL thread to build the point-sprite program
 * and cache its locations, and draw is called each frame with the frame time. Every particle
 * shares one vertex buffer and differs only in its model matrix. Each frame moves it along x and
 * z, fades it in toward fadeLimit, fades it out past a depth limit and respawns it once it is
 * fully faded. The SpaceRenderer supplies the color, texture, size scale and shared matrices.
 */
package com.PelbeTia.asteroids3d;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;

public class ParticleSystem2 {

    /**
     * The per-frame draw color; draw overwrites it each frame with the renderer's dust color and
     * alpha 1.
     */
    public Vector4 tintColor;
    /**
     * Number of particles created, updated and drawn; at zero, draw only sets up the program and
     * uniforms.
     */
    private int particleCount = 20;

    private QuadMesh[] particles;
    protected float[] scratchMatrixA = new float[16];
    protected float[] scratchMatrixB = new float[16];
    protected float[] scratchMatrixC = new float[16];
    private int programId;
    private int uTextureLocation;
    private int uColorLocation;
    private int aVertexLocation;
    private int uTimeLocation;
    private int uModelMatrixLocation;
    private int uMvpLocation;
    private int uArgLocation;
    public Vector4 baseColor;
    /**
     * Distance each particle moves toward negative z per frame, before it is scaled by the
     * renderer's sizeScale.
     */
    private float drift = 0.03f;
    private float spawnDistance = 20.3f;
    /**
     * Upper bound of the random x/y spawn origin; origins below the floor of about 10 are raised
     * to it.
     */
    private float spawnRadius = 5f;
    /**
     * Starting velocityX of each particle, which is subtracted from its x position when it is
     * drawn.
     */
    private float startOffset;
    public int spawnWidth;
    public int rangeHalf;
    /**
     * Lowest u_arg a visible particle settles at. The fragment shader fades toward transparent by
     * this amount, so 0 means fully opaque.
     */
    public float fadeLimit;


    public ParticleSystem2(int numParticles, float dist, float radius, float initialOffset, int spawnHeight, int heightRange, float fadeThreshold, Vector4 startColor) {
        particleCount = numParticles;
        spawnDistance = dist;
        spawnRadius = radius;
        startOffset = initialOffset;
        spawnWidth = spawnHeight;
        rangeHalf = heightRange;
        fadeLimit = fadeThreshold;
        baseColor = new Vector4();
        baseColor.x = startColor.x;
        baseColor.y = startColor.y;
        baseColor.z = startColor.z;
        baseColor.w = startColor.w;
        tintColor = new Vector4();
        tintColor.x = startColor.x;
        tintColor.y = startColor.y;
        tintColor.z = startColor.z;
        tintColor.w = startColor.w;
        particles = new QuadMesh[particleCount];

        for (int idx = 0; idx < particleCount; idx++) {
            if (particles[idx] == null) {
                particles[idx] = new QuadMesh();
            }

            particles[idx].velocityX = startOffset;
            float origin;
            float lateral;
            float depth = (float) Math.random();
            float scale = depth * spawnRadius;

            // With spawnRadius 20 and a draw of 0.75 the origin is 15; any scale below 10.1
            // becomes 10.1.
            origin = scale > 10.1f ? scale : 10.1f;
            // Lateral offset in [-6, 7): -6 plus a random draw times 13.
            lateral = -6f + (float) Math.random() * (+6f - -6f + 1);
            // Depth spans [1, idx + 1), so later particles can sit farther out; index 0 always
            // gets 1.
            depth = 1f + (float) Math.random() * (idx - 1f + 1);

            float usePlrSize = (float) Math.random();

            // Height in [-rangeHalf, -spawnWidth + 1); for rangeHalf 10 and spawnWidth 2 that is
            // -10 + r * 9.
            float startYPos = -rangeHalf + usePlrSize * (-spawnWidth - -rangeHalf + 1);
            // Only index 0 goes through initQuad; draw binds particles[0].vertexBuffer for every
            // particle.
            if (idx == 0) {

                particles[idx].initQuad(origin, origin, lateral, startYPos, depth);
            } else {

                particles[idx].initPosition(origin, origin, lateral, startYPos, depth);
            }
            // u_arg starts at 1, so each particle begins fully transparent and fades in.
            particles[idx].velocityZ = 1.0f;

        }
    }

    private int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * Links both shaders into a program; like every GLES20 call here it needs the GL context to be
     * current on this thread.
     */
    private int createProgram(String vertexShader, String fragmentShader) {
        int vs = compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        int fs = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);

        return program;
    }

    public void initShaders() {
        // Vertex shader: Phase is a triangle wave of time plus world z, so point size pulses
        // between 0 and 19.2 pixels once a second, offset by depth. With uTime 0.25 and z 0, fract
        // is 0.25, Phase is 0.5 and the size is 9.6.
        String particleVertexShader =
                        "uniform mat4 u_modelViewProjectionMatrix;" +
                        "uniform mat4 u_modelMatrix;" +
                        "uniform float uTime;" +

                        "attribute vec3 a_vertex;" +
                        "void main() {" +
                        "vec3 v_vertex=vec3(u_modelMatrix*vec4(a_vertex,1.0));" +

                        "\tfloat Phase = abs(fract(uTime +v_vertex.z) * 2.0 - 1.0);" +

                        "gl_PointSize = 16.0*Phase *1.2;" +
                        "gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);" +
                        "}";
        // Fragment shader: the texture's red channel becomes alpha, the texel is tinted by
        // u_color, and the result is mixed toward transparent black by u_arg.
        String particleFragmentShader =

                        "precision mediump float;" +
                        "uniform  sampler2D u_texture0;" +
                        "uniform float u_arg;" +
                        "uniform vec4 u_color;" +
                        "void main() {" +
                        "lowp vec4 alpha = vec4(0,0,0,0); vec4 textureColor0=texture2D(u_texture0, gl_PointCoord);textureColor0.a = textureColor0.r;gl_FragColor = mix( textureColor0*u_color,alpha, u_arg);}";


        // draw relies on these cached handles, so initShaders must run before the first draw.
        programId = createProgram(particleVertexShader, particleFragmentShader);
        uTextureLocation = GLES20.glGetUniformLocation(programId, "u_texture0");
        uColorLocation = GLES20.glGetUniformLocation(programId, "u_color");
        aVertexLocation = GLES20.glGetAttribLocation(programId, "a_vertex");
        uTimeLocation = GLES20.glGetUniformLocation(programId, "uTime");
        uModelMatrixLocation = GLES20.glGetUniformLocation(programId, "u_modelMatrix");
        uMvpLocation = GLES20.glGetUniformLocation(programId, "u_modelViewProjectionMatrix");
        uArgLocation = GLES20.glGetUniformLocation(programId, "u_arg");
    }

    public void draw(float dt, Camera camera, SpaceRenderer space, boolean forward) {

            // The renderer's dust color replaces the tint every frame.
            tintColor.x = space.dustColor.x;
            tintColor.y = space.dustColor.y;
            tintColor.z = space.dustColor.z;
            tintColor.w = 1;



        GLES20.glUseProgram(programId);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // The texture comes from the renderer's dust mesh and is bound to unit 0, which matches
        // the sampler value set next.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, space.dustMesh.getTextureId());        // bind the texture

        GLES20.glUniform1i(uTextureLocation, 0);
        GLES20.glUniform4f(uColorLocation, tintColor.x, tintColor.y, tintColor.z, tintColor.w);
        // Milliseconds within the current second, scaled to [0, 1): an uptime of 12,345 ms gives
        // 0.345.
        float value = (SystemClock.uptimeMillis() % 1000L);
        GLES20.glUniform1f(uTimeLocation, value/1000f);

        if (particleCount != 0 && particles != null) {
            // Load the vertex data
            GLES20.glEnableVertexAttribArray(aVertexLocation);
            // Every particle uses the first particle's vertex buffer; each one's placement comes
            // only from its model matrix.
            GLES20.glVertexAttribPointer(aVertexLocation, 3, GLES20.GL_FLOAT, false, 0, particles[0].vertexBuffer);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);                        // unbind any previously bound buffer

            for (int idx = 0; idx < particleCount; idx++) {
                float boost = space.sizeScale;
                // velocityX grows by twice the frame time, and x is drawn as centerX minus
                // velocityX, so particles drift toward negative x.
                particles[idx].velocityX += dt * 2;
                // Each frame moves the particle toward negative z by drift times sizeScale, for
                // example 0.03 * 2 = 0.06.
                particles[idx].centerZ = particles[idx].centerZ - (drift * boost);
                // A particle whose u_arg has reached 1.2 is fully faded, so it respawns at a new
                // random spot and its x drift restarts.
                if (particles[idx].velocityZ >= 1.2f) {
                    particles[idx].velocityX = dt;

                    float origin;
                    // Respawn uses a floor of 10.01 and, below, a wider lateral range of [-10, 11)
                    // than the constructor uses.
                    float originFull = (float) Math.random() * (spawnRadius);
                    origin = originFull > 10.01f ? originFull : 10.01f;
                    // discarded draws
                    Math.random();
                    Math.random();
                    Math.random();
                    float noramlRand = (float) Math.random();
                    float lateral = -10f + noramlRand * (+10.f - -10.0f + 1);
                    // Same height range as the constructor: [-rangeHalf, -spawnWidth + 1).
                    float startYPos = -rangeHalf + (float) Math.random() * (-spawnWidth - -rangeHalf + 1);
                    float depth = 1f + (float) Math.random() * (idx - 1f + 1);
                    particles[idx].initPosition(origin, origin, lateral, startYPos, depth);


                    // The particle restarts fully transparent so it fades in again.
                    particles[idx].velocityZ = 1.0f;

                }

                // Once centerZ minus alpha is at or below -20, u_arg rises by 0.1 per frame. From
                // 0.2 it takes about ten frames to reach 1.2, and the respawn check catches it on
                // the following frame.
                if (particles[idx].centerZ - particles[idx].alpha <= -20) {
                    particles[idx].velocityZ = (float) (particles[idx].velocityZ + 0.1);
                } else {
                    // Otherwise u_arg falls by 0.025 per frame and is clamped at fadeLimit; going
                    // from 1.0 down to a limit of 0.2 takes 32 frames.
                    if (!(particles[idx].velocityZ > fadeLimit)) {
                        particles[idx].velocityZ = fadeLimit;
                    } else {
                        particles[idx].velocityZ = particles[idx].velocityZ - 0.025f;
                    }
                }

                // transformMatrix ends up equal to the translation, because it is the model matrix
                // times identity.
                Matrix.setIdentityM(particles[idx].modelMatrix, 0);
                Matrix.setIdentityM(particles[idx].transformMatrix, 0);
                // x includes the accumulated drift; y and z are the particle's stored center.
                Matrix.translateM(particles[idx].modelMatrix, 0, (particles[idx].centerX - particles[idx].velocityX), particles[idx].centerY, particles[idx].centerZ);            //  position in space
                Matrix.multiplyMM(particles[idx].transformMatrix, 0, particles[idx].modelMatrix, 0, particles[idx].transformMatrix, 0);

                // Update matrices
                Matrix.multiplyMM(space.mvpMatrix, 0, camera.viewMatrix, 0, particles[idx].transformMatrix, 0);        // model * view
                // mvpMatrix is the renderer's shared scratch matrix: projection * view * model is
                // written into it for this particle and uploaded before the next particle
                // overwrites it.
                Matrix.multiplyMM(space.mvpMatrix, 0, space.projectionMatrix, 0, space.mvpMatrix, 0);            // model * view * projection
                // Load shader data uniforms
                GLES20.glUniformMatrix4fv(uModelMatrixLocation, 1, false, particles[idx].transformMatrix, 0);
                GLES20.glUniformMatrix4fv(uMvpLocation, 1, false, space.mvpMatrix, 0);
                // The particle's fade value goes to u_arg for this draw.
                GLES20.glUniform1f(uArgLocation, particles[idx].velocityZ);
                // Draw particles as points
                GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 4);

            }
        }

        // Reset GL
        GLES20.glDisableVertexAttribArray(aVertexLocation);

    }
}

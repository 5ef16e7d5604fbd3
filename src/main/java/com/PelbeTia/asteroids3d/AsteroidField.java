/*
 * Animates and draws a field of textured dust quads that move toward negative Z and drift along X.
 * The constructor scatters them at random. initShaders compiles the program and caches its uniform
 * locations; it must run on the GL thread before the first draw. Each draw call moves every quad,
 * fades out quads past the despawn distance, respawns fully faded ones at a new random spot, and
 * issues one triangle-strip draw per quad. The texture comes from the renderer's dustMesh. The
 * vertex and texcoord buffers come from quad 0, so the quads differ only by their matrices and
 * fade value.
 */
package com.PelbeTia.asteroids3d;

import android.opengl.GLES20;
import android.opengl.Matrix;

public class AsteroidField
{
    private int count = 20;
    public Vector4 baseColor;
    public Vector4 currentColor;
    private ShaderProgram shader;
    private float drift = 0.03f;
    private float despawnDistance = 20.3f;
    private float maxSize = 5;
    public int offsetMax;
    public int offsetMin;
    /**
     * Fade value given to quads at spawn and while they are in range; 0 draws at full color and 1
     * is fully transparent in the shader.
     */
    public float restValue;
    private QuadMesh[] asteroids;

    /**
     * Declared for reuse, but none of the shown methods touch them.
     */
    protected float[] scratchMatrix1 = new float[16];
    protected float[] scratchMatrix2 = new float[16];
    protected float[] scratchMatrix3 = new float[16];

    private int programId;
    private int colorLocation;
    private int textureLocation;
    private int modelMatrixLocation;
    private int mvpLocation;
    private int argLocation;
    private int vertexLocation;
    /**
     * Initial X offset given to every quad at construction.
     */
    private float baseOffset;

    /**
     * dustCount sets both the array size and the number drawn. The color is copied component by
     * component, so later changes to dustColor have no effect.
     */
    public AsteroidField(int dustCount, float zDespawnDistance, float dustMaxSize, float initialOffset,
                         int vertMaxOffset, int vertMinOffset, float dustRestValue, Vector4 dustColor)
    {
        count = dustCount;
        despawnDistance = zDespawnDistance;
        maxSize = dustMaxSize;
        baseOffset = initialOffset;
        offsetMax = vertMaxOffset;
        offsetMin = vertMinOffset;
        restValue = dustRestValue;
        baseColor = new Vector4();
        baseColor.x = dustColor.x;
        baseColor.y = dustColor.y;
        baseColor.z = dustColor.z;
        baseColor.w = dustColor.w;
        currentColor = new Vector4();
        currentColor.x =1f;
        currentColor.y =1f;
        currentColor.z =1f;
        currentColor.w =1f;

    	asteroids = new QuadMesh[dustCount];
		for(int u=0;u<dustCount;u++)
		{
			if (asteroids[u]==null)
			{
				asteroids[u] = new QuadMesh();
			}
			asteroids[u].velocityX = baseOffset;
			// Sizes fall in [0, maxSize), and anything up to 0.5 is raised to 0.5; the first
			// argument passed on is size/48.
			float size = (float)Math.random()*maxSize;
			if (size<=0.5f) size = 0.5f;
			// X spans [-6, 7). Y spans [-offsetMin, 1 - offsetMax); for example, offsetMin 4 and
			// offsetMax -1 give a width of 6 and a range of [-4, 2). Z spans [1, u + 1), so quads
			// with a higher index can start farther out.
			float x = (float)Math.random()*(7-(-6))+(-6);
			float y = (float)Math.random()*(-offsetMax-(-offsetMin)+1)+(-offsetMin);
			float z = (float)Math.random()*u+1.0f;
			// Only quad 0 goes through initQuad. Its buffers are the ones draw binds for the whole
			// field.
			if (u == 0)
				asteroids[u].initQuad(size/48,size,x,y,z);
			else
				asteroids[u].initPosition(size/48,size,x,y,z);
			asteroids[u].velocityZ = restValue;
		}
    }

    public void initShaders()
    {
        // Texture alpha is taken from the red channel, and u_arg blends the tinted texel toward
        // transparent black, so 0 draws it fully and 1 hides it.
        String fragmentShaderCode = "precision mediump float;" +
                "uniform lowp sampler2D u_texture0;" +
                "uniform float u_arg;" +
                "uniform vec4 u_color;" +
                "varying vec3 v_vertex;" +
                "varying vec2 v_texcoord0;" +
                "void main() {" +
                "lowp vec4 alpha = vec4(0,0,0,0); " +
                "vec4 textureColor0=texture2D(u_texture0, v_texcoord0);" +
                "textureColor0.a = textureColor0.r;" +
                "gl_FragColor = mix( textureColor0*u_color,alpha, u_arg);" +
                "}";

        String vertexShaderCode = "uniform mat4 u_modelViewProjectionMatrix;" +
                "uniform mat4 u_modelMatrix;" +
                "attribute vec3 a_vertex;" +
                "attribute vec2 a_texcoord;" +
                "varying vec3 v_vertex;" +
                "varying vec2 v_texcoord0;" +
                "void main() {" +
                "v_vertex=vec3(u_modelMatrix*vec4(a_vertex,1.0));" +
                "v_texcoord0=a_texcoord;" +
                "gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);" +
                "}";

        // The program id is created here and handed to ShaderProgram, which compiles and links the
        // two sources.
        programId = GLES20.glCreateProgram();

        shader = new ShaderProgram(programId);
        shader.programId = programId;
        shader.buildProgram(vertexShaderCode, fragmentShaderCode);

        colorLocation = GLES20.glGetUniformLocation(programId, "u_color");
        textureLocation = GLES20.glGetUniformLocation(programId, "u_texture0");
        modelMatrixLocation = GLES20.glGetUniformLocation(programId, "u_modelMatrix");
        mvpLocation = GLES20.glGetUniformLocation(programId, "u_modelViewProjectionMatrix");
        argLocation = GLES20.glGetUniformLocation(programId, "u_arg");
        // Only a_vertex is looked up here; the texcoord attribute is fed through
        // shader.setTexCoords in draw.
        vertexLocation = GLES20.glGetAttribLocation(programId, "a_vertex");
    }

    /**
     * delta scales the X drift per frame. Night mode swaps the tint for opaque white before the
     * empty-field check, so currentColor is updated even when nothing is drawn.
     */
    public void draw(float delta, Camera camera, SpaceRenderer render, boolean nightMode)
    {
        if (!nightMode) {
            currentColor.x = baseColor.x;
            currentColor.y = baseColor.y;
            currentColor.z = baseColor.z;
            currentColor.w = baseColor.w;
        }
        else
        {
            currentColor.x = 1.0f;
            currentColor.y = 1.0f;
            currentColor.z = 1.0f;
            currentColor.w = 1.0f;

        }

        if (count == 0)
            return;

        // Binds quad 0's texcoord and vertex buffers once for all quads, and puts the dust texture
        // on unit 0.
        shader.setTexCoords(asteroids[0].texCoordBuffer);
        shader.useProgram(programId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, render.dustMesh.getTextureId());
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glEnableVertexAttribArray(vertexLocation);
        GLES20.glVertexAttribPointer(vertexLocation, 3, GLES20.GL_FLOAT, false, 0, asteroids[0].vertexBuffer);

        if (asteroids != null) {
            for (int u = 0; u < count; u++) {
                // velocityX grows by 2*delta each frame and is subtracted from centerX, so quads
                // slide toward negative X; centerZ falls by drift times the renderer's size scale.
                asteroids[u].velocityX += 2*delta;
                asteroids[u].centerZ -= drift * render.sizeScale;
                // A quad whose fade has reached 1 is fully transparent, so it is respawned with X
                // in [-10, 11), a minimum size of 1.0 and the fade set back to restValue.
                if (asteroids[u].velocityZ >= 1) {
                    asteroids[u].velocityX = delta;
                    float size = (float) Math.random() * maxSize;
                    if (size <= 1.0f) size = 1.0f;
				    asteroids[u].initPosition((size/48), size, (float) Math.random() * (10 + 11) + (-10), (float) Math.random() * (-offsetMax - (-offsetMin) + 1) + (-offsetMin), (float)Math.random() * u + 1.0f);
                    asteroids[u].velocityZ = restValue;
                }

                // Once centerZ - alpha reaches -despawnDistance, the fade rises 0.1 per frame;
                // from a rest value of 0 that takes about ten frames to hit 1. A quad that moves
                // back in range resets to restValue.
                if ((asteroids[u].centerZ - asteroids[u].alpha) <= -despawnDistance) {
                    asteroids[u].velocityZ += 0.1;
                } else {
                    asteroids[u].velocityZ = restValue;
                }
                Matrix.setIdentityM(asteroids[u].modelMatrix, 0);
                Matrix.setIdentityM(asteroids[u].transformMatrix, 0);
                // Translate first, then rotate by the camera's center.x and up.x plus a fixed 90°
                // tilt about X, so the quads turn as the camera moves.
                Matrix.translateM(asteroids[u].modelMatrix, 0, asteroids[u].centerX - asteroids[u].velocityX, asteroids[u].centerY, asteroids[u].centerZ);
                Matrix.multiplyMM(asteroids[u].transformMatrix, 0, asteroids[u].modelMatrix, 0, asteroids[u].transformMatrix, 0);
                Matrix.rotateM(asteroids[u].transformMatrix, 0, -camera.center.x * 22f, 0, 1, 0);
                Matrix.rotateM(asteroids[u].transformMatrix, 0, 90f, 1, 0, 0);
                Matrix.rotateM(asteroids[u].transformMatrix, 0, -camera.up.x * 120f, 0, 0, 1);
                // Builds projection × view × transform in the renderer's shared mvpMatrix,
                // overwriting it for each quad.
                Matrix.multiplyMM(render.mvpMatrix, 0, camera.viewMatrix, 0, asteroids[u].transformMatrix, 0);
                Matrix.multiplyMM(render.mvpMatrix, 0, render.projectionMatrix, 0, render.mvpMatrix, 0);

                //draw particle
                GLES20.glUniform4f(colorLocation, currentColor.x, currentColor.y, currentColor.z, currentColor.w);
                GLES20.glUniformMatrix4fv(modelMatrixLocation, 1, false, this.asteroids[u].transformMatrix, 0);
                GLES20.glUniformMatrix4fv(mvpLocation, 1, false, render.mvpMatrix, 0);
                // The per-quad fade goes in as u_arg, which drives the transparency mix in the
                // fragment shader.
                GLES20.glUniform1f(argLocation, asteroids[u].velocityZ);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }
            shader.setTexCoords(null);
        }
        GLES20.glDisableVertexAttribArray(vertexLocation);
    }
}

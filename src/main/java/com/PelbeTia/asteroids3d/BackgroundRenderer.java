/*
 * Draws a textured background quad tinted by a color, through its own GLES20 shader program. The
 * constructor only builds CPU-side vertex and UV buffers. loadTexture must then run with a current
 * GL context to create the program and load the texture, either from the raw resource set by
 * setResourceAndColor or, when that id is 0, from a .pkm file on external storage. Each render
 * call binds attributes and uniforms and sends either the fixed color or an animated one. Any
 * exception in render triggers loadTexture.
 */
package com.PelbeTia.asteroids3d;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Environment;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BackgroundRenderer extends Vector4 {

    private Context context;

    /**
     * 0 selects loading the texture from the external-storage file instead of a raw resource.
     */
    private int textureResId = 0;
    private ShaderProgram shader;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private int programId;
    private MeshData texture;
    public Vector4 currentColor;
    public Vector4 tintColor;

    /**
     * alphaPulse moves 0.005 per animated frame toward alphaPulseBound, and the bound flips
     * between currentColor.w + 0.3 and w - 0.3 each time it is reached.
     */
    private float alphaPulse;
    private float alphaPulseBound;

    /**
     * These start at Java's default 0, so an animated background fades in from black toward the
     * target color.
     */
    private float animR, animG, animB;
    private float targetR, targetG, targetB;


    public BackgroundRenderer(Context cntxt, float widht, float height, float depth) {
        this.context = cntxt;


        this.createGeometry(widht, height, depth);
    }


    private void createGeometry(float widht, float height, float depth) {
        Log.d("Wallpaper engine", "create vertexarray ");
        // 24 vertices in six groups of four, matched by the 24 UV pairs below. drawQuad draws only
        // the first group: a 2*widht by 2*height quad at z = depth, ordered top-left, bottom-left,
        // top-right, bottom-right for a triangle strip. The other 20 vertices use only plus or
        // minus widht.
        float[] tempVertices = {-widht,
                height,
                depth, -widht, -height,
                depth,
                widht,
                height,
                depth,
                widht,
                -height,
                depth, -widht, -widht, -widht, -widht, -widht, widht,
                widht, -widht, -widht, widht, -widht, widht, -widht, widht,
                widht, -widht, -widht, widht, -widht, widht, -widht, -widht,
                -widht, -widht, widht, widht, -widht, widht, -widht, -widht,
                widht, widht, widht, widht, -widht, widht, -widht, widht,
                widht, -widht, widht, -widht, widht, widht, widht, widht,
                widht, -widht, widht, widht, widht, widht, -widht, widht,
                -widht, widht, widht, -widht, -widht, widht

        };


        // 4 bytes per float. A direct buffer in native byte order is what glVertexAttribPointer
        // reads correctly.
        ByteBuffer bb = ByteBuffer.allocateDirect(tempVertices.length * 4);
        bb.order(ByteOrder.nativeOrder());

        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.position(0);
        Log.d("Wallpaper engine", "create vertex buffer");
        // add the coordinates to the FloatBuffer
        vertexBuffer.put(tempVertices);
        // Rewinding after put is needed because put leaves the position at the end, and GL would
        // then read past the data.
        vertexBuffer.position(0);

        // Each group of four maps (0,0), (0,1), (1,0), (1,1) onto the vertices in the same strip
        // order, so v grows downward.
        float UV[] = {
                0.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 0.0f,
                1.0f, 1.0f,

                0.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 0.0f,
                1.0f, 1.0f,

                0.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 0.0f,
                1.0f, 1.0f,

                0.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 0.0f,
                1.0f, 1.0f,

                0.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 0.0f,
                1.0f, 1.0f,

                0.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 0.0f,
                1.0f, 1.0f

        };
        ByteBuffer vbb2 = ByteBuffer.allocateDirect(UV.length * 4);
        vbb2.order(ByteOrder.nativeOrder());

        texCoordBuffer = vbb2.asFloatBuffer();
        texCoordBuffer.position(0);
        texCoordBuffer.put(UV);
        texCoordBuffer.position(0);

        this.currentColor = new Vector4();
        this.tintColor=new Vector4(0.5921569f,0.38039216f,0.59607846f,0.78431374f);


    }

    /**
     * Each call creates a new program id and builds both shaders into it. Every later GL call here
     * uses this.programId.
     */
    private void createShaderProgram() {
        programId = GLES20.glCreateProgram();
        Log.d("Wallpaper engine", "create shader");
        this.shader = new ShaderProgram(programId);
        this.shader.programId = this.programId;
        Log.d("Wallpaper engine", "create shader program");
        // The fragment shader copies the texel's red into alpha and multiplies by
        // u_timeOfdayColor. For example, texel (0.8, 0.8, 0.8, 1) times color (1, 1, 1, 0.5) gives
        // (0.8, 0.8, 0.8, 0.4).
        this.shader.buildProgram(
                "uniform mat4 u_modelViewProjectionMatrix;" +
                        "uniform mat4 u_modelMatrix;" +
                        "attribute vec3 a_vertex;" +
                        "attribute vec2 a_texcoord;" +
                        "varying vec3 v_vertex;" +
                        "varying vec2 v_texcoord0;" +
                        "void main() {" +
                        "v_vertex=vec3(u_modelMatrix*vec4(a_vertex,1.0));" +
                        "v_texcoord0=a_texcoord;" +
                        "gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0)" +
                        ";}",
                "precision mediump float;" +
                        "uniform  sampler2D u_texture0;" +
                        "uniform vec4 u_timeOfdayColor;" +
                        "varying vec3 v_vertex;" +
                        "varying vec2 v_texcoord0;" +
                        "void main() {" +
                        "vec4 Texture =texture2D(u_texture0, v_texcoord0);" +
                        "Texture.a = Texture.r;" +
                        "gl_FragColor= Texture*u_timeOfdayColor;}"

        );


    }


    /**
     * Binds the texture to unit 0, points the sampler at that unit and draws the first 4 vertices
     * as a strip. The program must already be in use. If texture is null, this throws, and
     * render's catch handles it.
     */
    public void drawQuad() {
        int tHandle = GLES20.glGetUniformLocation(programId, "u_texture0");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureId());
        GLES20.glUniform1i(tHandle, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

    }


    /**
     * A null color gives opaque white and leaves the RGB targets as they were.
     */
    public void setResourceAndColor(int resourceId, Vector4 aColor) {
        this.textureResId = resourceId;
        if (aColor != null) {
            this.currentColor.x = aColor.x;
            this.currentColor.y = aColor.y;
            this.currentColor.z = aColor.z;
            this.currentColor.w = aColor.w;

            this.targetR = aColor.x;
            this.targetG = aColor.y;
            this.targetB = aColor.z;

        } else {
            this.currentColor.x = 1.0f;
            this.currentColor.y = 1.0f;
            this.currentColor.z = 1.0f;
            this.currentColor.w = 1.0f;


        }
        // Trace with w = 1: pulse starts at 1 with bound 0.5, so the first animated frame steps
        // down and moves the bound to 0.7. Alpha then falls to 0.7, climbs to 1.3 and falls again.
        // That is 0.005 per frame, or 120 frames per half swing.
        alphaPulseBound = this.currentColor.w - 0.5f;
        alphaPulse = this.currentColor.w;
    }

    public void render(SpaceRenderer renderer, float[] world, float[] mvp, boolean isAnimated) {
        try {
            shader.useProgram(this.programId);
            int texCoordId = GLES20.glGetAttribLocation(programId, "a_texcoord");

            GLES20.glEnableVertexAttribArray(texCoordId);
            GLES20.glVertexAttribPointer(texCoordId, 2,
                    GLES20.GL_FLOAT, false,
                    0, texCoordBuffer);


            // get handle to vertex shader's vPosition member
            int mPositionHandle = GLES20.glGetAttribLocation(programId, "a_vertex");

            GLES20.glEnableVertexAttribArray(mPositionHandle);
            GLES20.glVertexAttribPointer(mPositionHandle, 3,
                    GLES20.GL_FLOAT, false,
                    0, vertexBuffer);
            // tintColor is overwritten every frame. A speedFactor of exactly 1 selects the first
            // preset, and any other value selects the second.
            if (renderer.speedFactor == 1) {
                this.tintColor.set(1.0f,0.92941177f,0.9137255f,1.0f);
            } else {
                this.tintColor.set(0.5921569f,0.38039216f,0.59607846f,0.78431374f);
            }

            // Uniform and attribute locations are looked up by name on every frame rather than
            // cached.
            int daytimeHandle = GLES20.glGetUniformLocation(this.programId, "u_timeOfdayColor");
            if (isAnimated) {
                // Both checks run in the same frame, so after a reversal the second check does not
                // undo the first step. This is because the bound has already moved past the pulse.
                if (alphaPulse <= alphaPulseBound) {
                    alphaPulse += 0.005f;

                    alphaPulseBound = this.currentColor.w + 0.3f;
                }
                if (alphaPulse >= alphaPulseBound) {
                    alphaPulse -= 0.005f;

                    alphaPulseBound = this.currentColor.w - 0.3f;

                }

                // Each channel steps by renderer.sizeScale toward its target, and the target is
                // refreshed from currentColor after a step. If one step overshoots, the opposite
                // check can pull the value back within the same frame. For example, from 0.3
                // toward 0.5 with step 0.3, the value goes to 0.6 and then back to 0.3.
                if (animR < targetR) {
                    animR += renderer.sizeScale;
                    targetR = this.currentColor.x;
                }
                if (animR > targetR) {
                    animR -= renderer.sizeScale;
                    targetR = this.currentColor.x;
                }
                if (animG < targetG) {
                    animG += renderer.sizeScale;
                    targetG = this.currentColor.y;
                }
                if (animG > targetG) {
                    animG -= renderer.sizeScale;
                    targetG = this.currentColor.y;
                }
                if (animB < targetB) {
                    animB += renderer.sizeScale;
                    targetB = this.currentColor.z;
                }
                if (animB > targetB) {
                    animB -= renderer.sizeScale;
                    targetB = this.currentColor.z;
                }


                GLES20.glUniform4f(daytimeHandle, animR, animG, animB, alphaPulse);
            } else {
                GLES20.glUniform4f(daytimeHandle, this.currentColor.x, this.currentColor.y, this.currentColor.z, this.currentColor.w);
            }
            int worldHandle = GLES20.glGetUniformLocation(this.programId, "u_modelMatrix");
            // Both matrices are column-major float[16] arrays read from offset 0 with no
            // transpose.
            GLES20.glUniformMatrix4fv(worldHandle, 1, false, world, 0);
            int mvpHandle = GLES20.glGetUniformLocation(this.programId, "u_modelViewProjectionMatrix");
            GLES20.glUniformMatrix4fv(mvpHandle, 1, false, mvp, 0);

            this.drawQuad();

        }
        catch(Exception ex)
        {
            // Before loadTexture has run, shader is null and useProgram throws. The first render
            // call therefore performs the load and draws nothing that frame.
            this.loadTexture();
        }

    }

    public void loadTexture() {
        // The MeshData object is reused across calls, while the shader program is rebuilt on every
        // call.
        if (texture == null)
        texture = new MeshData();
        this.createShaderProgram();
        if (textureResId != 0) {
            InputStream inputStream = context.getApplicationContext().getResources().openRawResource(textureResId);
            texture.load(inputStream);
            if (inputStream != null)
                try {
                    inputStream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
        } else //load live wallpaper background from file
        {
            FileInputStream inputStream;
            try {
                // The path is the external storage root plus Asteroids/Installed/backimage.pkm. If
                // the file is missing, the method returns with the texture not loaded.
                inputStream = new FileInputStream(Environment.getExternalStorageDirectory().toString() + "/" + "Asteroids/Installed/" + "backimage" + ".pkm");
                texture.load(inputStream);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

}

/*
 * Wraps one GL program id. buildProgram compiles a vertex shader and a fragment shader from
 * source, attaches both to the id given at construction, links, and then deletes the shader
 * objects. useProgram activates whichever id it is passed. setTexCoords enables and points the
 * a_texcoord attribute at a buffer, or disables it when the buffer is null.
 */
package com.PelbeTia.asteroids3d;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class ShaderProgram {
    public int programId;

    public ShaderProgram(int programId){
        this.programId =programId;
    }

    /**
     * This activates the argument rather than the stored programId, so the caller chooses which
     * program runs.
     */
    public void useProgram(int program) {
        GLES20.glUseProgram(  program);
    }


    public void buildProgram( String code,String sCode) {
        int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vertexShader, code);
        GLES20.glCompileShader(vertexShader);

        int fragShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fragShader, sCode);
        GLES20.glCompileShader(fragShader);
        //attach to prog
        GLES20.glAttachShader(programId, vertexShader);
        GLES20.glAttachShader(programId, fragShader);


        GLES20.glLinkProgram(programId);

        // Deleting after linking is allowed in GL: the shaders stay attached and are freed when
        // the program is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragShader);


    }

    public void setTexCoords(FloatBuffer mTexCoordBuffer) {
        int texCoordId = GLES20.glGetAttribLocation(programId, "a_texcoord");
        // A non-null buffer also makes this program current before the attribute pointer is set.
        if (mTexCoordBuffer != null) {
            GLES20.glUseProgram(programId);
            GLES20.glEnableVertexAttribArray(texCoordId);
            GLES20.glVertexAttribPointer(texCoordId, 2,
                    GLES20.GL_FLOAT, false,
                    0, mTexCoordBuffer);

        } else {
            GLES20.glDisableVertexAttribArray(texCoordId);
        }
    }

}

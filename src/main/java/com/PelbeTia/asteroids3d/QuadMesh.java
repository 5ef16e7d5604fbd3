/*
 * Holds one textured quad's geometry in direct float buffers, plus a center, velocity, spin, alpha
 * and matrices that callers update. initQuad builds four vertices in triangle-strip order with
 * matching UVs. initPosition resets the same state without touching the buffers. Both keep an
 * existing modelMatrix but allocate a new transformMatrix and set alpha to 0.
 */
package com.PelbeTia.asteroids3d;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class QuadMesh {
    public FloatBuffer vertexBuffer, texCoordBuffer, screenQuadBuffer;
    public float[] modelMatrix, transformMatrix;
    int[] t_id = new int[1];
    /**
     * The initial alpha of 0.1 lasts only until initQuad or initPosition sets it to 0.
     */
    public float centerX, centerY, centerZ, alpha = 0.1f;


    public float velocityX = 0.0f;
    public float velocityY = 0.0f;
    public float velocityZ = 0.0f;
    public float spin = 0.0f;

    public QuadMesh() {


    }


    public void initQuad(float hw, float hh, float cx, float cy, float cz) {
        if(modelMatrix==null)
        modelMatrix = new float[16];
        transformMatrix = new float[16];
        alpha = 0.0f;
        centerX = cx;
        centerY = cy;
        centerZ = cz;
        // The vertices are at z = 0 and cz is only stored in centerZ. For example, hw = 1, hh =
        // 0.5, cx = 2, cy = 0 gives (1, 0.5), (1, -0.5), (3, 0.5), (3, -0.5).
        float p_positionData[] = {
                cx - hw, cy + hh, 0.0f,
                cx - hw, cy - hh, 0.0f,
                cx + hw, cy + hh, 0.0f,

                cx + hw, cy - hh, 0.0f


        };
        float[] fsQuadVerticesData = {
                -1.0f, 1.0f, 1.0f,
                -1.0f, -1.0f, 1.0f,
                1.0f, 1.0f, 1.0f,
                1.0f, -1.0f, 1.0f,


        };
        ByteBuffer bb = ByteBuffer.allocateDirect(fsQuadVerticesData.length * 4);
        bb.order(ByteOrder.nativeOrder());
        screenQuadBuffer = bb.asFloatBuffer();
        screenQuadBuffer.position(0);
        screenQuadBuffer.put(p_positionData);
        screenQuadBuffer.position(0);


        // 4 bytes per float in native order, rewound after put so GL reads from the first vertex.
        ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(p_positionData.length * 4);
        vertexByteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = vertexByteBuffer.asFloatBuffer();

        vertexBuffer.position(0);

        vertexBuffer.put(p_positionData);

        vertexBuffer.position(0);


        // Top-left maps to (0,0) and bottom-left to (0,1), matching the vertex order above.
        float p_UV[] = {
                0.0f, 0.0f,
                0.0f, 1.0f,

                1.0f, 0.0f,

                1.0f, 1.0f,




        };
        ByteBuffer vbb2 = ByteBuffer.allocateDirect(p_UV.length * 4);
        vbb2.order(ByteOrder.nativeOrder());

        texCoordBuffer = vbb2.asFloatBuffer();
        texCoordBuffer.position(0);
        texCoordBuffer.put(p_UV);
        texCoordBuffer.position(0);


    }

    /**
     * Only the center, alpha and matrices are reset here, and the buffers stay as the last
     * initQuad left them.
     */
    public void initPosition(float p_hw, float p_hh, float cx, float cy, float cz) {
        if(modelMatrix==null)
            modelMatrix = new float[16];
        transformMatrix = new float[16];
        alpha = 0.0f;
        centerX = cx;
        centerY = cy;
        centerZ = cz;

    }
}

package com.PelbeTia.asteroids3d;

import android.opengl.GLES20;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * A GL texture read from a stream. The raw resources and the .pkm files of a downloaded background
 * are ETC1 images in PKM form: a 16-byte header ("PKM 10", format, padded width and height, width
 * and height, all big-endian), then the compressed blocks.
 */
public class MeshData {
    /** GL_ETC1_RGB8_OES. */
    private static final int ETC1_RGB8 = 0x8D64;
    private int textureId;

    /**
     * 0 until a texture was loaded.
     */
    public int getTextureId() {
        return textureId;
    }

    /**
     * Uploads the image to a new texture. The stream stays open; a stream that is not PKM or ends
     * early leaves the texture unloaded.
     */
    public void load(InputStream inputStream) {
        try {
            DataInputStream in = new DataInputStream(inputStream);
            byte[] magic = new byte[6];
            in.readFully(magic);
            if (!"PKM 10".equals(new String(magic, StandardCharsets.US_ASCII))) {
                return;
            }
            in.readUnsignedShort();
            int paddedWidth = in.readUnsignedShort();
            int paddedHeight = in.readUnsignedShort();
            int width = in.readUnsignedShort();
            int height = in.readUnsignedShort();
            // Each 4x4 block of pixels takes 8 bytes.
            byte[] blocks = new byte[(paddedWidth / 4) * (paddedHeight / 4) * 8];
            in.readFully(blocks);
            ByteBuffer data = ByteBuffer.allocateDirect(blocks.length).order(ByteOrder.nativeOrder());
            data.put(blocks).position(0);

            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D, 0, ETC1_RGB8, width, height, 0,
                    blocks.length, data);
            textureId = ids[0];
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

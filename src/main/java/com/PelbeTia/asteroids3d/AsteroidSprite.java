/*
 * Draws one textured model with lighting from the renderer's sun, optionally with additive
 * blending and a second glow pass. Setters fill in the file names, position, scale, spin, alpha
 * and glow flags; load then reads the textures from Asteroids/Installed on external storage, and
 * draw needs it first. draw builds the model matrix, writes the renderer's shared modelView and
 * MVP matrices, and hands them to this sprite's own ObjModel or to the default one. Every call to
 * draw advances the spin angle.
 */
package com.PelbeTia.asteroids3d;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Environment;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 
 * Textured model drawn by the space renderer, with an optional glow pass
 */
public class AsteroidSprite
{
    private ObjModel	renderer;
    private MeshData	texture;
    private Vector4	position;
    private int		mode;
    private String	fileName;
    /**
     * spinAngle accumulates across draw calls and is never reset.
     */
    private float	alpha, spinAngle = 0;
    private Vector4	color;
    private MeshData glowTexture;
    private String	secondFileName;
    private float	glowAlpha;
    private boolean	loaded;
    private float	rotation;
    private float spinSpeed, scale;
    private float[]	modelMatrix = new float[16];
    private boolean	additive = false;
    private boolean hasGlow = false;

    AsteroidSprite()
    {

    }

    private String getFileName()
    {
        return fileName;
    }

    public float getRotation()
    {
        return rotation;
    }

    public void setRotation(float value)
    {
        rotation = value;
    }

    public void setColor(float r, float g, float b)
    {
        // Alpha is fixed at 1; setColor(Vector4) stores the caller's object itself.
        color = new Vector4(r, g, b, 1);
    }

    public void setMode(int value){mode = value;}

    /**
     * A null filename leaves renderer null, so draw uses the default renderer it is given.
     */
    public void createRenderer(Context context, String filename) {
        if (filename != null) {
            renderer = new ObjModel(context, filename, true);
        }
    }

    public void setColor(Vector4 value)
    {
        if (value == null)
            color = null;
        else
            color = value;
    }

    /**
     * 
     * Draws sprite
     */
    void draw(final SpaceRenderer renderer, final ObjModel defRenderer, final ObjModel glowRenderer)
    {
        // Order: translate to the position, scale uniformly, rotate by rotation about Z, then by
        // the accumulated spin about Y. Each call adds spinSpeed to spinAngle, so one draw per
        // frame gives one step per frame.
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, position.x, position.y, position.z);
        Matrix.scaleM(modelMatrix, 0, getScale(), getScale(), getScale());
        Matrix.rotateM(modelMatrix, 0, getRotation(), 0, 0, 1);
        spinAngle += getSpinSpeed();
        Matrix.rotateM(modelMatrix, 0, spinAngle, 0, 1, 0);
        Matrix.multiplyMM(renderer.modelViewMatrix, 0, renderer.camera.updateMatrix(), 0, modelMatrix, 0);
        Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0, renderer.modelViewMatrix, 0);

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_CULL_FACE);

        // A null color is replaced by the renderer's light color and kept in the field, so later
        // setColor calls are needed to change it.
        if (color == null)
            color = renderer.lightColor;

        // Until load has run, texture is null and nothing is drawn; depth testing and culling stay
        // enabled all the same.
        if (texture == null)
            return;

        int textureId = texture.getTextureId();
        ObjModel newRenderer = this.renderer != null ? this.renderer : defRenderer;

		if (!isAdditive())
		{
			newRenderer.setAmbient(getAlpha());
            // The sun's z is negated before it goes to the model renderer.
            newRenderer.draw(renderer.mvpMatrix, renderer.getSunPosition().x, renderer.getSunPosition().y, -renderer.getSunPosition().z, 0.0f, 0.0f, 3, color, textureId, 0.0f);
		}
		else
		{
			GLES20.glEnable(GLES20.GL_BLEND);
			// ONE, SRC_ALPHA blending adds the sprite over the scene; blending is turned off again
			// afterwards.
			GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_SRC_ALPHA);
			newRenderer.setAmbient(getAlpha());
            newRenderer.draw(renderer.mvpMatrix, renderer.getSunPosition().x, renderer.getSunPosition().y, -renderer.getSunPosition().z, 0.0f, 0.0f, 3, color, textureId, 0.0f);
			GLES20.glDisable(GLES20.GL_BLEND);
		}
		
		// draw glow
		if (hasGlow())
		{
			// Culling is turned off for the glow and not turned back on here, while depth testing
			// is left enabled after every path.
			GLES20.glDisable(GLES20.GL_CULL_FACE);
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_SRC_ALPHA);
            glowRenderer.ambient = getGlowAlpha();
            textureId = glowTexture.getTextureId();
			// The glow draw is skipped when the glow texture id is 0.
			if (textureId != 0)
                glowRenderer.draw(renderer.mvpMatrix, renderer.getSunPosition().x, renderer.getSunPosition().y, -renderer.getSunPosition().z, 0.0f, 0.0f, 3, color, textureId, 0.0f);
			GLES20.glDisable(GLES20.GL_BLEND);
		}
    }

    void setFileName(String value)
    {
        fileName = value;
    }

    public void setHasGlow(boolean value)
    {
        hasGlow = value;
    }

    public float getAlpha()
    {
        return alpha;
    }

    public void setAlpha(float value)
    {
        alpha = value;
    }

    public void setPosition(float x, float y, float z)
    {
        position = new Vector4(x, y, z,0);
    }

    void setSecondFileName(String value)
    {
        secondFileName = value;
    }

    public void setLoaded(boolean value)
    {
        loaded = value;
    }

    public float getGlowAlpha()
    {
        return glowAlpha;
    }

    public void setGlowAlpha(float value)
    {
        glowAlpha = value;
    }

    public void setAdditive(boolean value)
    {
        additive = value;
    }

    public String getSecondFileName()
    {
        return secondFileName;
    }

    public void setSpinSpeed(float value)
    {
        // Stored divided by 100; for example, setSpinSpeed(50) turns the sprite 0.5 degrees per
        // draw.
        spinSpeed = value / 100;
    }

    public float getSpinSpeed()
    {
        return spinSpeed;
    }

    public void setScale(float value)
    {
        scale = value;
    }

    public float getScale()
    {
        return scale;
    }

    /**
     * If setting up this sprite's own program throws, renderer is cleared so draw falls back to
     * the default renderer. The textures are then read from Asteroids/Installed/<name>; a missing
     * file is only printed. The glow texture is read only when hasGlow is set, so setHasGlow must
     * be called before load.
     */
    public void load(Context context)
    {
        try
        {
            if (renderer != null)
            {
                renderer.setupProgram(0);
            }
        }
        catch (Exception e)
        {
            renderer = null;
        }
        texture = new MeshData();
        glowTexture = new MeshData();
        try
        {
            FileInputStream fs = new FileInputStream(Environment.getExternalStorageDirectory().toString()+"/Asteroids/Installed/"+getFileName());
            texture.load(fs);
            try
            {
                fs.close();
                // mode receives the texture id once the stream closes.
                setMode(texture.getTextureId());
            }
            catch (IOException e)
            {
                setLoaded(false);
                e.printStackTrace();
            }

        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        if (hasGlow())
        {
            try
            {
                FileInputStream fs = new FileInputStream(Environment.getExternalStorageDirectory().toString()+"/Asteroids/Installed/"+getSecondFileName());
                glowTexture.load(fs);
                try
		    	{
                    fs.close();
				}
		    	catch (IOException e)
		    	{
		    		e.printStackTrace();
		    		setLoaded(false);
				}
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                setLoaded(false);
            }
        }
        setLoaded(true);
    }

    public boolean hasGlow()
    {
        return hasGlow;
    }

    public boolean isAdditive()
    {
        return additive;
    }
}

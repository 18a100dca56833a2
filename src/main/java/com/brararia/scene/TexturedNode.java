package com.brararia.scene;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base class for textured nodes.  Provides basic texture loading and rendering.
 * Subclasses should implement loadTexture(), getTextureId() and getTexCoords().
 */
public abstract class TexturedNode extends MeshNode implements HasTexture
{
    protected FloatBuffer texBuffer;
    private float[] texCoords;
    private GL10 boundGl;
    /**
     * Counts loadTexture calls made through updateTexture, across all nodes.
     */
    public static int loadCount = 0; // total texture loads
  
    /**
     * Retrieves the texture id for this node.  Subclasses should implement
     * this method to return an OpenGL texture handle.
     */
    protected abstract int getTextureId();
  
    /**
     * Subclasses should return the texture map coordinates of this node's
     * texture in texture space.
     */
    protected abstract float[] getTexCoords();

    @Override
    public void prepare(final SceneRenderer scene)
    {
        super.prepare(scene);
        
        // getTexCoords runs during prepare, so subclasses must be ready to answer it by then. A
        // null result leaves texBuffer unchanged.
        final float[] coords = getTexCoords();
        if (coords != null) {
      
            texCoords = coords;
            // A direct buffer in native order with 4 bytes per float, the form GL reads client
            // arrays in.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(coords.length * 4);
            byteBuffer.order(ByteOrder.nativeOrder());
            texBuffer = byteBuffer.asFloatBuffer();
            texBuffer.put(coords);
            ((Buffer) texBuffer).position(0);
        }
    }
    
    @Override
    protected final void bindBuffers(final GL10 gl) 
    {
        super.bindBuffers(gl);
      
        // Point the texture coordinate array at the texture buffer
        if (getTexBuffer() != null) {
            // Calls getTexBuffer rather than using texBuffer, so SpriteNode's frame buffer is used
            // when one is set.
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, getTexBuffer());
        }
    }

    @Override
    protected void drawSelf(final GL10 gl, final float red, final float green, final float blue, final float alpha) 
    {
        // Bind the texture
        gl.glBindTexture(GL10.GL_TEXTURE_2D, getTextureId());

        // Set wrapping mode
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        // The texture buffer
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      
        // Draw the mesh
        super.drawSelf(gl, red, green, blue, alpha);
      
        // Disable client state for next draw call
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }

    protected FloatBuffer getTexBuffer()
    {
        return texBuffer;
    }

    /**
     * Subclasses should perform texture loading by implementing this
     * method.  It is called from updateTexture() whenever the texture
     * needs to be loaded.
     */
    public abstract void loadTexture(GL10 gl, TextureCache cache, boolean reloadTexture);

    protected boolean isUnloaded()
    {
        return false;
    }

    /**
     * Loads the texture if a reload is requested, the texture is not loaded,
     * or the GL context has changed.  Returns true if the texture was loaded.
     */
    public boolean updateTexture(final GL10 gl, final TextureCache cache, final boolean reloadTexture) 
    {
        boolean loaded = false;
        
        // A changed context invalidates earlier handles. The result is true even if loadTexture
        // loaded nothing.
        if (reloadTexture || isUnloaded() || gl != this.boundGl) {
      
            this.boundGl = gl;
            loadTexture(gl, cache, reloadTexture);
            loadCount++;
            loaded = true;
        }

        return loaded;
    }
    
}

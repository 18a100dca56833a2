/*
 * Draws a width-by-height textured quad centred on its origin. Its texture comes from a Polygon
 * frame when one is set, and that frame then also supplies the texture-coordinate buffer. Without
 * a frame it uses an id given to setTextureId, or a handle that loadTexture gets from TextureCache
 * for textureResource.
 */
package com.brararia.scene;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class SpriteNode extends TexturedNode 
{
    private float width;
    private float height;

    /**
     * -1 means no texture yet: isUnloaded checks for it, so updateTexture keeps calling
     * loadTexture until an id is stored.
     */
    protected int textureId = -1;
    private Polygon frame;
    private int textureResource;

    public SpriteNode(final float width, final float height) 
    {
        translate(0.0f, 0.0f, 0.0f);

        this.width = width;
        this.height = height;
    }

    public SpriteNode(final float width, final float height, final int textureResource) 
    {
        this(width, height);
        
        this.textureResource = textureResource;
    }

    @Override
    protected final short[] triangleIndices() 
    {
        short[] list = { 0, 1, 2, 2, 3, 1 };
        
        // The initializer values are all overwritten, so the quad is drawn as triangles 0-2-3 and
        // 0-3-1, where vertex 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right.
        list[ 0] = 0;
        list[ 1] = 2;
        list[ 2] = 3;
        list[ 3] = 0;
        list[ 4] = 3;
        list[ 5] = 1;
      
        return list;
    }

    @Override
    protected final int[] buildVertices()
    {
        // Convert vertex coordinates to 16-bit fixed step units
        final int fixedWidth = (int)(width * 0.5f * 65536.0f);
        final int fixedHeight = (int)(height * 0.5f * 65536.0f);
    
        // Corners lie at plus or minus half the size; a width of 2 gives a half-width of 1.0,
        // stored as 65536, so x runs from -65536 to 65536.
        final int[] vertices = {
            -fixedWidth, fixedHeight, 0,
            fixedWidth, fixedHeight, 0, 
            -fixedWidth, -fixedHeight, 0,
            fixedWidth, -fixedHeight, 0
          };

        return vertices;
    }
    
    public final void setTextureId(final int textureId) 
    {
        this.textureId = textureId;
    }

    @Override
    protected int getTextureId()
    {
        // A set frame takes precedence over textureId.
        return frame != null ? frame.getTextureId() : textureId;
    }
    
    /**
     * Sets this sprite's animation frame.
     * 
     * @param frame the frame polygon
     */
    public final void setFrame(final Polygon frame)
    {
        this.frame = frame;
    }
  
    @Override
    protected float[] getTexCoords() 
    {
        // The u,v pairs follow the vertex order, so (0,0) maps to top-left vertex 0 and (1,1) to
        // bottom-right vertex 3.
        final float u0 = 0;
        final float v0 = 0;
        final float u1 = 1;
        final float v1 = 1;
        
        final float[] tex = 
        {
            u0, v0, u1, v0, u0, v1, u1, v1  
        };

        return tex;
    }
    
    @Override
    protected boolean isUnloaded()
    {
        return textureId == -1;
    }
    
    @Override
    protected final FloatBuffer getTexBuffer()
    {
        return frame != null ? frame.getVertexBuffer() : super.getTexBuffer();
    }
    
    @Override
    public void loadTexture(final GL10 gl, final TextureCache cache, final boolean force)
    {
        // If a frame is set, its texture is used.  Otherwise, load the resource.
        if (frame == null) {
      
            // With the two-argument constructor textureResource is 0, and loadResource returns 0
            // for it. Because 0 is not -1, the sprite then counts as loaded.
            int handle = cache.loadResource(gl, textureResource);
            setTextureId(handle);
        }
    }

}

package com.brararia.scene;

import javax.microedition.khronos.opengles.GL10;

/**
 * A node containing a group of children and a group of overlays.  If the group
 * has overlays, a snapshot of the children is captured into a texture and
 * composited with the overlays; otherwise the children and overlays are drawn
 * directly.
 */
public class GroupNode extends TexturedNode 
{
    /**
     * Global switch read in prepare. Core OpenGL ES 1.x needs power-of-two texture sizes.
     */
    public static boolean powerOfTwoTextures = true;

    private NodeGroup children;
    private NodeGroup overlays;
    private int textureWidth;
    private int textureHeight;
    /**
     * 0 means no snapshot texture yet; captureToTexture creates one on first use or after a
     * context change.
     */
    private int textureId;
    private float width;
    private float height;
    private float scale;
    /**
     * Starts true and is set again by markDirty. renderTree clears it only when the snapshot path
     * runs.
     */
    private boolean needsRedraw;
    /**
     * The context last used. A different one makes updateChildren report a redraw and renderTree
     * drop the snapshot texture, so captureToTexture generates a new one.
     */
    private GL10 gl;
    private boolean overlaysDisabled;
    private boolean invertBlend;

    /**
     * Constructs a group node with the given scale factor and a default size of 120 x 120.
     */
    public GroupNode(final float scale)
    {
        super();
    
        this.scale = scale;
        
        width = 120.0f;
        height = 120.0f;
        needsRedraw = true;
        
        children = new NodeGroup();
        overlays = new NodeGroup();
    }

    /**
     * Adds a child node to this node's group.
     * 
     * @param node the node to add
     */
    public synchronized final void addChild(final SceneNode node)
    {
        children.addChild(node);
    }

    /**
     * Adds an overlay node to this node's overlay group.  The overlay is composited along
     * with the children into a single texture by capturing an offscreen snapshot of this
     * node's children into a texture and rendering this node onquad with the snapshot being
     * used as the node's texture map.
     * 
     * @param node the node to add as an overlay
     */
    public synchronized final void addOverlay(final SceneNode node)
    {
        overlays.addChild(node);
    }

    /**
     * Group node texture is updated explicitly by calling updateChildren().
     */
    @Override
    public final boolean updateTexture(final GL10 gl, final TextureCache cache, final boolean reload) 
    {
        return false;
    }

    /**
     * Recursively loads textures and vbo data for overlays and children.  Returns true
     * if any textures in the group were reloaded.
     * 
     * @param scene the current scene 
     * @param cache the texture cache for loading textures
     * @param gl the GL context.  only reloads if the context has changed.
     * @return true if any textures were updated
     */
    public boolean updateChildren(final SceneRenderer scene, final TextureCache cache, final GL10 gl)
    {
        // true if this group or any of its children (recursively) needs to be redrawn
        boolean childRedrawn = needsRedraw || gl != this.gl;

        // Each update call runs before the ||, so every child is still loaded after childRedrawn
        // becomes true.
        for (int childIndex = 0; childIndex < overlays.getChildCount(); childIndex++) 
        {
            final Renderable child = overlays.getChild(childIndex);
            // GroupNode is tested before TexturedNode because it is one, and its own updateTexture
            // does nothing.
            if (child instanceof GroupNode) 
            {
                final boolean redrawn = ((GroupNode)child).updateChildren(scene, cache, gl);
                childRedrawn = childRedrawn || redrawn;
            
            } else if (child instanceof TexturedNode) {

                final TexturedNode textured = (TexturedNode)child;
                final boolean redrawn = textured.updateTexture(gl, cache, false);
                childRedrawn = childRedrawn || redrawn;
          
            } else if (child instanceof NodeGroup) {

                final NodeGroup groupNode = (NodeGroup)child;
                final boolean redrawn = groupNode.updateTree(gl, cache, false);
                childRedrawn = childRedrawn || redrawn;
            }
        }

        for (int childIndex = 0; childIndex < children.getChildCount(); childIndex++)
        {
            final Renderable child = children.getChild(childIndex);
            
            if (child instanceof GroupNode)
            {
                final boolean redrawn = ((GroupNode)child).updateChildren(scene, cache, gl);
                childRedrawn = childRedrawn || redrawn;
            
            } else if (child instanceof TexturedNode) {

                final TexturedNode textured = (TexturedNode)child;
                final boolean redrawn = textured.updateTexture(gl, cache, false);
                childRedrawn = childRedrawn || redrawn;
          
            } else if (child instanceof NodeGroup) {
          
                final NodeGroup groupNode = (NodeGroup)child;
                final boolean redrawn = groupNode.updateTree(gl, cache, false);
                childRedrawn = childRedrawn || redrawn;
            }
        }

        return childRedrawn;
    }

    @Override
    protected final short[] triangleIndices() 
    {
        // The initial values are overwritten. The quad is triangles (0,2,3) and (0,3,1) over
        // top-left, top-right, bottom-left and bottom-right, both counter-clockwise.
        short[] list = { 0, 1, 2, 2, 3, 1 };
        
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
    
        final int[] vertices = {
            -fixedWidth, fixedHeight, 0,
            fixedWidth, fixedHeight, 0,
            -fixedWidth, -fixedHeight, 0,
            fixedWidth, -fixedHeight, 0
        };

        return vertices;
    }
    
    private int nextPowerOfTwo(final int value)
    {
        // Applies scale first, then takes the smallest power of two from 2 to 2048 that is not
        // below the result. Width 120 at scale 1.5 gives 180, so 256. Anything above 2048 still
        // gets 2048.
        final int scaled = (int)(value * scale);

        int size = 2048;
        final int[] powers = { 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048 };
        for (int index = 0; index < powers.length; ++index) {
            
            if (scaled <= powers[index]) {
                
                size = powers[index];
                break;
            }
        }

        return size;
    }
    
    @Override
    public final void prepare(final SceneRenderer scene)
    {
        // Sizes texture for width and height rounded up to next power of 2.
        if (powerOfTwoTextures) {
            
            textureWidth = nextPowerOfTwo((int)width);
            textureHeight = nextPowerOfTwo((int)height);
          
        } else {
        
            // Exact scaled size, so getTexCoords gives u and v of about 1.
            textureWidth = (int)(width * scale);
            textureHeight = (int)(height * scale);
        }

        // super.prepare calls getTexCoords, which divides by textureWidth and textureHeight, so
        // those must be set first.
        super.prepare(scene);
    }

    public final synchronized void renderTree(final SceneRenderer scene, final GL10 gl)
    {
        if (!attached) {

            prepare(scene);
        }
        
        // A snapshot texture of the previous context is not valid in this one.
        if (gl != this.gl) {
            textureId = 0;
        }
        this.gl = gl;

        // Nested groups capture their snapshots first, so their textures are ready when this group
        // draws them.
        for (int childIndex = 0; childIndex < overlays.getChildCount(); childIndex++) 
        {
            final Renderable child = overlays.getChild(childIndex);
            
            if (child instanceof GroupNode) 
            {
                final GroupNode groupNode = (GroupNode)child;
                groupNode.renderTree(scene, gl);
            }
        }

        for (int childIndex = 0; childIndex < children.getChildCount(); childIndex++)
        {
            final Renderable child = children.getChild(childIndex);
            
            if (child instanceof GroupNode)
            {
                final GroupNode groupNode = (GroupNode)child;
                groupNode.renderTree(scene, gl);
            }
        }

        // Without overlays the group is drawn directly, no snapshot needed
        if (!overlaysDisabled && overlays.getChildCount() != 0) {
    
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    
            // Render the child nodes into a texture snapshot
        
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
          
            // Moves the centred content into the lower-left area that captureToTexture copies,
            // starting at window origin (0,0).
            children.translate(width/2.0f, height/2.0f, 0.0f);
            children.render(scene, gl, 1.0f, 1.0f, 1.0f, 1.0f);

            // Copy group children snapshot to texture
            captureToTexture(gl); // glCopyTexImage
          
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        
            // ONE, ZERO writes overlay colour and alpha as is, so the framebuffer alpha becomes
            // the overlay mask.
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ZERO);
        
            overlays.translate(width/2.0f, height/2.0f, 0.0f);
            overlays.render(scene, gl, 1.0f, 1.0f, 1.0f, 1.0f);
          
            // DST_ALPHA keeps the snapshot where the overlay is opaque and ONE_MINUS_DST_ALPHA
            // where it is clear. ZERO drops the overlay colour.
            if (invertBlend) {
                gl.glBlendFunc(GL10.GL_ONE_MINUS_DST_ALPHA, GL10.GL_ZERO); 
      
            } else {
                gl.glBlendFunc(GL10.GL_DST_ALPHA, GL10.GL_ZERO); 
            }
        
            // Pivot and rotation are saved because the capture needs the quad unrotated at the
            // copy origin. They are restored below.
            final float x = getPivotX();
            final float y = getPivotY();
            final float rx = getRotation();
          
            setRotation(0);
            translate(width/2.0f, height/2.0f, 0.0f);
        
            // Textured with the first capture, which the next capture then replaces with the
            // composite.
            render(scene, gl, 1.0f, 1.0f, 1.0f, 1.0f);// glDrawElements

            // Capture the resulting group image to the texture
            captureToTexture(gl); // glCopyTexImage
        
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        
            // Restores normal alpha blending for the rest of the frame.
            gl.glBlendFunc(GL10.GL_SRC_ALPHA,  GL10.GL_ONE_MINUS_SRC_ALPHA);

            // Restore position for onscreen rendering
            translate(x, y, 0.0f);
            setRotation(rx);
          
            // With no overlays this is never reached, so needsRedraw stays set.
            needsRedraw = false;
        }
    }

    @Override
    protected final synchronized void drawSelf(
            final GL10 gl, final float red, final float green, final float blue, final float alpha) 
    {
        // Render quad with snapshot...
        if (overlaysDisabled || overlays.getChildCount() == 0) {
        
            // Without a snapshot, children and overlays are drawn directly in that order.
            children.render(scene, gl, red, green, blue, alpha);
            overlays.render(scene, gl, red, green, blue, alpha);
        
        } else {
        
            super.drawSelf(gl, red, green, blue, alpha);
        }
    }

    /**
     * The group's texture is captured in renderTree(), nothing to load here.
     */
    @Override
    public final void loadTexture(final GL10 gl, final TextureCache cache, final boolean reloadTexture)
    {
    }

    @Override
    protected final int getTextureId() 
    {
        return textureId;
    }
    
    @Override
    protected final float[] getTexCoords()
    {
        // Share of the texture the capture fills: 180 of 256 is about 0.70. v sits on the top
        // vertices because copied rows start at the bottom.
        final float u = (width * scale) / textureWidth;
        final float v = (height * scale) / textureHeight;

        return new float[] { 0, v, u, v, 0, 0, u, 0 };
    }
    
    /**
     * Render the contents of the frame buffer to the currently-bound texture.
     * 
     * @param gl
     */
    private void captureToTexture(final GL10 gl)
    {
      // Handles from another context cannot be used, so a new name is generated.
      if (textureId == 0 || gl != this.gl) {
      
          this.gl = gl;
        
          int[] textures = { 0 };
          gl.glGenTextures(1, textures, 0);
          textureId = textures[0];
      }

      gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
      // Both source offsets are 0. The framebuffer must be at least textureWidth by textureHeight.
      gl.glCopyTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, (int)(0.0f * scale), (int)(0.0f * scale), textureWidth, textureHeight, 0);
    }
    
    public final void markDirty()
    {
        needsRedraw = true;
    }

   /**
    * Clears all attached overlays from this node.
    */
    public final synchronized void clearOverlays()
    {
        overlays.clearChildren();
    }

}

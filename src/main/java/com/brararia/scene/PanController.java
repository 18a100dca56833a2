package com.brararia.scene;

import com.brararia.armodule.Projection;

/**
 * Keeps a node's screen position and a world position in sync
 * through the camera projection.
 */
public final class PanController 
{
    private Projection camera;
    private SceneNode node;

    private float screenHeight;
    private float scale;

    /**
     * Set by moveTo and cleared by updatePosition. While it is set, syncFromMatrix leaves offset
     * alone so a stale world position cannot undo a fresh move.
     */
    private boolean dirty;

    private float[] position;
    private float[] offset;

    private SceneNode positionListener;

    /**
     * Constructs a pan controller to manipulate the given node
     * pan positions specified in orthographic screen coordinates.
     * 
     * @param camera
     *            view matrix defining the screen coordinate space
     * @param scale 
     *            the screen scale (maps logical coordinates to screen coordinates)
     * @param screenHeight
     *            the screen height
     * @param node 
     *            the node to translate when panning is enabled
     */
    public PanController(final Projection camera, final float scale, final float screenHeight, final SceneNode node) 
    {
        this.dirty = false;
        
        this.camera = camera;
        this.scale = scale;
        this.screenHeight = screenHeight;
        this.node = node;

        // position holds world x, y, z; offset holds unscaled screen x, y.
        position = new float[] { 0, 0, 0 };
        offset = new float[] { 0, 0 };
    }

    /**
     * Moves the attached node to the specified x,y position
     * in the orthographic screen coordinate space. 
     * 
     * @param x
     * @param y
     */
    public final void moveTo(final float x, final float y)
    {
        offset[0] = x;
        offset[1] = y;
        
        node.translate(x, y, 0.0f);
        dirty = true;
    }

    /**
     * Updates the position of the attached node by converting its screen
     * coordinates to world coordinates and updating the position if a 
     * position listener was previously set.
     */
    public final void updatePosition()
    {
        // Offset is scaled to pixels and y is flipped against screenHeight. With y 100, scale 2
        // and height 800, this passes 600.
        camera.screenToWorld(offset[0] * scale, screenHeight - offset[1] * scale, position);
        if (positionListener != null) {
            positionListener.translate(position[0], position[1], position[2]);
        }
        
        dirty = false;
    }

    /**
     * Sets the position that this controller will update.
     */
    public final void setPosition(final float[] position)
    {
        // Keeps the caller's array itself, so later updatePosition calls write into it.
        this.position = position;
        
        if (positionListener != null) {
            positionListener.translate(position[0], position[1], position[2]);
        }
        
    }

    public final SceneNode getNode()
    {
        return this.node;
    }
    
    public final void syncFromNode()
    {
        offset[0] = node.getPivotX();
        offset[1] = node.getPivotY();
        
        updatePosition();
    }

    /**
     * Updates the node's screen coordinates by projecting its current
     * world position to the screen.  Has no effect if the node was moved
     * by moveTo() since the last updatePosition().
     */
    public final void syncFromMatrix()
    {
        if (!dirty) {
            // Four entries for the projection; only x and y are read back.
            final float[] screen = { 0, 0, 0, 1 };
            camera.projectToScreen(position, screen);
            offset[0] = screen[0] / scale;
            // Reverses updatePosition: screen y 600, height 800 and scale 2 give 100.
            offset[1] = screenHeight / scale - screen[1] / scale;
            
            node.translate(offset[0], offset[1], 0.0f);
        }
    }

}

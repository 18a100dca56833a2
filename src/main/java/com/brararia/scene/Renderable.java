package com.brararia.scene;

import javax.microedition.khronos.opengles.GL10;

/**
 * Defines the basic renderable interface for any object that can be rendered
 * as part of a scene.  A SceneRenderer can use this method to render objects
 * regardless of their specific type.
 */
public interface Renderable
{
    /**
     * Returns true if and only if this node will be rendered.
     */
    boolean isVisible();
    /**
     * Sets the visible state of this node to the specified value.
     */
    void setVisible(boolean visible);
    
    void setRotation(float rotation);
    
    void translate(float x, float y, float z);
    
    /**
     * Must run before render; GroupNode.renderTree calls it itself while the node is not attached.
     */
    void prepare(SceneRenderer scene);
    
    void render(SceneRenderer scene, GL10 gl, float r, float g, float b, float a);

}

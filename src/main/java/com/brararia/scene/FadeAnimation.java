/*
 * Alpha animation for one scene node with a fixed duration. Each frame reads the transform's
 * current alpha and writes an adjusted value, and the finish hook writes the target directly.
 */
package com.brararia.scene;

/**
 * Animation that fades a scene node to a specified alpha.
 */
public final class FadeAnimation extends Animation 
{
    private float targetAlpha;

    /**
     * Constructs a fade animation that fades the given node to 
     * targetAlpha. 
     * 
     * @param node the node to fade
     * @param targetAlpha the target alpha
     */
    public FadeAnimation(final SceneNode node, final float targetAlpha) 
    {
        // 200,000,000 ns is 0.2 seconds, with no delay.
        super(node, 200000000L, (byte) 0);
        this.targetAlpha = targetAlpha;
    }
  
    @Override
    public final void animate(final long time) 
    {
        final float alpha = transform.getAlpha();
        // Adds to the node's alpha the elapsed fraction of its gap to targetAlpha; onFinish then
        // sets the exact value.
        final float setAlpha = alpha + interpolate(targetAlpha, alpha, time);
        transform.setAlpha(setAlpha);
    }

    @Override
    public final void onFinish()
    {
        // Makes the node end exactly at targetAlpha, whatever the last frame left.
        transform.setAlpha(targetAlpha);
    }

}

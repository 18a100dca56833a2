package com.brararia.scene;

/**
 * Animation that scales a scene node to a specified scale.
 */
public final class ScaleAnimation extends Animation 
{
    private float targetScale;

    /**
     * Constructs a scale animation that scales the given node to 
     * targetScale. 
     * 
     * @param node the node to scale
     * @param targetScale the target scale
     */
    public ScaleAnimation(final SceneNode node, final float targetScale) 
    {
        // 200,000,000 ns is 0.2 seconds, with no delay.
        super(node, 200000000L, (byte) 0);
        this.targetScale = targetScale;
    }
  
    @Override
    public final void animate(final long time) 
    {
        final float alpha = transform.getAlpha();
        // Adds to the node's alpha the elapsed fraction of its gap to targetScale; onFinish then
        // sets the exact value.
        final float setAlpha = alpha + interpolate(targetScale, alpha, time);
        transform.setAlpha(setAlpha);
    }

    @Override
    public final void onFinish()
    {
        transform.setAlpha(targetScale);
    }

}

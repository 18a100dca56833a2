/*
 * Scene group that wraps one shape and recolors it with one of three packed ARGB colors: idle,
 * active and inactive. applyColor splits a color into channels from 0 to 1 and sends RGB and alpha
 * to the shape separately.
 */
package com.brararia.perfectshot.capture;

import android.graphics.Color;

import com.brararia.scene.NodeGroup;
import com.brararia.scene.SceneNode;

import javax.microedition.khronos.opengles.GL10;

public final class HighlightShape extends NodeGroup {

    private SceneNode shape;

    private int colorIdle;

    private int colorActive;

    private int colorInactive;

    public HighlightShape(SceneNode shape, int colorIdle, int colorActive) {
        this.shape = shape;
        this.colorIdle = colorIdle;
        this.colorActive = colorActive;
        // The inactive color is fixed here rather than passed in like the other two.
        this.colorInactive = -1711341568;
        addChild(shape);
        // The shape starts in its idle color.
        applyIdle();
    }

    private void applyColor(int color) {
        // Each channel is scaled to 0..1, so 255 becomes 1.0 and 128 becomes about 0.502.
        float a = Color.alpha(color) / 255.0f;
        float r = Color.red(color) / 255.0f;
        float g = Color.green(color) / 255.0f;
        float b = Color.blue(color) / 255.0f;
        this.shape.setColor(r, g, b);
        this.shape.setAlpha(a);
    }

    @Override
    protected final void drawSelf(GL10 gl, float red, float green, float blue, float parentAlpha) {
        super.drawSelf(gl, red, green, blue, parentAlpha);
    }

    public final void applyInactive() {
        applyColor(this.colorInactive);
    }

    public final void applyActive() {
        applyColor(this.colorActive);
    }

    public final void applyIdle() {
        applyColor(this.colorIdle);
    }
}

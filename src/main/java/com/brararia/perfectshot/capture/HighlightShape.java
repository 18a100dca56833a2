package com.brararia.perfectshot.capture;

import android.graphics.Color;

import com.brararia.scene.NodeGroup;
import com.brararia.scene.SceneNode;

import javax.microedition.khronos.opengles.GL10;

/**
 * Group wrapping one shape node, recoloured for three states: idle, active while dragged, and
 * inactive.
 */
public final class HighlightShape extends NodeGroup {

    private SceneNode shape;

    private int colorIdle;

    private int colorActive;

    private int colorInactive;

    public HighlightShape(SceneNode sceneNode, int i, int i2) {
        this.shape = sceneNode;
        this.colorIdle = i;
        this.colorActive = i2;
        // The inactive colour is a fixed ARGB int, not a constructor argument.
        this.colorInactive = -1711341568;
        addChild(sceneNode);
        // Shapes always start in the idle colour.
        applyIdle();
    }

    private void applyColor(int i) {
        // Channels are scaled from 0–255 to 0–1, e.g. 255 gives 1.0 and 128 about 0.502. Alpha is
        // set apart from RGB.
        float a = (((float) Color.alpha(i)) * 1.0f) / 255.0f;
        float r = (((float) Color.red(i)) * 1.0f) / 255.0f;
        float g = (((float) Color.green(i)) * 1.0f) / 255.0f;
        float b = (((float) Color.blue(i)) * 1.0f) / 255.0f;
        this.shape.setColor(r, g, b);
        this.shape.setAlpha(a);
    }

    @Override
    protected final void drawSelf(GL10 gl10, float f, float f2, float f3, float f4) {
        super.drawSelf(gl10, f, f2, f3, f4);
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

/*
 * Builds seven ArcMesh bands tilted from -45 to 45 degrees in 15-degree steps, each with a degree
 * label. Each band's radius is cos(angle)*10 and it is shifted along z by sin(angle)*10, so every
 * band and label lies on a sphere of radius 10.
 */
package com.brararia.perfectshot.overlay;

import android.util.FloatMath;

import com.brararia.scene.NodeGroup;
import com.brararia.texture.TextOverlay;

/**
 * Angle scale overlay.
 */
public final class ScaleOverlay extends NodeGroup {

    /**
     * Creates a new {@link ScaleOverlay} object with seven arcs from -45 to 45 degrees, each with a degree label.
     */
    public ScaleOverlay() {
        int[] colors = new int[] {0xcc666666, 0xcc666666, 0xcc666666, 0xcc666666, 0xcc666666, 0xcc666666, 0xcc666666};
        for(int i = -3; i <= 3; i++) {
            // The zero-degree arc gets 2 segments; the others get 24.
            int steps = i == 0 ? 2 : 24;
            float angle = (float) (i * Math.PI / 12.0);
            // colors[3 - i] maps i = -3 to index 6 and i = 3 to index 0.
            ArcMesh arc = new ArcMesh(steps, FloatMath.cos(angle) * 10.0f, angle, colors[3 - i]);
            this.addChild(arc);
            float z = FloatMath.sin(angle) * 10.0f;

            // For i = 2, angle is PI/6, which prints as "30".
            String str = String.format("%.0f", angle * 180.0f / Math.PI);
            TextOverlay label = new TextOverlay();
            label.setText(str);
            label.setTiltX((float) (angle * 180.0f / Math.PI) + 90.0f);
            label.translate(0.0f, FloatMath.cos(angle) * 10.0f, z);
            label.setAlpha(0.5f);
            this.addChild(label);

            arc.translate(0.0f, 0.0f, z);
        }
    }

}

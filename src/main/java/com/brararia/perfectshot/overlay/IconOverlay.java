package com.brararia.perfectshot.overlay;

import com.brararia.scene.NodeGroup;
import com.brararia.scene.RotateAnimation;
import com.brararia.scene.SceneRenderer;
import com.brararia.scene.SpriteNode;
import com.brararia.texture.IconSprite;
import com.brararia.perfectshot.ModeIds;

/**
 * Overlay that shows a single animated icon.
 */
public final class IconOverlay extends NodeGroup {

    private SpriteNode shape;

    /**
     * Creates a new {@link IconOverlay} object with an icon of size 44.
     */
    public IconOverlay() {
        this(44.0f);
    }

    /**
     * Allows specifying the size of the icon.
     * 
     * @param size New size for the icon.
     */
    public IconOverlay(float size) {
        // The same size is used for width and height, so the icon is square.
        this.shape = new IconSprite(ModeIds.ICON_TEXTURE, size, size);
        this.addChild(this.shape);
    }

    @Override
    public final void prepare(SceneRenderer context) {
        super.prepare(context);

        // Every call to prepare registers one more rotation of the icon with the renderer.
        context.addAnimation(new RotateAnimation(this.shape));
    }
}

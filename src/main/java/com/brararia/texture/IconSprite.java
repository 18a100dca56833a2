/*
 * Sprite framed on one icon region of the shared IconRenderer atlas, delegating texture upload and
 * texture id to that renderer; IconRenderer.init must run before an IconSprite is built.
 */
package com.brararia.texture;

import com.brararia.scene.SpriteNode;

import javax.microedition.khronos.opengles.GL10;

public final class IconSprite extends SpriteNode {
    public IconSprite(int icon, float width, float height) {
        super(width, height);
        setIcon(icon);
    }

    public final void setIcon(int icon) {
        setFrame(IconRenderer.getInstance().getRegion(icon));
    }

    @Override
    public final void loadTexture(GL10 gl, com.brararia.scene.TextureCache cache, boolean init) {
        IconRenderer.getInstance().upload(gl, cache);
    }

    @Override
    protected final int getTextureId() {
        return IconRenderer.getInstance().getTextureId();
    }
}

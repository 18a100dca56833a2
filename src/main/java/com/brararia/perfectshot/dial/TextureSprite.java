/*
 * Sprite that shows a mode's live bitmap as its texture. setSource records the mode and forces one
 * refresh. isUnloaded ticks the mode on each call and reports whether a reload is needed, and
 * loadTexture then creates or refills the texture from the mode's bitmap and clears the mode's
 * frame-ready flag.
 */
package com.brararia.perfectshot.dial;

import com.brararia.scene.SpriteNode;
import com.brararia.scene.TextureCache;
import com.brararia.perfectshot.capture.ModeController;

import javax.microedition.khronos.opengles.GL10;

public final class TextureSprite extends SpriteNode {

	private boolean ready;
	private float size;
	private ModeController source;
	/**
	 * GL context last used; a different one means the old texture id cannot be reused.
	 */
	private GL10 gl;

	public TextureSprite(float size) {
		super(52, 52);
		this.size = size;
	}

	public final void setSource(ModeController mode) {
		this.source = mode;
		this.ready = true;
	}

	@Override
	public final void loadTexture(GL10 gl10, TextureCache textureCache,
			boolean resized) {
		if (isVisible()) {
			if (source != null && source.getBitmap() != null) {
				// A new texture is made when none exists, the surface was resized or the context
				// changed; otherwise the bitmap is uploaded into the existing texture.
				if (textureId == -1 || resized || this.gl != gl10) {
					setTextureId(textureCache.createTexture(gl10,
							source.getBitmap()));
				} else {
					TextureCache.uploadBitmap(gl10, textureId,
							source.getBitmap());
				}
				this.gl = gl10;
				source.clearFrameReady();
			}
		}
	}

	@Override
	public final boolean isUnloaded() {
		// source is used without a null check, so setSource must run before the first call.
		source.tick();
		// Set texture contents when backing bitmap changed
		if (isVisible()) {
			// Forces one reload right after setSource, before the bitmap is checked.
			if (ready) {
				ready = false;
				return true;
			}
			// Hides itself while the mode has no bitmap; once hidden, this returns false until
			// other code makes it visible again.
			if (source.getBitmap() != null) {
				setVisible(true);
			} else {
				setVisible(false);
			}
			return source.isReady();
		} else {
			return false;
		}
	}

	@Override
	protected final float[] getTexCoords() {
		// Samples only part of the texture; e.g. size 2 gives max 52 × 2 / 128 = 0.8125.
		float max = 52 * size / 128f;
		return new float[] { 0, 0, max, 0, 0, max, max, max, };
	}
}

package com.brararia.scene;

import javax.microedition.khronos.opengles.GL10;

/**
 * A drawable that loads its own texture; the scene and node groups call updateTexture before
 * drawing.
 */
public interface HasTexture {

	/**
	 * Loads the texture when needed or forced. Returns true if it was loaded.
	 */
	boolean updateTexture(GL10 gl, TextureCache cache, boolean force);
}

/*
 * Adds a per-vertex RGBA color array to MeshNode's drawing. prepare lets the superclass build the
 * vertex and index buffers, then packs colorValues() into a direct buffer. drawSelf enables the
 * color array only around the inherited draw, and bindBuffers registers the colors before the
 * vertices.
 */
package com.brararia.scene;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/**
 * A base class for colored shapes. Each vertex has a 4-variable RGBA.
 */
public abstract class ColoredMesh extends MeshNode {

	private int[] colorArray;

	@Override
	public final void prepare(SceneRenderer scene) {
		super.prepare(scene);
		int[] colors = colorValues();
		if (colors != null) {
			colorArray = colors;
			ByteBuffer cbb = ByteBuffer.allocateDirect(colors.length * 4);
			// Native byte order, because GL reads the direct buffer as raw memory.
			cbb.order(ByteOrder.nativeOrder());
			colorBuffer = cbb.asIntBuffer();
			colorBuffer.put(colors);
			((Buffer) colorBuffer).position(0);
		}
	}

	@Override
	protected final void bindBuffers(GL10 gl) {
		gl.glColorPointer(4, GL10.GL_FIXED, 0, colorBuffer);
		super.bindBuffers(gl);
	}

	@Override
	protected final void drawSelf(GL10 gl, float red, float green, float blue, float parentAlpha) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, -1);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		super.drawSelf(gl, red, green, blue, parentAlpha);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	}
	
	protected abstract int[] colorValues();
}

/*
 * Builds a flat rectangle in 16.16 fixed point, centered on an x offset, with one color per corner
 * that GL blends across the face. Corner data follows the order top-left, top-right, bottom-left,
 * bottom-right, and the index and color arrays depend on that same order.
 */
package com.brararia.scene;

import android.graphics.Color;

/**
 * A rectangle with its own color at each corner.
 */
public final class ColoredQuad extends ColoredMesh {

	private float width, height, offsetY;
	private float offsetX;
	private int colorTopRight;
	private int colorTopLeft;
	private int colorBottomLeft;
	private int colorBottomRight;

	public ColoredQuad(float width, float height, float offset, int topLeft, int topRight, int bottomLeft, int bottomRight) {
		this.width = width;
		this.height = height;
		offsetX = offset;
		offsetY = 0;
		colorTopLeft = topLeft;
		colorTopRight = topRight;
		colorBottomLeft = bottomLeft;
		colorBottomRight = bottomRight;
	}

	public ColoredQuad(float width, float height, int color) {
		// The literal 0 widens to float and selects the four-argument constructor, so the offset
		// is 0 and all four corners get the same color.
		this(width, height, color, 0);
	}

	public ColoredQuad(float width, float height, int color, float offset) {
		this(width, height, offset, color, color, color, color);
	}

	@Override
	protected final short[] triangleIndices() {
		// The elements left at 0 make the list 0,2,3,0,3,1. That is two counterclockwise triangles
		// (top-left, bottom-left, bottom-right and top-left, bottom-right, top-right), matching
		// MeshNode's GL_CCW front face.
		short[] indices = new short[6];
		indices[1] = 2;
		indices[2] = 3;
		indices[4] = 3;
		indices[5] = 1;
		return indices;
	}

	@Override
	protected final int[] buildVertices() {
		// These are half-sizes in 16.16 fixed point. Width 2 gives xAxis 65536, and offsetX 0.5
		// adds 32768, so the x corners are -32768 and 98304.
		int xAxis = (int) (width * 0.5f * 65536f);
		int yAxis = (int) (height * 0.5f * 65536f);
		int xOffset = (int) (offsetX * 65536f);
		int yOffset = (int) (offsetY * 65536f);
		return new int[] {
				xOffset - xAxis, yOffset + yAxis, 0,
				xOffset + xAxis, yOffset + yAxis, 0,
				xOffset - xAxis, yOffset - yAxis, 0,
				xOffset + xAxis, yOffset - yAxis, 0
		};
	}

	/**
	 * Paints a gradient for the quad.
	 */
	@Override
	protected final int[] colorValues() {
		// Each 0–255 channel becomes a fixed-point fraction: 255 gives 65536 (1.0), and 128 gives
		// 32896 after truncation.
		return new int[] {
				(int) ((Color.red(colorTopLeft) * 1.0f / 255f) * 65536f),
				(int) ((Color.green(colorTopLeft) * 1.0f / 255f) * 65536f),
				(int) ((Color.blue(colorTopLeft) * 1.0f / 255f) * 65536f),
				(int) ((Color.alpha(colorTopLeft) * 1.0f / 255f) * 65536f),
				(int) ((Color.red(colorTopRight) * 1.0f / 255f) * 65536f),
				(int) ((Color.green(colorTopRight) * 1.0f / 255f) * 65536f),
				(int) ((Color.blue(colorTopRight) * 1.0f / 255f) * 65536f),
				(int) ((Color.alpha(colorTopRight) * 1.0f / 255f) * 65536f),
				(int) ((Color.red(colorBottomLeft) * 1.0f / 255f) * 65536f),
				(int) ((Color.green(colorBottomLeft) * 1.0f / 255f) * 65536f),
				(int) ((Color.blue(colorBottomLeft) * 1.0f / 255f) * 65536f),
				(int) ((Color.alpha(colorBottomLeft) * 1.0f / 255f) * 65536f),
				(int) ((Color.red(colorBottomRight) * 1.0f / 255f) * 65536f),
				(int) ((Color.green(colorBottomRight) * 1.0f / 255f) * 65536f),
				(int) ((Color.blue(colorBottomRight) * 1.0f / 255f) * 65536f),
				(int) ((Color.alpha(colorBottomRight) * 1.0f / 255f) * 65536f) };
	}
}

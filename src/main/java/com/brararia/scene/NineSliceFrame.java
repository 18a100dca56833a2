/*
 * Draws a resizable frame from one texture cut into a 3×3 grid. The corners keep the inset sizes
 * derived from the texture, while the edge and center slices are unit quads stretched to fill the
 * rest. The constructor sizes and places the nine children, and loadResources assigns each its
 * texture region once the texture id is known. resize can move and stretch the slices again at any
 * time.
 */
package com.brararia.scene;

import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

public final class NineSliceFrame extends NodeGroup {

	private RectF insets;
	private int textureId;
	private int textureRes;
	private float insetBottom;
	private float insetTop;
	private float insetLeft;
	private float insetRight;
	private SpriteNode[] slices;

	public NineSliceFrame(float width, float height, float textureWidth, float textureHeight, RectF insets, int textureRes) {
		this.insets = insets;
		this.textureRes = textureRes;

		// The insets are fractions of the texture scaled by the given sizes. For example,
		// textureWidth 40 with left 0.25 and right 0.75 gives insetLeft 10 and insetRight 10.
		insetLeft = textureWidth * insets.left;
		insetRight = textureWidth * (1 - insets.right);

		insetTop = textureHeight * insets.top;
		insetBottom = textureHeight * (1 - insets.bottom);

		// Rows are 0–2, 3–5 and 6–8, with columns left, middle, right. The middle row and column
		// are 1 unit, so setScale in resize gives their final size.
		slices = new SpriteNode[] { new SpriteNode(insetLeft, insetTop), new SpriteNode(1, insetTop),
				new SpriteNode(insetRight, insetTop), new SpriteNode(insetLeft, 1), new SpriteNode(1, 1),
				new SpriteNode(insetRight, 1), new SpriteNode(insetLeft, insetBottom), new SpriteNode(1, insetBottom),
				new SpriteNode(insetRight, insetBottom) };

		resize(width, height);
		for (int i = 0; i < slices.length; i++) {
			addChild(slices[i]);
		}
	}

	@Override
	public final void loadResources(GL10 gl, TextureCache cache) {
		textureId = cache.loadResource(gl, textureRes);
		
		// Texture coordinates are fractions: slices 6–8 sample v from 0 to insets.top, and slices
		// 0–2 sample from insets.bottom to 1.
		slices[6].setFrame(new Polygon(0, 0, insets.left, insets.top, textureId));
		slices[7].setFrame(new Polygon(insets.left, 0, insets.right, insets.top, textureId));
		slices[8].setFrame(new Polygon(insets.right, 0, 1, insets.top, textureId));

		slices[3].setFrame(new Polygon(0, insets.top, insets.left, insets.bottom, textureId));
		slices[4].setFrame(new Polygon(insets.left, insets.top, insets.right, insets.bottom, textureId));
		slices[5].setFrame(new Polygon(insets.right, insets.top, 1, insets.bottom, textureId));

		slices[0].setFrame(new Polygon(0, insets.bottom, insets.left, 1, textureId));
		slices[1].setFrame(new Polygon(insets.left, insets.bottom, insets.right, 1, textureId));
		slices[2].setFrame(new Polygon(insets.right, insets.bottom, 1, 1, textureId));
		
	}

	public final void resize(float xSize, float ySize) {
		// xi and yi are the space left for the middle once the insets are taken out. For example,
		// width 100 with insetLeft and insetRight of 10 gives xi 80, so slice 0 sits at x -45,
		// just outside the stretched center's left edge at -40.
		float xi = xSize - insetLeft - insetRight;
		float yi = ySize - insetTop - insetBottom;
		
		slices[0].translate(-xi / 2 - insetLeft / 2, -yi / 2 - insetTop / 2, 0);
		slices[2].translate(xi / 2 + insetRight / 2, -yi / 2 - insetTop / 2, 0);
		slices[6].translate(-xi / 2 - insetLeft / 2, yi / 2 + insetBottom / 2, 0);
		slices[8].translate(xi / 2 + insetRight / 2, yi / 2 + insetBottom / 2, 0);
		
		slices[4].translate(0, 0, 0);
		slices[4].setScale(xi, yi);
		
		slices[1].translate(0, -yi / 2 - insetTop / 2, 0);
		slices[1].setScale(xi, 1);
		
		slices[7].translate(0, yi / 2 + insetBottom / 2, 0);
		slices[7].setScale(xi, 1);
		
		slices[3].translate(-xi / 2 - insetLeft / 2, 0, 0);
		slices[3].setScale(1, yi);
		
		slices[5].translate(xi / 2 + insetRight / 2, 0, 0);
		slices[5].setScale(1, yi);
	}

	@Override
	protected final boolean needsUpdate() {
		// 0 means no texture has loaded yet, so updateTree keeps calling loadResources until one
		// does.
		return textureId == 0;
	}
}

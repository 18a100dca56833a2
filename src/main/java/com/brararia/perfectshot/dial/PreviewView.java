/*
 * Shows a square thumbnail of the last captured item inside a frame and opens a viewer when
 * tapped. setItem crops and scales the item's thumbnail to a 256 by 256 bitmap and marks it dirty.
 * needsUpdate then requests a redraw, and loadResources, which has the GL context, uploads the
 * bitmap into the existing texture or creates a texture for it. A tap opens the item's own view
 * intent when it has a path, and otherwise a generic image viewer.
 */
package com.brararia.perfectshot.dial;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.brararia.scene.NodeGroup;
import com.brararia.scene.Polygon;
import com.brararia.scene.SceneNode;
import com.brararia.scene.SpriteNode;
import com.brararia.scene.TextureCache;
import com.brararia.perfectshot.ModeIds;
import com.brararia.perfectshot.StorageSettings;
import com.brararia.perfectshot.capture2.CapturedMedia;
import com.brararia.perfectshot.controls.TouchHandler;

import javax.microedition.khronos.opengles.GL10;

public final class PreviewView extends NodeGroup implements TouchHandler {

	private SceneNode frame;

	private Context context;

	private CapturedMedia item;
	private Bitmap bitmap;
	/**
	 * Set by setItem when a new bitmap is ready and cleared in loadResources once it has been
	 * handed to GL.
	 */
	private boolean dirty;
	private SpriteNode inner;
	private Polygon texCoords;

	public PreviewView(Context context) {
		super();

		this.context = context;

		// Frame
		frame = new SpriteNode(88, 88, ModeIds.PREVIEW_FRAME);
		addChild(frame);

		// Bitmap
		int size = 72;
		inner = new SpriteNode(size, size);
		inner.translate(-1, 1, 0);
		addChild(inner);
		// Texture coordinates covering the whole texture; this polygon also holds the texture id
		// used by loadResources.
		texCoords = new Polygon(new float[] { 0, 0, 1, 0, 0, 1, 1,
				1 });
		inner.setFrame(texCoords);
	}

	public final void setItem(CapturedMedia item2) {
		// The previous item's file is deleted only when shotDelay is non-zero and that nanoTime
		// has been reached.
		if (StorageSettings.shotDelay != 0
				&& StorageSettings.shotDelay <= System.nanoTime()) {
			if (item != null) {
				item.deleteFile(context);
			}
		}
		this.item = item2;
		// A null item or one without a thumbnail leaves the previous bitmap showing.
		if (item2 != null && item2.thumbnail != null) {
			Bitmap bitmap2 = item2.thumbnail;
			if (bitmap2 != null) {
				// Crop to a centered square and scale it to the texture size
				int bmpWidth = 256;
				int bmpHeight = 256;
				int width = bitmap2.getWidth();
				int height = bitmap2.getHeight();
				// Takes the largest centred square; e.g. a 640 by 480 thumbnail gives a 480 square
				// starting at x 80, y 0.
				int dim = Math.min(width, height);
				Bitmap cropped = Bitmap.createBitmap(bitmap2,
						(width - dim) / 2, (height - dim) / 2, dim, dim);
				bitmap = Bitmap.createScaledBitmap(cropped, bmpWidth,
						bmpHeight, false);
				// Bitmap.createBitmap and createScaledBitmap can return their input unchanged, so
				// the crop is recycled only when it is neither the result nor the thumbnail.
				if (cropped != bitmap && cropped != bitmap2) {
					cropped.recycle();
				}
				dirty = true;
			}
		}
	}

	@Override
	public final void loadResources(GL10 gl, TextureCache textureCache) {
		super.loadResources(gl, textureCache);
		if (bitmap != null) {
			// An existing texture id with a changed bitmap is refilled in place; every other case
			// creates a texture and stores its id in texCoords.
			if (texCoords.getTextureId() != 0 && dirty) {
				TextureCache.uploadBitmap(gl, texCoords.getTextureId(),
						bitmap);
			} else {
				// Update GL Texture
				int textureId = textureCache.createTexture(gl, bitmap);
				texCoords.setTextureId(textureId);
			}
			dirty = false;
		}
	}

	@Override
	public final boolean onTouch(int in, float x, float y) {
		// Only the release opens a viewer.
		if (in == MotionEvent.ACTION_UP) {
			if (item != null && item.hasPath()) {
				context.startActivity(item.createViewIntent());
			} else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setType("image/*");
				context.startActivity(intent);
			}
		}
		return true;
	}

	@Override
	protected final boolean needsUpdate() {
		// A pending bitmap forces a redraw so loadResources can upload it.
		return super.needsUpdate() || dirty;
	}
}

/*
 * A GL surface view that, just before it attaches to its window, asks to sit above other media
 * surfaces so that translucent GL content can overlay them.
 */
package com.brararia.armodule.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;

final class TransparentGLSurfaceView extends GLSurfaceView {

	protected TransparentGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	protected final void onAttachedToWindow() {
		setZOrderMediaOverlay(true);
		super.onAttachedToWindow();
	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

}

/*
 * Builds the GL view for a renderer, using the transparent surface view on API level 5 and up, and
 * forwards pause and resume to it.
 */
package com.brararia.armodule.gl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;

import com.brararia.scene.SceneRenderer;

public final class GLViewHolder {

	private GLSurfaceView mGLView;

	public GLViewHolder(Context context, SceneRenderer renderer) {
		if (Build.VERSION.SDK_INT >= 5)
			// transparent
			mGLView = new TransparentGLSurfaceView(context);
		else
			mGLView = new GLSurfaceView(context);
        // Asks for RGBA 8888 with a 16-bit depth buffer and no stencil; the chooser has to be set
        // before setRenderer.
        mGLView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		mGLView.setRenderer(renderer);
		mGLView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

    public final void pause() {
		mGLView.onPause();
	}

	public final GLSurfaceView getGLView() {
		return mGLView;
	}

	public final void resume() {
		mGLView.onResume();
	}

}

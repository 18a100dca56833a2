/*
 * Extends the scene renderer for an AR overlay. Before each frame it loads the projection and view
 * matrices from the Projection host, so the scene follows the host's camera pose. Surface setup
 * clears to fully transparent black when transparentBackground is set, enables back-face culling
 * and source-alpha blending, and then defers to the parent. Light colour and position are kept in
 * static direct buffers that every instance shares.
 */
package com.brararia.armodule.gl;

import android.content.Context;

import com.brararia.armodule.Projection;
import com.brararia.scene.SceneRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ArSceneRenderer extends SceneRenderer {

	protected static final float[] ambientLight = { 0.8f, 0.8f, 0.8f, 1.0f };
	protected static final float[] diffuseLight = { 1.0f, 1.0f, 1.0f, 1.0f };
	protected static final float[] lightPosition = { 0.0f, 0.0f, 200.0f, 1.0f };

	/**
	 * GL reads direct buffers in native byte order; 4 * 4 bytes holds the four floats, and
	 * position(0) rewinds the buffer so reads start at the first component.
	 */
	protected static final FloatBuffer ambientBuffer;
	static {
		ByteBuffer ibb = ByteBuffer.allocateDirect(4 * 4);
		ibb.order(ByteOrder.nativeOrder());
		ambientBuffer = ibb.asFloatBuffer();
		ambientBuffer.put(ambientLight);
		ambientBuffer.position(0);
	}

	protected static final FloatBuffer diffuseBuffer;
	static {
		ByteBuffer ibb = ByteBuffer.allocateDirect(4 * 4);
		ibb.order(ByteOrder.nativeOrder());
		diffuseBuffer = ibb.asFloatBuffer();
		diffuseBuffer.put(diffuseLight);
		diffuseBuffer.position(0);
	}

	protected static final FloatBuffer positionBuffer;
	static {
		ByteBuffer ibb = ByteBuffer.allocateDirect(4 * 4);
		ibb.order(ByteOrder.nativeOrder());
		positionBuffer = ibb.asFloatBuffer();
		positionBuffer.put(lightPosition);
		positionBuffer.position(0);
	}

	/**
	 * Read only in onSurfaceCreated, so a change takes effect when the next surface is created.
	 */
	protected boolean transparentBackground = true;
	protected Projection host;

	public ArSceneRenderer(Context context, Projection host) {
		super(context);
		this.host = host;
	}

	public final Projection getHost() {
		return host;
	}

	@Override
	public final synchronized void beforeDraw(GL10 gl) {
		// The projection matrix is loaded first, and the mode is then left on MODELVIEW holding
		// the view matrix, so later model transforms multiply onto the view.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadMatrixf(host.getProjectionMatrix(), 0);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadMatrixf(host.getViewMatrix(), 0);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_COLOR_MATERIAL);
		super.onSurfaceChanged(gl, w, h);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (transparentBackground)
			gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		else
			gl.glClearColor(.0f, .0f, .0f, 1.0f);
		gl.glClearDepthf(1.0f);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		// cull backface
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glCullFace(GL10.GL_BACK);

		// blending
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		super.onSurfaceCreated(gl, config);
	}
}

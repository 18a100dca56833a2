package com.brararia.scene;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** 
 * Manages a scene of sprites for rendering by OpenGL.
 */
public abstract class SceneRenderer implements GLSurfaceView.Renderer {

	private Vector spare;
	private Vector drawables;
	private Vector animations;

	protected TextureCache textureCache;
	protected int viewWidth;
	protected int viewHeight;
	private GL10 lastGl;
	private long lastFrameTime;

	public SceneRenderer(Context context) {
		drawables = new Vector();
		spare = new Vector();

		textureCache = new TextureCache(context);
	}

	/**
	 * Draws the current frame. This method is called by
	 * onDrawFrame() after the framebuffer for the frame
	 * has been cleared.
	 */
	protected void renderFrame(GL10 gl) {
		beforeDraw(gl);
		drawDrawables(gl);
	}

	/** 
	 * Adds a drawable to the scene and attaches it.
	 */
	public final void addDrawable(Renderable drawable) {
		drawables.add(drawable);
		drawable.prepare(this);
	}

	/** 
	 * Adds a new animation to the scene.
	 */
	public final void addAnimation(Animation a) {
		// The list is created on first use. Restarting on add makes the animation start from the
		// moment it is added.
		if (animations == null)
			animations = new Vector();
		animations.add(a);
		a.start();
	}

	protected void beforeDraw(GL10 gl) {
	}

	/** 
	 * Lets the drawables load their textures; force makes them reload.
	 */
	protected void updateTextures(GL10 gl, boolean force) {
		// Only HasTexture and NodeGroup drawables take part; other drawables are skipped.
		for (int i = 0; i < drawables.size(); i++) {
			Renderable next = (Renderable) drawables.get(i);

			if (next instanceof HasTexture) {
				((HasTexture) next).updateTexture(gl, textureCache, force);
			} else if (next instanceof NodeGroup) {
				((NodeGroup) next).updateTree(gl, textureCache, force);
			}
		}
	}

	protected final void drawDrawables(GL10 gl) {
		for (int i = 0; i < drawables.size(); i++) {
			Renderable d = (Renderable) drawables.get(i);
			d.render(this, gl, 1, 1, 1, 1);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		lastFrameTime = System.nanoTime();
		if (animations != null && animations.size() > 0) {
			// The index advances only when nothing was removed, because a removal shifts the later
			// entries down.
			for (int i = 0; i < animations.size();) {
				Animation action = (Animation) animations.get(i);
				action.step(lastFrameTime);
				if (action.isFinished()) {
					animations.remove(i);
				} else {
					i++;
				}
			}
		}
		// Animations step first, then stale textures are deleted and missing ones loaded. Only
		// after that is the frame cleared and drawn, so every drawable has its texture in place.
		textureCache.deletePending(gl);
		updateTextures(gl, false);

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		renderFrame(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		viewWidth = width;
		viewHeight = height;
		gl.glViewport(0, 0, width, height);

		// After a size change every texture is reloaded, not just the missing ones.
		updateTextures(gl, true);
	}

	/**
	 * Releases the textures of the previous GL context, if there was one.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Textures of the previous context are released before the new context is remembered.
		if (lastGl != null)
			textureCache.releaseAll(lastGl);
		lastGl = gl;
	}
}

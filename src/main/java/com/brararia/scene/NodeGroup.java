package com.brararia.scene;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * A SceneNode that draws a list of children, passing its color multipliers
 * down to them, and lets them (re)load their GL resources through the tree.
 */
public class NodeGroup extends SceneNode {

	private GL10 lastGl;
	/**
	 * Shared by all groups; counts every loadResources call.
	 */
	public static int loadCount;

	private Vector children;

	protected boolean needsUpdate() {
		return false;
	}

	public NodeGroup() {
		this((byte) 0);
	}

	public NodeGroup(byte unused) {
		children = new Vector();
	}

	public final int getChildCount() {
		return children.size();
	}

	public final Renderable getChild(int index) {
		return (Renderable) children.get(index);
	}

	public final void clearChildren() {
		children.clear();
	}

	public void addChild(Renderable node) {
		children.add(node);
		if (scene != null) {
			node.prepare(scene);
		}
	}

	@Override
	protected void drawSelf(GL10 gl, float red, float green, float blue, float parentAlpha) {
		for (int i = 0; i < children.size(); i++) {
			Renderable d = (Renderable) children.get(i);
			// This group's color is folded into the factors, so tinting a group tints its whole
			// subtree.
			d.render(scene, gl, red * colorRed, green * colorGreen, blue * colorBlue, parentAlpha);
		}
	}

	/**
	 * Called when the group's GL resources have to be (re)loaded.
	 */
	public void loadResources(GL10 gl, TextureCache cache) {
		loadCount++;
	}

	public final boolean updateTree(GL10 gl, TextureCache cache, boolean force) {
		boolean loaded = false;
		// Resources reload when the subclass asks for it, when forced, or when the GL context has
		// changed. Children are visited in every case and decide for themselves.
		if (needsUpdate() || force || gl != lastGl) {
			lastGl = gl;
			loadResources(gl, cache);
			loaded = true;
		}
		for (int i = 0; i < children.size(); i++) {
			Renderable child = (Renderable) children.get(i);
			if (child instanceof HasTexture) {
				boolean childLoaded = ((HasTexture) child).updateTexture(gl, cache, force);
				// The child update runs before the OR, so it is never skipped. The result is true
				// if anything in the subtree loaded.
				loaded = loaded || childLoaded;
			} else if (child instanceof NodeGroup) {
				boolean childLoaded = ((NodeGroup) child).updateTree(gl, cache, force);
				loaded = loaded || childLoaded;
			}
		}
		return loaded;
	}
}

package com.brararia.scene;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * A group that keeps track of its GroupNode children so that they can be
 * updated and rendered in a separate pass.
 */
public abstract class InteractiveGroup extends NodeGroup {

	private ArrayList interactives;

	public InteractiveGroup() {
		interactives = new ArrayList();
	}

	@Override
	public final void addChild(Renderable r) {
		// GroupNodes are also added as ordinary children, so the normal draw pass renders them
		// too.
		if (r instanceof GroupNode) {
			interactives.add(r);
		}
		super.addChild(r);
	}

	public int getZOrder() {
		return 0;
	}

	/**
	 * Lays out its interactive children across the specified space.
	 */
	public abstract void layout(float top, float left, float bottom, float right);

	public final void dispatchInteractions(SceneRenderer renderer, TextureCache cache, GL10 gl) {
		for (int i = 0; i < interactives.size(); i++) {
			GroupNode sub = (GroupNode) interactives.get(i);
			// updateChildren always runs; renderTree runs only when it returns true.
			boolean onScreen = sub.updateChildren(renderer, cache, gl);
			if (onScreen) sub.renderTree(renderer, gl);
		}
	}
}

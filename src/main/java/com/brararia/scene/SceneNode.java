package com.brararia.scene;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base class of the scene graph's nodes: position, rotation, tilt, scale,
 * color multipliers, alpha and visibility. See {@link NodeGroup}.
 */
public abstract class SceneNode implements Renderable {

	private Animation pendingAction;
	private float pivotZ;
	private float pivotY;
	private float pivotX;
	private float scaleZ, scaleY, scaleX, tiltX;

	protected float rotation;
	protected float alpha;
	protected float colorBlue, colorGreen, colorRed;

	protected SceneRenderer scene;
	protected boolean attached;
	float extraAlpha;
	private boolean visible;

	/**
	 * The red, green and blue factors carry the color multipliers of the enclosing groups,
	 * so a node's final color is the product of every color down the tree. Alpha is multiplied
	 * into the value passed on to drawSelf in the same way.
	 */
	private void drawColored(GL10 gl, float red, float green, float blue, float parentAlpha) {
		gl.glColor4f(colorRed * red, colorGreen * green, colorBlue * blue, alpha * parentAlpha);
		drawSelf(gl, red, green, blue, parentAlpha * alpha);
	}

	/**
	 * The rotations are undone in reverse order after drawing, which leaves the shared GL matrix
	 * as it was for the siblings drawn next.
	 */
	private void drawRotated(GL10 gl, float red, float green, float blue, float parentAlpha, float zAngle, float xAngle) {
		if (zAngle != 0 || xAngle != 0) {
			gl.glRotatef(zAngle, 0, 0, 1f);
			gl.glRotatef(xAngle, 1, 0, 0f);
			drawScaled(gl, red, green, blue, parentAlpha, scaleX, scaleY, scaleZ);
			gl.glRotatef(-xAngle, 1, 0, 0);
			gl.glRotatef(-zAngle, 0, 0, 1);
		} else {
			drawScaled(gl, red, green, blue, parentAlpha, scaleX, scaleY, scaleZ);
		}
	}

	/**
	 * Scale factors must be nonzero, because the matrix is restored by scaling with their
	 * reciprocals.
	 */
	private void drawScaled(GL10 gl, float red, float green, float blue, float parentAlpha, float scaleX, float scaleY,
			float scaleZ) {
		if (scaleX != 1 || scaleY != 1 || scaleZ != 1) {
			gl.glScalef(scaleX, scaleY, scaleZ);
			drawColored(gl, red, green, blue, parentAlpha);
			gl.glScalef(1.0f / scaleX, 1.0f / scaleY, 1.0f / scaleZ);
		} else {
			drawColored(gl, red, green, blue, parentAlpha);
		}
	}

	public SceneNode() {
		alpha = 1;
		scaleX = scaleY = scaleZ = 1;
		colorRed = colorGreen = colorBlue = 1;
		rotation = 0;
		alpha = 1;
		extraAlpha = 1;
		visible = true;

		translate(0, 0, 0);
		attached = false;
	}

	public SceneNode(byte unused) {
		alpha = 1;
		scaleX = scaleY = scaleZ = 1;
		colorRed = colorGreen = colorBlue = 1;
		rotation = 0;
		extraAlpha = 1;
		visible = true;
	}

	/**
	 * Fades the node in to full opacity.
	 */
	public final void fadeIn() {
		animateAlpha(1);
	}

	public final void setTiltX(float degrees) {
		tiltX = degrees;
	}

	/**
	 * The angle is measured from the +Y axis through the pivot and negated. For example, a target
	 * at dx = 1, dy = 0 gives atan2 = 90 degrees, so rotation becomes -90.
	 */
	public final void rotateToward(float x, float y) {
		rotation = (float) -(180 * Math.atan2(x - pivotX, y - pivotY) / Math.PI);
	}

	public final void setColor(float red, float green, float blue) {
		colorRed = red;
		colorGreen = green;
		colorBlue = blue;
	}

	public final float getRotation() {
		return rotation;
	}

	public final void fadeOut() {
		animateAlpha(0);
	}

	public final void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.scaleZ = 1;
	}

	/**
	 * Sets a point in space as the pivot point for all transformations
	 * (scaling, rotation, etc).
	 */
	@Override
	public final void translate(float x, float y, float z) {
		pivotX = x;
		pivotY = y;
		pivotZ = z;
	}

	/**
	 * Attaches the node to a scene and hands over an animation queued
	 * before it was attached.
	 */
	@Override
	public void prepare(SceneRenderer scene) {
		attached = true;
		this.scene = scene;
		// The queued animation is handed over once and then cleared, so a later prepare cannot add
		// it twice.
		if (pendingAction != null) {
			scene.addAnimation(pendingAction);
			pendingAction = null;
		}
	}

	/**
	 * @param scene is ignored if the node is already attached to a scene
	 */
	@Override
	public final void render(SceneRenderer scene, GL10 gl, float red, float green, float blue,
			float parentAlpha) {
		// A node that was never added through a scene attaches itself on its first render.
		if (!attached) prepare(scene);

		// A hidden or fully transparent node draws nothing, and a group in that state skips its
		// whole subtree.
		if (visible && parentAlpha > 0 && alpha > 0) {
			// The translation is skipped at the origin; otherwise it is undone after drawing to
			// restore the matrix.
			if (pivotX == 0 && pivotY == 0 && pivotZ == 0) {
				drawRotated(gl, red, green, blue, parentAlpha, rotation, tiltX);
			} else {
				float tx = pivotX, ty = pivotY, tz = pivotZ;
				gl.glTranslatef(tx, ty, tz);
				drawRotated(gl, red, green, blue, parentAlpha, rotation, tiltX);
				gl.glTranslatef(-tx, -ty, -tz);
			}
		}
	}

	abstract void drawSelf(GL10 gl, float red, float green, float blue, float parentAlpha);

	@Override
	public final void setVisible(boolean on) {
		visible = on;
	}

	public final float getPivotX() {
		return pivotX;
	}

	@Override
	public void setRotation(float zAngle) {
		rotation = zAngle;
	}

	public final float getAlpha() {
		return alpha;
	}

	public final void setAlpha(float percentage) {
		alpha = percentage;
	}

	@Override
	public final boolean isVisible() {
		return visible;
	}

	public final void rotate(float degrees) {
		rotation += degrees;
	}

	public final void resetColor() {
		colorRed = colorGreen = colorBlue = 1;
	}

	/**
	 * Before the node has a scene, the opacity takes effect at once; afterwards it changes through
	 * an animation run by the scene.
	 */
	public final void animateAlpha(float opacity) {
		if (scene == null) {
			alpha = opacity;
		} else {
			Animation a = new FadeAnimation(this, opacity);
			if (scene == null) {
				pendingAction = a;
			} else {
				scene.addAnimation(a);
			}
		}
	}

	public final float getPivotY() {
		return pivotY;
	}
}

/*
 * Checks CameraGlRenderer with a 1080x1440 preview inside a 1080x1920 surface at density 2. It
 * covers mapping a preview point to a camera area, the per-node PanController cache, and drawing
 * an added overlay in a frame.
 */
package com.brararia.perfectshot;

import android.graphics.Rect;

import com.brararia.armodule.Projection;
import com.brararia.armodule.ProjectionTest;
import com.brararia.scene.InteractiveGroup;
import com.brararia.scene.PanController;
import com.brararia.scene.SpriteNode;
import com.brararia.stubs.RecordingGL;
import com.brararia.texture.TextRenderer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class CameraGlRendererTest {

	private CameraGlRenderer renderer;

	/** A 1080x1920 screen at density 2 whose preview is 1080x1440. */
	@Before
	public void layOutTheScreen() {
		Projection projection = new Projection(ProjectionTest.LEVEL);
		projection.setViewport(1080, 1440);
		renderer = new CameraGlRenderer(RuntimeEnvironment.getApplication(), projection, 2f);
		renderer.setViewSize(1080, 1440);
		renderer.onSurfaceChanged(new RecordingGL().gl, 1080, 1920);
	}

	@Test
	public void pointToRectGivesTheCameraAreaAroundAPreviewPoint() {
		// camera areas run from -1000 to 1000 along the sensor, which lies across the portrait
		// preview: its x runs down the preview and its y from right to left
		assertEquals(new Rect(-33, -33, 33, 33), renderer.pointToRect(270, 360));
		// The point is scaled by the density: (10, 20) is (20, 40) in pixels. That gives a centre
		// of 1000 − 40·2000/1440 ≈ 944 and 1000 − 20·2000/1080 ≈ 963, and the area reaches 33 to
		// either side.
		assertEquals(new Rect(911, 929, 977, 995), renderer.pointToRect(10, 20));
		// (540, 720) is (1080, 1440) in pixels, the preview's far corner, so the area is cut off
		// at −1000.
		assertEquals(new Rect(-1000, -1000, -967, -967), renderer.pointToRect(540, 720));
		// at the edge the area is cut, not moved
		assertEquals(new Rect(-33, 967, 33, 1000), renderer.pointToRect(0, 360));
	}

	@Test
	public void aRemovedHandleIsDropped() {
		SpriteNode handle = new SpriteNode(96, 96);
		SpriteNode other = new SpriteNode(96, 96);
		// nothing is cached yet
		renderer.removeSprite(handle);
		// getSpriteFor keeps one controller per node and returns the same one until removeSprite
		// drops it; removing one node leaves the others cached.
		PanController controller = renderer.getSpriteFor(handle);
		PanController kept = renderer.getSpriteFor(other);
		assertSame(controller, renderer.getSpriteFor(handle));

		renderer.removeSprite(handle);
		assertNotSame(controller, renderer.getSpriteFor(handle));
		assertSame(kept, renderer.getSpriteFor(other));
	}

	@Test
	public void anOverlayIsDrawnWithoutTopOverlays() {
		final int[] drawn = new int[1];
		renderer.addOverlay(new InteractiveGroup() {
			@Override
			public void layout(float top, float left, float bottom, float right) {
			}

			@Override
			protected void drawSelf(GL10 gl, float zoom, float x, float y, float alpha) {
				drawn[0]++;
			}
		});
		// Set up before initScene and the frame are run; the frame then draws the overlay exactly
		// once.
		TextRenderer.init(RuntimeEnvironment.getApplication(), 2f);
		renderer.initScene();
		renderer.renderFrame(new RecordingGL().gl);
		assertEquals(1, drawn[0]);
	}
}

/*
 * Tests TextLabel layout on the TextRenderer atlas, with Robolectric's native graphics so that
 * fonts are really measured. buildVertices gives each character a quad of twelve 16.16 fixed-point
 * values, and triangleIndices gives six indices per quad. The tests read the bounds, these counts
 * and the quad corners to check scale, centring, null text, word wrap, per-density atlases and
 * recovery from a shortened coordinate cache file. Wrapped layouts run on a daemon thread with a 5
 * s limit, so a layout that loops fails the test instead of hanging it.
 */
package com.brararia.texture;

import android.graphics.RectF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextLabelTest {

	/** One line is one line height, 30 text units; a wrapped layout adds a line height below. */
	private static final float LINE = 30f;

	private TextRenderer renderer;

	@Before
	public void drawAtlas() {
		TextRenderer.init(RuntimeEnvironment.getApplication(), 1f);
		renderer = TextRenderer.getInstance();
	}

	/** Left and top of character i's quad, in text units. */
	private static float[] corner(TextLabel label, int i) {
		int[] fixed = label.buildVertices();
		// Dividing by 65536 turns the 16.16 fixed-point ints into text units; character i's quad
		// starts at index i * 12 with its x and then its y.
		return new float[] { fixed[i * 12] / 65536f, fixed[i * 12 + 1] / 65536f };
	}

	@Test
	public void boundsFollowTextAndScale() {
		TextLabel label = new TextLabel(renderer, "Wide", 0.5f);
		RectF half = label.getBounds();
		assertTrue(half.width() > 0);
		// At scale 0.5 one line is 15 units high.
		assertEquals(LINE * 0.5f, half.height(), 1e-4f);

		label.setScale(1f);
		assertEquals(half.width() * 2, label.getBounds().width(), 1e-4f);

		// a text change rebuilds the mesh: four quads of twelve floats, then eight
		assertEquals(48, label.buildVertices().length);
		label.setText("Wide Wide");
		// 108 is nine quads of twelve values, the space included, and 54 is six indices for each
		// of those nine quads.
		assertEquals(108, label.buildVertices().length);
		assertEquals(54, label.triangleIndices().length);
		// At scale 1 each "Wide" is twice the half-scale width, so two of them plus the space
		// exceed four times that width.
		assertTrue(label.getBounds().width() > half.width() * 4);

		// a centred label straddles its position
		TextLabel centred = new TextLabel(renderer, "Wide", 1f, true);
		assertEquals(-centred.getBounds().width() / 2, corner(centred, 0)[0], 1e-3f);
	}

	@Test
	public void nullTextIsAnEmptyLabel() {
		TextLabel label = new TextLabel(renderer, null, 1f);
		assertEquals(0f, label.getBounds().width(), 0f);
		assertEquals(0, label.buildVertices().length);

		label.setText("abc");
		label.setText(null);
		assertEquals(0f, label.getBounds().width(), 0f);
		assertEquals(0, label.triangleIndices().length);
		label.setText(null, 100f);
		assertEquals(0, label.buildVertices().length);
	}

	/** Lays out in another thread, so that a layout that never ends fails the test. */
	private static void setWrapped(final TextLabel label, final String text, final float wrap)
			throws InterruptedException {
		Thread layout = new Thread(new Runnable() {
			@Override
			public void run() {
				label.setText(text, wrap);
			}
		});
		// A daemon thread does not keep the JVM alive if the layout never ends.
		layout.setDaemon(true);
		layout.start();
		layout.join(5000);
		assertFalse("layout of \"" + text + "\" never ends", layout.isAlive());
	}

	@Test
	public void wrapsAtSpacesAndGivesAnOverlongWordARowOfItsOwn() throws InterruptedException {
		// 1.5 times the width of "WWW" fits one word but not two words with a space between them.
		float wrap = new TextLabel(renderer, "WWW", 1f).getBounds().width() * 1.5f;

		TextLabel label = new TextLabel(renderer, "", 1f);
		setWrapped(label, "WWW WWW WWW", wrap);
		RectF bounds = label.getBounds();
		assertTrue(bounds.width() <= wrap);
		assertEquals(3, rows(bounds));
		// each word starts its row, one row below the last
		assertEquals(0f, corner(label, 4)[0], 1e-3f);
		assertEquals(0f, corner(label, 8)[0], 1e-3f);
		assertTrue(corner(label, 8)[1] < corner(label, 4)[1]);
		assertTrue(corner(label, 4)[1] < corner(label, 0)[1]);

		// the long word that used to hang goes on a row of its own, wider than the limit
		String text = "WW WWWWWWWWWWWW WW";
		setWrapped(label, text, wrap);
		bounds = label.getBounds();
		assertEquals(3, rows(bounds));
		assertTrue(bounds.width() > wrap);
		assertEquals(0f, corner(label, 3)[0], 1e-3f);
		assertEquals(0f, corner(label, 16)[0], 1e-3f);
		assertTrue(corner(label, 16)[1] < corner(label, 3)[1]);
		assertTrue(corner(label, 3)[1] < corner(label, 0)[1]);

		// alone, it is one row
		setWrapped(label, "WWWWWWWWWWWW", wrap);
		assertEquals(1, rows(label.getBounds()));
	}

	@Test
	public void eachDensityGetsItsOwnAtlasThatFitsItsTexture() {
		float wide = new TextLabel(renderer, "Wide", 1f).getBounds().width();
		TextRenderer.init(RuntimeEnvironment.getApplication(), 3f);
		TextRenderer dense = TextRenderer.getInstance();
		// the same text takes about the same room in text units
		assertEquals(wide, new TextLabel(dense, "Wide", 1f).getBounds().width(), wide * 0.1f);
		// the last characters drawn lie inside the texture
		float[] quads = new float[36], coords = new float[24];
		dense.layoutText("}~\u30fb", quads, coords, 0, false, false, false);
		for (float coord : coords) {
			assertTrue(coord <= 1f);
		}
	}

	@Test
	public void aTruncatedCacheIsDrawnAgain() throws Exception {
		float tilde = new TextLabel(renderer, "~", 1f).getBounds().width();
		// After the first init wrote this cache, cutting its last 32 bytes must make the next init
		// draw the atlas again instead of reading the cut file, so "~" measures the same as
		// before.
		File coords = RuntimeEnvironment.getApplication().getFileStreamPath("texcoords_text_renderer_size30.00v9.txt");
		try (RandomAccessFile file = new RandomAccessFile(coords, "rw")) {
			file.setLength(file.length() - 32);
		}
		TextRenderer.init(RuntimeEnvironment.getApplication(), 1f);
		assertEquals(tilde, new TextLabel(TextRenderer.getInstance(), "~", 1f).getBounds().width(), 1e-3f);
	}

	/** Rows of a wrapped layout, from its height. */
	private static int rows(RectF bounds) {
		// Three rows give a height of 120, which is 4 line heights; minus one gives 3.
		return Math.round(bounds.height() / LINE) - 1;
	}
}

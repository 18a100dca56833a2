/*
 * Tests TextureCache against a recording GL by counting its glGenTextures and glDeleteTextures
 * calls. It checks one texture per resource id until that texture is released, 0 for id 0 with no
 * texture made, and releaseAll freeing every texture in a single delete call, however many loads
 * or created textures came before.
 */
package com.brararia.scene;

import android.graphics.Bitmap;

import com.brararia.perfectshot.R;
import com.brararia.stubs.RecordingGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class TextureCacheTest {

	@Test
	public void aResourceIsLoadedOnceUntilReleasedAndManyLoadsDoNotOverflowTheRelease() {
		RecordingGL recording = new RecordingGL();
		TextureCache cache = new TextureCache(RuntimeEnvironment.getApplication());

		int ring = cache.loadResource(recording.gl, R.drawable.ring1);
		assertEquals(ring, cache.loadResource(recording.gl, R.drawable.ring1));
		for (int i = 0; i < 30; i++) {
			cache.loadResource(recording.gl, R.drawable.ring1);
		}
		assertNotEquals(ring, cache.loadResource(recording.gl, R.drawable.ring2));
		assertEquals(0, cache.loadResource(recording.gl, 0));
		// Two generations in all: ring1 once despite 32 loads, ring2 once, and none for id 0.
		assertEquals(2, Collections.frequency(recording.calls, "glGenTextures"));

		// a new surface releases both textures at once; the next frame deletes nothing more
		cache.releaseAll(recording.gl);
		// deletePending after releaseAll adds no second delete call, so nothing stays queued.
		cache.deletePending(recording.gl);
		assertEquals(1, Collections.frequency(recording.calls, "glDeleteTextures"));

		// a released resource is loaded again, under a new name
		int reloaded = cache.loadResource(recording.gl, R.drawable.ring1);
		assertNotEquals(ring, reloaded);
		assertEquals(reloaded, cache.loadResource(recording.gl, R.drawable.ring1));

		// more textures than the first 20 slots are all released with the next surface
		for (int i = 0; i < 20; i++) {
			cache.createTexture(recording.gl, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		}
		cache.releaseAll(recording.gl);
		assertEquals(2, Collections.frequency(recording.calls, "glDeleteTextures"));
	}
}

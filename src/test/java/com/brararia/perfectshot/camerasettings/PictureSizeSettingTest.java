/*
 * Builds PictureSizeSetting from invented Camera.Size lists with no listener, then loads it. It
 * checks that sizes are offered largest first, that the largest is the default, and that each size
 * gets the icon of its nearest aspect ratio, whether it is held landscape or portrait.
 */
package com.brararia.perfectshot.camerasettings;

import android.hardware.Camera;

import com.brararia.perfectshot.ModeIds;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PictureSizeSettingTest {

	/**
	 * Camera.Size is an inner class, so a camera instance is needed to create sizes.
	 */
	private final Camera device = Camera.open(0);

	private PictureSizeSetting setting(int... sides) {
		// Sides come in width and height pairs; halving the count drops an unpaired last value.
		Camera.Size[] sizes = new Camera.Size[sides.length / 2];
		for (int i = 0; i < sizes.length; i++) {
			sizes[i] = device.new Size(sides[2 * i], sides[2 * i + 1]);
		}
		PictureSizeSetting setting = new PictureSizeSetting(RuntimeEnvironment.getApplication(), null, Arrays.asList(sizes));
		setting.load();
		return setting;
	}

	@Test
	public void sizesAreOfferedLargestFirstAndTheLargestIsTheDefault() {
		PictureSizeSetting setting = setting(640, 480, 3264, 2448, 1920, 1080);
		assertEquals("3264x2448", setting.getLabel(0));
		assertEquals("1920x1080", setting.getLabel(1));
		assertEquals("640x480", setting.getLabel(2));
		assertEquals(3264, setting.getSelectedSize().width);
	}

	@Test
	public void eachSizeShowsItsNearestAspectInEitherOrientation() {
		// The expected order follows pixel count: 4000x3000 has 12,000,000, and so on down to
		// 1000x1000 with 1,000,000 and 1280x768 with 983,040. So the square comes before 5:3
		// although it is narrower.
		PictureSizeSetting setting = setting(1920, 1080, 1280, 768, 3000, 2000, 4000, 3000,
				2560, 2048, 1000, 1000);
		int[] aspects = { ModeIds.aspect4x3, ModeIds.aspect3x2, ModeIds.aspect5x4,
				ModeIds.aspect16x9, ModeIds.aspect1x1, ModeIds.aspect5x3 };
		for (int i = 0; i < aspects.length; i++) {
			assertEquals(setting.getLabel(i), aspects[i], setting.getIconRes(i));
		}

		// The same sizes held upright, except 720x1600, whose height is 2.22 times its width,
		// beyond the 1.78 of 16:9.
		setting = setting(1080, 1920, 768, 1280, 2000, 3000, 3000, 4000, 2048, 2560, 720, 1600);
		// narrower than 9:16 gets no icon
		aspects = new int[] { ModeIds.aspect4x3, ModeIds.aspect3x2, ModeIds.aspect5x4,
				ModeIds.aspect16x9, 0, ModeIds.aspect5x3 };
		for (int i = 0; i < aspects.length; i++) {
			assertEquals(setting.getLabel(i), aspects[i], setting.getIconRes(i));
		}
	}
}

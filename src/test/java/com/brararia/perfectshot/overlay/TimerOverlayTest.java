/*
 * Tests the overlay panel's message states: with hints on, showMessage shows the panel with its
 * title label, tap swaps the title and the hint, ResetTask hides the panel, hints off keep
 * messages hidden, and a countdown's title outlasts later messages and taps. overlayEnabled is
 * static, so the @After turns it back on for other tests.
 */
package com.brararia.perfectshot.overlay;

import com.brararia.perfectshot.StorageSettings;
import com.brararia.perfectshot.ModeIds;
import com.brararia.texture.IconRenderer;
import com.brararia.texture.TextRenderer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimerOverlayTest {

	@After
	public void hintsOn() {
		StorageSettings.overlayEnabled = true;
	}

	@Test
	public void showsMessagesWhileHintsAreOnTapTogglesAndCountdownLocks() {
		TextRenderer.init(RuntimeEnvironment.getApplication(), 2f);
		IconRenderer.init(RuntimeEnvironment.getApplication(), new int[] { ModeIds.ICON_IDLE, ModeIds.ICON_TAP,
				ModeIds.ICON_COUNTDOWN, ModeIds.FRAME_TEXTURE });
		StorageSettings.overlayEnabled = true;
		TimerOverlay panel = new TimerOverlay();
		panel.setWidth(300);

		panel.showMessage("Hold steady", "Keep the phone still");
		assertTrue(panel.isVisible());
		assertTrue(panel.titleLabel.isVisible());
		// The hint label stays hidden although the message has hint text; only a tap shows it.
		assertFalse(panel.subtitleLabel.isVisible());

		// a tap shows the hint instead of the title, a second tap the title again
		panel.tap();
		assertFalse(panel.titleLabel.isVisible());
		assertTrue(panel.subtitleLabel.isVisible());
		panel.tap();
		assertTrue(panel.titleLabel.isVisible());

		// the hide that each message schedules for 10 s later
		new ResetTask(panel).run();
		assertFalse(panel.isVisible());

		StorageSettings.overlayEnabled = false;
		panel.showMessage("Counting down", "");
		assertFalse(panel.isVisible());

		StorageSettings.overlayEnabled = true;
		panel.startCountdown(1, "Warning! License failed");
		panel.showMessage("Hold steady", "");
		panel.tap();
		// The private title field is read by reflection, and it still holds the countdown's text
		// after a later showMessage and a tap.
		assertEquals("Warning! License failed", ReflectionHelpers.getField(panel, "title"));
		assertTrue(panel.titleLabel.isVisible());
	}
}

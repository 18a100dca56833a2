/*
 * Exercises the settings against a listener that records every applied value and calls
 * recordFallback on the ones marked as refused. A refused value is stored under the setting's key
 * plus _blocked, as a comma-separated list. Only persistent settings save their chosen index under
 * the plain key. On load, a setting drops blocked values and restores a saved index through its
 * value in the device's full list. If that value is gone or blocked, it selects the default
 * instead, and it tells the listener what it picked.
 */
package com.brararia.perfectshot.camerasettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import com.brararia.armodule.camera.PreviewFeature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	/** Values the camera was told about, in order. */
	private final List<String> applied = new ArrayList<String>();

	/** The value the camera rejects, or "*" for every value. */
	private String rejected;

	/**
	 * Applies a setting as the camera controller does: a value the camera rejects is reported
	 * with recordFallback(description).
	 */
	private final SettingListener camera = new SettingListener() {
		@Override
		public void onSettingChanged(PreviewFeature feature) {
			String value = feature.getDescription();
			applied.add(value);
			// The value "*" refuses every value, and a null rejected refuses none.
			if (value.equals(rejected) || "*".equals(rejected)) {
				feature.recordFallback(value);
			}
		}
	};

	private static List<String> labels(ListSetting setting) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < setting.getCount(); i++) {
			labels.add(setting.getLabel(i));
		}
		return labels;
	}

	@Test
	public void aValueTheCameraRejectsIsBlockedSavedAndDroppedOnTheNextLoad() {
		List<String> modes = Arrays.asList("auto", "off", "on");
		FlashModeSetting flash = new FlashModeSetting(context, camera, modes);
		flash.load();
		// Set after load, so the default that load applied, off, is accepted.
		rejected = "on";

		flash.select(2);
		assertEquals("on", prefs.getString("flash-mode_blocked", null));

		// a blocked value is neither applied nor saved again
		flash.select(0);
		flash.select(2);
		// off comes from load, on from the refused select(2), and auto from select(0). The second
		// select(2) adds nothing because on is blocked.
		assertEquals(Arrays.asList("off", "on", "auto"), applied);
		// The saved index 0 comes from select(0); the blocked select(2) after it did not replace
		// it.
		assertEquals(0, prefs.getInt("flash-mode", -1));

		// A null listener is enough to read what load offers.
		FlashModeSetting next = new FlashModeSetting(context, null, modes);
		next.load();
		assertEquals(Arrays.asList("auto", "off"), labels(next));
		assertEquals("auto", next.getSelectedName());
	}

	@Test
	public void eachSettingSavesUnderItsKey() {
		Camera device = Camera.open(0);
		Setting[] settings = {
			new PictureSizeSetting(context, camera, Arrays.asList(device.new Size(640, 480), device.new Size(1280, 960))),
			new WhiteBalanceSetting(context, camera, Arrays.asList("auto", "daylight")),
			new FlashModeSetting(context, camera, Arrays.asList("auto", "off", "on")),
			new ColorEffectSetting(context, camera, Arrays.asList("none", "mono")),
			new ExposureCompSetting(context, camera, -2, 2, 1f, 0),
			new SceneModeSetting(context, camera, Arrays.asList("auto", "night")),
			new ZoomSetting(context, camera, 3, Arrays.asList(100, 150, 200, 300)),
		};
		String[] keys = { "picture-size", "white-balance", "flash-mode", "color-effect",
				"exposure-compensation", "scene-mode", "camera-zoom" };
		// only picture size and flash mode keep their choice across starts
		boolean[] persistent = { true, false, true, false, false, false, false };
		for (Setting setting : settings) {
			setting.load();
		}
		rejected = "*";
		for (int i = 0; i < settings.length; i++) {
			Setting setting = settings[i];
			// Each setting moves one past its current index and wraps at the end. For example,
			// flash starts on its default, off at index 1, and moves to 2, which is on.
			int other = (setting.getSelectedIndex() + 1) % setting.getCount();
			setting.select(other);
			// Every value is refused, so the description after select is exactly what got blocked.
			assertEquals(keys[i], setting.getDescription(), prefs.getString(keys[i] + "_blocked", null));
			// A persistent setting saves its index even though the value was refused; the others
			// leave the key unset, which reads back as -1.
			assertEquals(keys[i], persistent[i] ? other : -1, prefs.getInt(keys[i], -1));
		}

		// video quality goes to the recorder, not the camera parameters, and tells no listener
		BasicVideoQualitySetting quality = new BasicVideoQualitySetting(context);
		quality.load();
		// There is no listener to call recordFallback here, so the test calls it directly.
		quality.recordFallback("Low");
		quality.save();
		assertEquals("Low", prefs.getString("video-quality_blocked", null));
		assertFalse(prefs.contains("video-quality"));
	}

	@Test
	public void loadKeepsAcceptedUnblockedValuesAndRestoresTheSavedChoice() {
		// Two blocked values stored as one comma-separated string.
		prefs.edit().putString("white-balance_blocked", "incandescent,fluorescent")
				.putInt("flash-mode", 2).commit();

		// neighbouring blocked values are both dropped; values without an icon are never offered
		WhiteBalanceSetting balance = new WhiteBalanceSetting(context, camera,
				Arrays.asList("auto", "incandescent", "fluorescent", "daylight", "twilight", "cloudy-daylight"));
		balance.load();
		assertEquals(Arrays.asList("auto", "daylight", "cloudy-daylight"), labels(balance));
		assertEquals("auto", balance.getSelectedName());

		// a persistent setting comes back to its saved choice and tells the camera
		FlashModeSetting flash = new FlashModeSetting(context, camera,
				Arrays.asList("auto", "off", "on", "torch", "red-eye"));
		flash.load();
		assertEquals(Arrays.asList("auto", "off", "on"), labels(flash));
		assertEquals("on", flash.getSelectedName());
		// One applied entry per load: auto from the white balance default and on from the restored
		// flash choice.
		assertEquals(Arrays.asList("auto", "on"), applied);

		// a saved choice the device no longer offers falls back to the default
		prefs.edit().putInt("flash-mode", 7).commit();
		flash = new FlashModeSetting(context, null, Arrays.asList("auto", "off", "on"));
		flash.load();
		// off is the flash default, as in the other tests.
		assertEquals("off", flash.getSelectedName());
	}

	@Test
	public void aSavedChoiceFollowsItsValueOrGivesWayWhenBlocked() {
		// the saved choice is blocked: the default is selected and the camera hears only that
		prefs.edit().putInt("flash-mode", 2).putString("flash-mode_blocked", "on").commit();
		FlashModeSetting flash = new FlashModeSetting(context, camera, Arrays.asList("auto", "off", "on"));
		flash.load();
		assertEquals("off", flash.getSelectedName());
		// Only the default reaches the camera; the saved, blocked choice is never applied.
		assertEquals(Arrays.asList("off"), applied);

		// a value before the saved choice is blocked: the choice moves with its value
		prefs.edit().putString("flash-mode_blocked", "auto").commit();
		flash = new FlashModeSetting(context, null, Arrays.asList("auto", "off", "on"));
		flash.load();
		assertEquals("on", flash.getSelectedName());
	}
}

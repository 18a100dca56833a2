/*
 * Offers a two-choice video quality list, High and Low. The selection is turned into a camcorder
 * profile on request and is never applied to camera parameters. The choice is not saved, so each
 * load falls back to the first entry, High.
 */
package com.brararia.perfectshot.camerasettings;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Build;

import java.util.Arrays;

public final class BasicVideoQualitySetting extends VideoQualitySetting {

	public BasicVideoQualitySetting(Context context) {
		super(context, Arrays.asList(new String[] {"High", "Low"}), "Video Quality");
	}

	@Override
	public final int getMinApiLevel() {
		return Build.VERSION_CODES.FROYO;
	}

	@Override
	protected final boolean isPersistent() {
		return false;
	}

	@Override
	protected final int getDefaultIndex() {
		return 0;
	}

	@Override
	public final boolean requiresRestart() {
		return false;
	}

	@Override
	public final CamcorderProfile getCamcorderProfile() {
		// Any description other than exactly High maps to the low profile.
		return this.getDescription().equals("High") ? 
			CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH): 
			CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
	}

	@Override
	public final void applyTo(Camera camera, Camera.Parameters params) {
		//Empty
	}
	
	@Override
	protected final String getPrefKey() {
		return "video-quality";
	}
}

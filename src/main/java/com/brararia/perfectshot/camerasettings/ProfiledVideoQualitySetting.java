/*
 * Offers video qualities by resolution, from 1080P down to 176x144, keeping only those the device
 * has a camcorder profile for. The selected entry is turned into a matching profile on request.
 * Nothing is written to camera parameters and the choice is not saved, so the first kept entry,
 * the highest quality, is the default.
 */
package com.brararia.perfectshot.camerasettings;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Build;

import java.util.Arrays;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class ProfiledVideoQualitySetting extends VideoQualitySetting {

	public ProfiledVideoQualitySetting(Context context) {
		super(context, Arrays.asList(new String[] {"1080P", "720P", "480P", "352x288", "176x144" }), "Video Quality");
	}

	@Override 
	public final int getMinApiLevel() {
		return Build.VERSION_CODES.HONEYCOMB;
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
		String desc = this.getDescription();
		
		// Each entry maps to its own profile; a description matching none of them falls back to
		// the high profile.
		return desc.equals("1080P") ? CamcorderProfile.get(CamcorderProfile.QUALITY_1080P) :
				desc.equals("720P") ? CamcorderProfile.get(CamcorderProfile.QUALITY_720P) :
				desc.equals("480P") ? CamcorderProfile.get(CamcorderProfile.QUALITY_480P) :
				desc.equals("352x288") ? CamcorderProfile.get(CamcorderProfile.QUALITY_CIF) :
				desc.equals("176x144") ? CamcorderProfile.get(CamcorderProfile.QUALITY_QCIF) :
				CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
	}

	@Override
	protected final boolean accept(String name) {
		
		// Called for each candidate during construction: an entry is kept only if the device
		// reports that profile, and unknown names are dropped.
		if(name.equals("1080P")) {
			return CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P);
		} else if(name.equals("720P")) {
			return CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P);
		} else if(name.equals("480P")) {
			return CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P);
		} else if(name.equals("352x288")) {
			return CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_CIF);
		} else if(name.equals("176x144")) {
			return CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_QCIF);
		}
					
		return false;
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

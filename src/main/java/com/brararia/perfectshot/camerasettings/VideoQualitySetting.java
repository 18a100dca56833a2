/*
 * Base for video quality lists. It passes no listener, starts at the first entry and leaves each
 * subclass to map its selection to a camcorder profile.
 */
package com.brararia.perfectshot.camerasettings;

import android.content.Context;
import android.media.CamcorderProfile;

import com.brararia.perfectshot.ModeIds;

import java.util.List;

public abstract class VideoQualitySetting extends ListSetting {

	public VideoQualitySetting(Context context, List options, String title) {
		super(context, null, options, title);
		
		this.index = 0; //The default index is always the high quality setting
	}

	public abstract CamcorderProfile getCamcorderProfile();
	
	@Override
	public final int getOffset() {
		return ModeIds.videoQuality;
	}
}

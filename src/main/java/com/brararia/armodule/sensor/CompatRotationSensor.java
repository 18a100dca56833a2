package com.brararia.armodule.sensor;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(9)
public final class CompatRotationSensor extends RotationVectorOrientationSensor {

	/**
	 * When rotationEnabled is true, the unremapped matrix is kept.
	 */
	public CompatRotationSensor(Context context, boolean rotationEnabled) {
		super(context, rotationEnabled);
	}

}

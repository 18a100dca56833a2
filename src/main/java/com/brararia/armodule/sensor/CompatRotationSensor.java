package com.brararia.armodule.sensor;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(9)
public final class CompatRotationSensor extends RotationVectorOrientationSensor {

	/**
	 * enableGyro is passed on as remapAxes. True keeps the unremapped matrix.
	 */
	public CompatRotationSensor(Context context, boolean enableGyro) {
		super(context, enableGyro);
	}

}

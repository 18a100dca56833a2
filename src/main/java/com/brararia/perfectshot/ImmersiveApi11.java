/*
 * Puts the system bars of the given view into low profile mode.
 */
package com.brararia.perfectshot;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Low profile system UI for API 11.
 */
@TargetApi(11)
final class ImmersiveApi11 extends ImmersiveBase
{
	ImmersiveApi11()
	{
		// ImmersiveBase ignores the marker value.
		super((byte) 0);
	}
	
	@Override
	final void applyUiFlags(View view)
	{
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}
}

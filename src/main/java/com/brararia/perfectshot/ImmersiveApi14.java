/*
 * Applies the low profile system UI flag to the given view, for platforms from API 14.
 */
package com.brararia.perfectshot;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(14)
final class ImmersiveApi14 extends ImmersiveBase
{
	ImmersiveApi14()
	{
		super((byte) 0);
	}
	
	@Override
	final void applyUiFlags(View view)
	{
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}
}

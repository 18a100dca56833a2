package com.brararia.perfectshot;

import android.view.View;

/**
 * Applies system UI flags to a view.
 */
abstract class ImmersiveBase
{
	/**
	 * Private, so subclasses must go through the byte overload.
	 */
	private ImmersiveBase()
	{
	}
	ImmersiveBase(byte marker)
	{
		this();
	}
	abstract void applyUiFlags(View view);
}

package com.brararia.perfectshot;

/**
 * Marks the layout resources.
 */
public final class LayoutIds
{
	/**
	 * Must equal the generated id of this layout resource to inflate it.
	 */
	public static final int image_settings = 2130903065;
}

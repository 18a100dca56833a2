package com.brararia.perfectshot;

/**
 * Marks the dimension resources.
 */
public final class DimensionIds
{
	/**
	 * Must equal the generated id of this dimension resource to resolve it.
	 */
	public static final int dimension_focus_button_side = 2131165237;
}

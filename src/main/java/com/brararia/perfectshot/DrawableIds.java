package com.brararia.perfectshot;

/**
 * Marks the drawable resources.
 */
public final class DrawableIds
{
	/**
	 * Must equal the generated id of this drawable resource to load it.
	 */
	public static final int button_circle_pressed = 2130968576;
}

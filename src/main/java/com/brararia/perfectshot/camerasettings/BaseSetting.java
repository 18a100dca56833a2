package com.brararia.perfectshot.camerasettings;

import android.content.Context;

import com.brararia.perfectshot.dial2.MenuModel;
import com.brararia.perfectshot.dial2.MenuOption;

/**
 * A setting that is also a dial menu. Each index becomes a MenuOption built from its label, second
 * label and icon.
 */
public abstract class BaseSetting extends Setting implements MenuModel {

	public BaseSetting(Context context, SettingListener listener) {
		super(context, listener);
	}

	public float getAspectAngle() {
		return 360f;
	}
	
	public String getLabel2(int i) {
		return getLabel(i);
	}

	@Override
	public final Object itemAt(int i) {
		// A new MenuOption is built on every call.
		return new MenuOption(getLabel(i), getLabel2(i), getIconRes(i));
	}

	/**
	 * Gets the resource id of the icon for the specified index.
	 * @param i The index of the icon to get.
	 * @return The id of the icon.
	 */
	public abstract int getIconRes(int i);

	@Override
	public int getOffset() {
		// Returns the icon id of the current selection.
		return getIconRes(index);
	}

	@Override
	public float getItemSpacing() {
		return 45;
	}
	
	@Override
	public boolean isWrap() {
		return false;
	}

	@Override
	public String getTitle() {
		return null;
	}
	
	@Override
	public String getLabel(int i) {
		return null;
	}
}

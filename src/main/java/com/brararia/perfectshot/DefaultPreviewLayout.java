package com.brararia.perfectshot;

import android.view.View;

/**
 * Used below API level 11, where no UI flags are applied.
 */
final class DefaultPreviewLayout extends ImmersiveBase {
	
	DefaultPreviewLayout() {
		super((byte) 0);
	}
	
	/**
	 * Left empty on purpose: below API level 11 the container keeps its default flags.
	 */
	@Override
	final void applyUiFlags(View container) {
		// do nothing
	}
	
}

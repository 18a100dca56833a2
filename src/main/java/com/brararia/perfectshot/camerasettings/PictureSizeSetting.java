/*
 * Lists the camera's picture sizes, largest area first, as a saved dial setting whose entries show
 * width x height and an aspect-ratio icon. The selected size is written into camera parameters. An
 * overlay registered through setListener is told to lay out for the chosen size at registration
 * and on each select.
 */
package com.brararia.perfectshot.camerasettings;

import android.content.Context;
import android.hardware.Camera;

import com.brararia.perfectshot.ModeIds;
import com.brararia.perfectshot.controls.ShotOverlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class PictureSizeSetting extends BaseSetting {

	protected ArrayList sizes;
	
	public PictureSizeSetting(Context context, SettingListener listener, List sizes) {
		super(context, listener);
		
		// The list is copied before sorting, so the caller's list keeps its order.
		this.sizes = new ArrayList(sizes);
		
		// Sorting largest area first makes default index 0 the biggest size.
		Collections.sort(this.sizes, new SizeAreaComparator(this));
	}
	
	@Override
	protected final boolean isPersistent() {
		return true;
	}

	@Override
	protected final int getDefaultIndex() {
		return 0;
	}

	@Override 
	public final int getMinApiLevel() {
		return 0;
	}
	
	@Override
	public int getSelectedIndex() {
		return index;
	}
	
	@Override
	public final int getIconRes(int i) {
		Camera.Size size = (Camera.Size) this.sizes.get(i);
		
		// Width over height: 1920x1080 gives 1.78, the 16x9 icon, and 1080x1920 gives 0.5625, also
		// 16x9. Ratios below 0.53125 get no icon (0).
		float aspect = (size.width * 1f) / size.height;
		
		// Icon of the nearest common aspect ratio, landscape or portrait.
		return 
		aspect >= 1.685? ModeIds.aspect16x9: 
		aspect >= 1.55? ModeIds.aspect5x3:
		aspect >= 1.415? ModeIds.aspect3x2:
		aspect >= 1.265? ModeIds.aspect4x3:
		aspect >= 1.1? ModeIds.aspect5x4:
		aspect >= 0.9? ModeIds.aspect1x1:
		aspect >= 0.775? ModeIds.aspect5x4:
		aspect >= 0.705? ModeIds.aspect4x3:
		aspect >= 0.6425? ModeIds.aspect3x2:
		aspect >= 0.59375? ModeIds.aspect5x3:
		aspect >= 0.53125? ModeIds.aspect16x9: 0;
	}
	
	@Override
	public final void applyTo(Camera camera, Camera.Parameters params) {
		Camera.Size size = ((Camera.Size) this.sizes.get(index));
		
		params.setPictureSize(size.width, size.height);
	}
	
	@Override
	public final boolean requiresRestart() {
		return false;
	}

	@Override
	public final int getCount() {
		return sizes.size();
	}
	
	@Override
	protected final String getPrefKey() {
		return "picture-size";
	}

	@Override
	protected final String getValueName(int i) {
		return getLabel(i);
	}

	@Override
	public final String getLabel(int i) {
		Camera.Size size = ((Camera.Size) this.sizes.get(i));
		return String.format(Locale.ENGLISH, "%dx%d", size.width, size.height);
	}

	@Override
	public final String getTitle() {
		return "Picture Size";
	}

	private ShotOverlay sizeListener;
	
	public final void setListener(ShotOverlay listener) {
		this.sizeListener = listener;
		// Lays out at once when a valid size is already selected, so the overlay need not wait for
		// the next select.
		if (getSelectedSize() != null) listener.layoutForPreview(getSelectedSize());
	}
	
	@Override 
	public final void select(int selectedIndex) {
		
		super.select(selectedIndex);
		
		// The overlay is told even when the index did not change.
		if(sizeListener != null) sizeListener.layoutForPreview( (Camera.Size) this.sizes.get(selectedIndex) );
	}
	
	public final Camera.Size getSelectedSize() {
		 
		// Returns null before an index is chosen, or when the index lies outside the size list.
		if(index >= 0 && index < sizes.size()) return (Camera.Size) sizes.get(index);
		return null;
	}
}

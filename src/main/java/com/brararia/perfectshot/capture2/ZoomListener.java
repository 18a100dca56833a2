/*
 * Notified with the new zoom factor after a zoom setting is applied.
 */
package com.brararia.perfectshot.capture2;

public interface ZoomListener {
	public void onZoomChanged (float newFactor);
}

/*
 * Marker interface with no members; implementing it adds no behaviour.
 */
package com.brararia.perfectshot.capture2;

public interface OptionMarker {
	
}

/*
 * Declares a public interface with no methods, serving as a marker type.
 */
package com.brararia.armodule.camera;

public interface CameraMarker {
}

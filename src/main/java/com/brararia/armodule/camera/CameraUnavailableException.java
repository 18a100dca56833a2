package com.brararia.armodule.camera;

/**
 * Thrown when the camera cannot be opened.
 * 
 */
public final class CameraUnavailableException extends Exception {
}

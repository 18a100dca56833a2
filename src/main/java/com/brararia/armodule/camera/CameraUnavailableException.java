package com.brararia.armodule.camera;

/**
 * Thrown when the camera cannot be opened, or its preview cannot be started.
 * 
 */
public final class CameraUnavailableException extends Exception {
}

package com.brararia.armodule.camera;

/**
 * Thrown by the live path of applyPreviewFeature when the camera rejects the new parameters.
 */
public final class PreviewFailedException extends Exception {
}

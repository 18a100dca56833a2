package com.brararia.armodule.camera;

/**
 * Thrown by the live path of applyPreviewFeature when the camera rejects the new parameters, and
 * by its restart path when the camera cannot be reopened.
 */
public final class PreviewFailedException extends Exception {
}

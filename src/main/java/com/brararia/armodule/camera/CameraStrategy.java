package com.brararia.armodule.camera;

import android.hardware.Camera;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/*
 * Chooses the preview size and the device specific camera settings.
 */
public abstract class CameraStrategy {

    /**
     * With flip true the bounds are matched as if swapped. The returned size is also written back
     * into bounds, e.g. 800x480 bounds with a 640x480 preview become 640x480.
     */
    public final Camera.Size chooseSize(boolean flip, ViewBounds bounds, Camera.Parameters parameters) {

        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // some devices do not record preview sizes properly
        if (sizes == null || sizes.size() <= 0) {
            // With no supported list, the current preview size object gets the bounds dimensions
            // and is returned as is.
            Camera.Size size = parameters.getPreviewSize();
            size.width = bounds.width;
            size.height = bounds.height;
            return size;
        }

        int targetWidth = bounds.width;
        int targetHeight = bounds.height;

        if (flip) {
            targetWidth = bounds.height;
            targetHeight = bounds.width;
        }

        // filter out preview sizes that are too low
        ArrayList mediumSizes = new ArrayList();
        for (Iterator i = sizes.iterator(); i.hasNext();) {
            Camera.Size s = (Camera.Size) i.next();
            // Keeps sizes taller than half the target height, e.g. above 240 for a 480 target.
            if (s.height > targetHeight / 2) {
                mediumSizes.add(s);
            }
        }

        // if all sizes are too low, then use all of them
        if (mediumSizes.size() == 0) {
            mediumSizes.addAll(sizes);
        }

        // sort the medium sized ratios
        double ratio = targetWidth * 1.0 / targetHeight;
        int area = targetWidth * targetHeight;
        Collections.sort(mediumSizes, new SizeComparator(this,
                ratio, area));

        // choose the size
        Camera.Size previewSize = (Camera.Size) mediumSizes.get(0);

        // Width scaled to the target height at the preview's ratio, e.g. 480 * 640 / 480 = 640;
        // the exact case skips the rounding.
        int scaledWidth = (int) (targetHeight * 1.0 * previewSize.width / previewSize.height);
        if (targetHeight == previewSize.height) {
            scaledWidth = previewSize.width;
        }

        if (flip) {
            bounds.width = targetHeight;
            bounds.height = scaledWidth;
        } else {
            bounds.width = scaledWidth;
            bounds.height = targetHeight;
        }
        return previewSize;
    }

    /**
     * Used by ArModuleView to derive the field of view, in degrees.
     */
    public abstract float getViewAngle(Camera.Parameters parameters);

    /**
     * The returned feature is queued on the preview by prepareCamera.
     */
    public abstract PreviewFeature createFeature(boolean rotated);

    /**
     * Used for views added to fill the parent.
     */
    public abstract FrameLayout.LayoutParams createLayoutParams();

    /**
     * Determines whether or not application should rotate device
     * based on the device properties.
     *
     * @param rotated
     */
    public abstract boolean supportsRotation(boolean rotated);
}

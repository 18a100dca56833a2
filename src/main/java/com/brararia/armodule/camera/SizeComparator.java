package com.brararia.armodule.camera;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * Orders preview sizes by closeness to the target ratio and area.
 */
final class SizeComparator implements Comparator {

    final CameraStrategy strategy;

    private final double targetRatio;

    private final int targetArea;

    SizeComparator(CameraStrategy strategy, double targetRatio, int targetArea) {
        this.strategy = strategy;
        this.targetRatio = targetRatio;
        this.targetArea = targetArea;
    }

    @Override
    public final int compare(Object x, Object y) {
        Camera.Size s1 = (Camera.Size) x;
        Camera.Size s2 = (Camera.Size) y;
        // ratio including proportional stretching
        double r1 = (1.0 * s1.width) / s1.height;
        double r2 = (s2.width * 1.0) / s2.height;

        // A negative product means the two ratios lie on opposite sides of the target, e.g. 1.333
        // and 1.778 around 1.667.
        double d1 = (r1 - targetRatio) * (r2 - targetRatio);
        // if both ratios are the same
        if (r1 == r2) {
            // prefer the area closest to the target area
            int s1area = s1.width * s1.height;
            int s2area = s2.width * s2.height;
            // For equal ratios the size whose area is closer to the target area comes first.
            int d = Math.abs(s1area - targetArea) - Math.abs(s2area - targetArea);
            return d > 0 ? 1 : (d < 0 ? -1 : 0);
        } else if (d1 < 0) {
            // ratios bracket that of the display
            // the lower value goes first
            return r1 < r2 ? -100 : 100;
        } else if (d1 > 0) {
            // ratios both are on one side
            if (r1 > targetRatio) {
                // choose the smallest
                return r1 < r2 ? -100 : 100;
            } else {
                // choose the largest
                return r1 > r2 ? -100 : 100;
            }
        } else {
            // if one ratio is exactly the same
            // select that one
            return r1 == targetRatio ? -100 : 100;
        }
    }
}

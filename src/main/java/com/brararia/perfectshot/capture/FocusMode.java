/*
 * Base touch-focus handler returned by create(). On SDK 14 or newer create() builds a
 * TouchFocusMode instead. In this base class a press only asks the host to refocus, and every
 * other motion callback does nothing. The controller, renderer, overlay, menu and scale are kept
 * for subclasses, along with the orientation set through setState.
 */
package com.brararia.perfectshot.capture;

import android.os.Build;

import com.brararia.perfectshot.CameraGlRenderer;
import com.brararia.perfectshot.capture2.CameraController;
import com.brararia.perfectshot.controls.CameraMenu;
import com.brararia.perfectshot.controls.ShotOverlay;

public class FocusMode implements MotionListener {
    protected int orientation;

    protected float scale;

    protected CameraGlRenderer renderer;
    protected ShotOverlay overlay;
    protected CameraMenu menu;
    protected CameraController host;

    public static FocusMode create(CameraController controller, CameraGlRenderer renderer, ShotOverlay overlay, CameraMenu menu, float scale) {
        return Build.VERSION.SDK_INT >= 14 ? new TouchFocusMode(controller, renderer, overlay, menu, scale) : new FocusMode(controller, renderer, overlay, menu, scale);
    }

    public void onDrag(float x, float y) {
    }

    FocusMode(CameraController controller, CameraGlRenderer renderer, ShotOverlay overlay, CameraMenu menu, float scale) {
        this.host = controller;
        this.renderer = renderer;
        this.overlay = overlay;
        this.scale = scale;
        this.menu = menu;
    }

    @Override
    public void onStateChanged(int oldState, int newState) {
    }

    @Override
    public void onSensorUpdate(float movement, long timestamp, int state) {
    }

    @Override
    public final void onSensorReset() {
    }

    /**
     * No handle is ever active in the base mode.
     */
    public boolean isActive() {
        return false;
    }

    /**
     * Any press, wherever it lands, triggers a refocus; the coordinates are ignored and the result
     * is always true.
     */
    public boolean onPress(float x, float y) {
        this.host.refocus();
        return true;
    }

    public void onRelease(float x, float y) {
    }

    /**
     * Stores the orientation code that TouchFocusMode uses to break exact ties between its two
     * handles.
     */
    public final void setState(int orientation) {
        this.orientation = orientation;
    }
}

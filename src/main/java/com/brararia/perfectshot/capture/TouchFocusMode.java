/*
 * Touch handling for cameras that support metering or focus areas. A press either grabs a handle
 * within reach or, when none is reached, drops every supported handle at the touch point and
 * pushes new areas at once. Drags move the grabbed handle through its PanController, which is
 * fetched lazily and keeps the initial offset from the finger. Release snaps, syncs or removes the
 * handle and pushes the areas again. activeHandle, set by onPress, is what onDrag and onRelease
 * act on, and onRelease clears it. onSensorUpdate sends later area changes at a throttled pace and
 * refocuses when areasDirty is set.
 */
package com.brararia.perfectshot.capture;

import android.graphics.Rect;

import com.brararia.scene.PanController;
import com.brararia.perfectshot.CameraGlRenderer;
import com.brararia.perfectshot.StorageSettings;
import com.brararia.perfectshot.capture2.CameraController;
import com.brararia.perfectshot.controls.CameraMenu;
import com.brararia.perfectshot.controls.ShotOverlay;

/**
 * Two draggable handles. Handle A sets the metering area and is used only when metering areas
 * are supported. Handle B sets the focus area and is used only when focus areas are supported.
 * When neither applies, touches fall back to FocusMode.
 */
public final class TouchFocusMode extends FocusMode {
    /**
     * Sprites for the handles. getHandleA and getHandleB fetch them from the renderer on first
     * use, and a press that places the handles fetches them again.
     */
    private PanController spriteA;
    private PanController spriteB;
    /**
     * Set once a press has placed the handles. Until then, updateAreas pushes nothing and sensor
     * updates do not move the sprites.
     */
    private boolean handlesPlaced;
    /**
     * Time of the last updateAreas call; later pushes from onSensorUpdate wait more than 500 ms
     * after it.
     */
    private long lastUpdateTime;
    /**
     * Time of the last throttled refocus; another one needs more than 2000 ms to have passed.
     */
    private long lastRefocusTime;
    private HighlightShape handleA;
    private HighlightShape handleB;
    /**
     * The handle being dragged, or null when there is none; isActive reports whether it is set.
     */
    private HighlightShape activeHandle;
    /**
     * Set when a drag of handle B or a change to state 0 needs the areas sent again;
     * onSensorUpdate clears it after pushing.
     */
    private boolean areasDirty;
    /**
     * Offset from the touch point to the grabbed handle's pivot, so the handle keeps its distance
     * from the finger instead of jumping under it.
     */
    private float offsetX;
    private float offsetY;

    private PanController getHandleB() {
        if (this.spriteB == null) {
            this.spriteB = this.renderer.getSpriteFor(this.handleB);
        }
        return this.spriteB;
    }

    /**
     * Distance as |dx|+|dy|. For example, (0,0) to (30,50) gives 80, which is inside the 96 reach
     * but outside the 64 snap range.
     */
    private static float manhattan(float x1, float y1, float x2, float y2) {
        return Math.abs(x2 - x1) + Math.abs(y2 - y1);
    }

    // Pushes the handle positions to the camera as metering and focus areas.
    private void updateAreas() {
        // The time is stamped before the placement check, so even a call before any placement
        // restarts the 500 ms wait.
        this.lastUpdateTime = System.currentTimeMillis();
        if (this.handlesPlaced) {
            Rect meteringRect = this.renderer.pointToRect(this.handleA.getPivotX() - 0.0f, this.handleA.getPivotY() + 0.0f);
            // An area is sent only for a visible handle whose rect has positive width and height;
            // otherwise null is passed for that area.
            if (this.handleA.isVisible() && meteringRect.width() > 0 && meteringRect.height() > 0) {
                this.host.setMeteringArea(meteringRect);
            } else {
                this.host.setMeteringArea(null);
            }
            Rect focusRect = this.renderer.pointToRect(this.handleB.getPivotX() + 0.0f, this.handleB.getPivotY() - 0.0f);
            if (this.handleB.isVisible() && focusRect.width() > 0 && focusRect.height() > 0) {
                this.host.setFocusArea(focusRect);
            } else {
                this.host.setFocusArea(null);
            }
        }
    }

    private PanController getHandleA() {
        if (this.spriteA == null) {
            this.spriteA = this.renderer.getSpriteFor(this.handleA);
        }
        return this.spriteA;
    }

    TouchFocusMode(CameraController cameraController, CameraGlRenderer cameraGlRenderer, ShotOverlay shotOverlay, CameraMenu cameraMenu, float scale) {
        super(cameraController, cameraGlRenderer, shotOverlay, cameraMenu, scale);
        // Handle A is the overlay's left dial and handle B its right dial.
        this.handleA = shotOverlay.getLeftDial();
        this.handleB = shotOverlay.getRightDial();
    }

    @Override
    public final void onDrag(float x, float y) {
        // With neither area supported, the drag goes to the base FocusMode, whose onDrag does
        // nothing.
        if (!this.host.isMeteringSupported() && !this.host.isFocusAreaSupported()) {
            super.onDrag(x, y);
        } else {
            if (this.activeHandle == this.handleA) {
                // Only the grabbed handle moves, to the touch point plus the offset saved in
                // onPress.
                getHandleA().moveTo(this.offsetX + x, this.offsetY + y);
            }
            if (this.activeHandle == this.handleB) {
                getHandleB().moveTo(this.offsetX + x, this.offsetY + y);
                // Only a drag of handle B marks the areas dirty here; a new position for handle A
                // is pushed when the handle is released.
                this.areasDirty = true;
            }
            // A drag below the preview's bottom edge onto the control bar (negative y, as y counts
            // up from that edge) shows the handle as inactive, matching onRelease, which removes a
            // handle dropped there.
            if (y < 0.0f) {
                this.activeHandle.applyInactive();
                this.overlay.setIconHighlighted(true);
            } else {
                this.activeHandle.applyActive();
                this.overlay.setIconHighlighted(false);
            }
        }
    }

    @Override
    public final void onStateChanged(int oldState, int newState) {
        // Only newState 0 marks the areas dirty. They are sent by a later onSensorUpdate whose
        // state is not 0.
        if (newState == 0) {
            this.areasDirty = true;
        }
    }

    @Override
    public final void onSensorUpdate(float movement, long timestamp, int state) {
        // Nothing happens while StorageSettings.paused is set.
        if (!StorageSettings.paused) {
            // In state 0 the sprites of visible, placed handles update their positions, and no
            // areas are pushed.
            if (state == 0) {
                if (this.handlesPlaced) {
                    if (this.handleA.isVisible()) {
                        getHandleA().updatePosition();
                    }
                    if (this.handleB.isVisible()) {
                        getHandleB().updatePosition();
                    }
                }
            } else {
                // For example, a push at t=0 that refocuses also sets lastRefocusTime. A dirty
                // flag served at t=600 sends the areas but skips refocus, which is next allowed
                // after t=2000.
                if (this.areasDirty && System.currentTimeMillis() - this.lastUpdateTime > 500L) {
                    updateAreas();
                    this.areasDirty = false;
                    if (System.currentTimeMillis() - this.lastRefocusTime > 2000L) {
                        this.host.refocus();
                        this.lastRefocusTime = System.currentTimeMillis();
                    }
                }
                // With no handle grabbed, sprites are recycled and the dials are laid out for the
                // host bounds in scaled units, so width 1280 at scale 2 gives 640.
                if (this.activeHandle == null) {
                    this.renderer.recycleSprites();
                    this.overlay.updateDials(this.host.getBoundsWidth() / this.scale, this.host.getBoundsHeight() / this.scale);
                }
            }
        }
    }

    @Override
    public final boolean isActive() {
        return this.activeHandle != null;
    }

    @Override
    public final boolean onPress(float x, float y) {
        // The result stays true unless the base FocusMode handles the press.
        boolean result = true;
        if (!this.host.isMeteringSupported() && !this.host.isFocusAreaSupported()) {
            result = super.onPress(x, y);
        } else {
            // Each press starts with no handle grabbed; one is grabbed only if the touch lands
            // within reach.
            this.activeHandle = null;
            boolean reachesA = false;
            boolean reachesB = false;
            float distanceA = Float.MAX_VALUE;
            float distanceB = Float.MAX_VALUE;
            // A handle counts only if its area is supported and it is visible; otherwise its
            // distance stays at Float.MAX_VALUE and it cannot be reached.
            if (this.host.isMeteringSupported() && this.handleA.isVisible()) {
                distanceA = manhattan(x, y, this.handleA.getPivotX(), this.handleA.getPivotY());
                // Reach is a Manhattan distance under 96. A touch 40 right of and 50 below a pivot
                // is 90 away and grabs it.
                reachesA = distanceA < 96.0f;
            }
            if (this.host.isFocusAreaSupported() && this.handleB.isVisible()) {
                distanceB = manhattan(x, y, this.handleB.getPivotX(), this.handleB.getPivotY());
                reachesB = distanceB < 96.0f;
            }
            if (reachesA && reachesB) {
                // Both handles are in reach: take the nearer one, or decide by the side of handle A for the current orientation.
                if (distanceA < distanceB) {
                    this.activeHandle = this.handleA;
                } else if (distanceB < distanceA) {
                    this.activeHandle = this.handleB;
                } else if (this.orientation == 0) {
                    this.activeHandle = this.handleB;
                    if (x - this.handleA.getPivotX() > y - this.handleA.getPivotY()) {
                        this.activeHandle = this.handleA;
                    }
                } else if (this.orientation == 1) {
                    this.activeHandle = this.handleB;
                    if ((x - this.handleA.getPivotX()) < (-(y - this.handleA.getPivotY()))) {
                        this.activeHandle = this.handleA;
                    }
                } else if (this.orientation == 2) {
                    this.activeHandle = this.handleB;
                    if ((x - this.handleA.getPivotX()) > (-(y - this.handleA.getPivotY()))) {
                        this.activeHandle = this.handleA;
                    }
                }
            } else if (reachesA) {
                this.activeHandle = this.handleA;
            } else if (reachesB) {
                this.activeHandle = this.handleB;
            }
            // A touch away from every handle moves each supported handle to the touch point, makes
            // it visible and fetches a fresh sprite, then pushes the areas at once.
            if (this.activeHandle == null) {
                if (this.host.isMeteringSupported()) {
                    this.handleA.translate(x + 0.0f, y - 0.0f, 0.0f);
                    this.spriteA = this.renderer.getSpriteFor(this.handleA);
                    this.handleA.setVisible(true);
                }
                if (this.host.isFocusAreaSupported()) {
                    this.handleB.translate(x - 0.0f, y + 0.0f, 0.0f);
                    this.spriteB = this.renderer.getSpriteFor(this.handleB);
                    this.handleB.setVisible(true);
                }
                this.handlesPlaced = true;
                updateAreas();
            } else {
                // Pivot (100,200) touched at (90,210) gives an offset of (10,−10), which onDrag
                // adds back to each touch point.
                this.offsetX = this.activeHandle.getPivotX() - x;
                this.offsetY = this.activeHandle.getPivotY() - y;
                // While a handle is dragged, menu touches are off and the overlay gets z-order 0;
                // onRelease restores touch and z-order 1.
                this.menu.setTouchEnabled(false);
                this.overlay.setZOrder(0);
                this.activeHandle.applyActive();
            }
        }
        return result;
    }

    @Override
    public final void onRelease(float x, float y) {
        // This is the same fallback test as in onPress, so without area support activeHandle is
        // never touched here.
        if (!this.host.isMeteringSupported() && !this.host.isFocusAreaSupported()) {
            super.onRelease(x, y);
            return;
        }
        this.menu.setTouchEnabled(true);
        this.overlay.setZOrder(1);
        // Dropping on the control bar, below the preview, removes the dragged handle's sprite and
        // hides it.
        if (y < 0.0f) {
            this.renderer.removeSprite(this.activeHandle);
            this.activeHandle.setVisible(false);
        } else {
            // Handles dropped close together snap onto each other.
            if (this.handleA.isVisible() && this.handleB.isVisible() && manhattan(this.handleA.getPivotX(), this.handleA.getPivotY(), this.handleB.getPivotX(), this.handleB.getPivotY()) < 64.0f) {
                if (this.activeHandle == this.handleA) {
                    getHandleA().moveTo(this.handleB.getPivotX(), this.handleB.getPivotY());
                } else {
                    getHandleB().moveTo(this.handleA.getPivotX(), this.handleA.getPivotY());
                }
            }
            // After any snap, each visible sprite is synced from its node before the areas are
            // pushed.
            if (this.handleA.isVisible()) {
                getHandleA().syncFromNode();
            }
            if (this.handleB.isVisible()) {
                getHandleB().syncFromNode();
            }
        }
        // The handle goes back to its idle color, and the areas are pushed at once without the 500
        // ms throttle before the grab ends.
        this.activeHandle.applyIdle();
        updateAreas();
        this.activeHandle = null;
    }
}

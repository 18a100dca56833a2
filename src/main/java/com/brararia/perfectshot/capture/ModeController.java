package com.brararia.perfectshot.capture;

import android.graphics.Bitmap;

import com.brararia.perfectshot.capture2.CameraController;

/**
 * What a capture mode offers its camera host: a periodic tick, detach and press, state queries and a
 * mode id.
 */
public interface ModeController {
    void tick();

    boolean isRunning();

    boolean isCameraBusy();

    void detach();

    void setHost(CameraController controller);

    int getModeId();

    void press();

    void clearFrameReady();

    Bitmap getBitmap();

    boolean isBusy();

    boolean isReady();
}

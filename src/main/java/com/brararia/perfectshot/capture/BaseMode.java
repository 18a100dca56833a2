package com.brararia.perfectshot.capture;

import android.graphics.Bitmap;

import com.brararia.perfectshot.capture2.CameraController;

/**
 * Base of the capture modes. Delegates commands to the {@link CameraController} and messages to the
 * {@link MessageSink}.
 */
public abstract class BaseMode implements ModeController {

    /** Host by which this mode will be controlled. */
    protected CameraController recorder;

    /** Where messages from the mode go. */
    protected MessageSink listener;

    /**
     * @param l Parent component.
     */
    public BaseMode(MessageSink l) {
        this.listener = l;
    }

    @Override
    public void tick() {
    }

    /**
     * Implemented by subclasses; called when the mode is detached.
     */
    abstract void onDetach();

    /**
     * @return Whether the mode may trigger a capture.
     */
    public boolean mayCapture() {
        // A capture is allowed only when isCameraBusy is false, the mode is not busy and it is
        // running.
        return !this.isCameraBusy() && !this.isBusy() && this.isRunning();
    }

    /**
     * Calls {@link #onDetach()} and releases the camera controller.
     */
    @Override
    public final void detach() {
        // onDetach runs before the recorder is dropped, so subclasses can still use it while
        // detaching.
        this.onDetach();
        this.recorder = null;
    }

    protected final void showProgress(float progress, String msg) {
        if(this.listener != null) this.listener.showProgress(progress, msg);
    }

    protected final void showMessage(int title, int hint) {
        if(this.listener != null) this.listener.showMessage(title, hint);
    }

    /**
     * Attaches the camera controller and calls {@link #refresh()}.
     * 
     * @param host Camera controller.
     */
    @Override
    public final void setHost(CameraController host) {
        // The recorder is set before refresh so refresh can use it.
        this.recorder = host;
        this.refresh();
    }

    protected final void showMessage(String title, String hint) {
        if(this.listener != null) this.listener.showMessage(title, hint);
    }

    @Override
    public void press() {
        // Captures only when the recorder can. The result is ignored.
        if(this.recorder != null && this.recorder.canCapture()) {
            this.recorder.startFocusAndCapture(true);
        }
    }

    @Override
    public void clearFrameReady() {
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }

    /**
     * Implemented by subclasses; called when the mode is attached.
     */
    abstract void refresh();

    @Override
    public boolean isReady() {
        return false;
    }

}

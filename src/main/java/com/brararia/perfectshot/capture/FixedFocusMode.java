/*
 * Frame-rendering capture mode that records only between presses. Recording starts on a press
 * while idle. After that, presses pass to the superclass until recordAttempt sees one accepted,
 * which stops recording. Frames come out of getBitmap only while recording, and refresh marks a
 * frame ready and restores the idle message.
 */
package com.brararia.perfectshot.capture;

import android.content.Context;
import android.graphics.Bitmap;

import com.brararia.perfectshot.ModeIds;
import com.brararia.perfectshot.StringIds;

/**
 * A frame mode whose press() acts as a toggle. One call starts recording and the next defers to the
 * superclass. Recording ends once the superclass accepts an attempt.
 */
public final class FixedFocusMode extends FrameRenderer {
    private boolean recording;

    public FixedFocusMode(Context context, float f, TiltSensor tiltSensor, MessageSink messageSink) {
        super(context, f, tiltSensor, messageSink);
    }

    @Override
    public final boolean isRunning() {
        return this.recording;
    }

    @Override
    public final void onDetach() {
    }

    @Override
    public final boolean mayCapture() {
        return true;
    }

    @Override
    public final int getModeId() {
        return ModeIds.FIXED_FOCUS_MODE;
    }

    @Override
    public final void press() {
        if (this.recording) {
            super.press();
        } else {
            startRecording();
            this.recording = true;
            // The attempt count starts again at zero with each new recording, so earlier sessions
            // do not count toward this one.
            this.attempts = 0;
            showMessage(this.context.getString(StringIds.fixed_focus_waiting_title), this.context.getString(StringIds.fixed_focus_hint));
        }
    }

    @Override
    public final Bitmap getBitmap() {
        // Outside a recording no bitmap is offered, and callers get null.
        if (this.recording) {
            return super.getBitmap();
        }
        return null;
    }

    @Override
    public final void refresh() {
        this.frameReady = true;
        showProgress(0.0f, null);
        showMessage(this.context.getString(StringIds.fixed_focus_title), this.context.getString(StringIds.fixed_focus_hint));
    }

    @Override
    public final boolean isBusy() {
        return false;
    }

    @Override
    protected final boolean recordAttempt() {
        // A rejected attempt leaves the recording running and just returns false.
        if (!super.recordAttempt()) {
            return false;
        }
        // Once an attempt is accepted, recording stops, progress is cleared and the idle message
        // returns, so the next press starts a new recording.
        stopRecording();
        this.recording = false;
        showProgress(0.0f, null);
        showMessage(StringIds.fixed_focus_title, StringIds.fixed_focus_hint);
        return true;
    }
}

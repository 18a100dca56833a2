package com.brararia.perfectshot.capture;

import com.brararia.perfectshot.ModeIds;
import com.brararia.perfectshot.StringIds;

/**
 * Mode that starts and stops a recording and shows the elapsed time in minutes and seconds.
 */
public final class TimerMode extends BaseMode {

    /** Notified when the mode is attached to or detached from a camera controller. */
    private Listener callback;

    /** Timestamp with nanosecond precision. */
    private long startNanos;

    /**
     * Constructor.
     * 
     * @param l {@link MessageSink} that will get notified by this mode when the message state changes.
     */
    public TimerMode(MessageSink l) {
        super(l);
    }

    @Override
    public final boolean isCameraBusy() {
        // Always false, so mayCapture depends only on isBusy and isRunning.
        return false;
    }

    /**
     * @param l Interface <code>Listener</code>.
     */
    public final void setCallback(Listener l) {
        this.callback = l;
    }

    @Override
    public final int getModeId() {
        return ModeIds.TIMER_MODE;
    }

    @Override
    public final boolean isBusy() {
        return false;
    }

    @Override
    public final boolean isRunning() {
        return this.recorder != null && this.recorder.isRecording();
    }

    @Override
    public final void press() {
        if(this.recorder == null) return;

        // press toggles: recording stops when isRecording is true and starts otherwise.
        // Start times come from System.nanoTime.
        if(this.recorder.isRecording()) {
            this.recorder.stopRecording();
            this.showMessage(StringIds.STOPPED_TITLE, StringIds.STOPPED_HINT);
        } else {
            this.recorder.startRecording();
            this.startNanos = System.nanoTime();
            this.showMessage(StringIds.RUNNING_TITLE, StringIds.RUNNING_HINT);
        }
    }

    @Override
    public final void tick() {
        if(this.recorder == null) return;
        if(this.recorder.isRecording()) {
            long delta = System.nanoTime() - this.startNanos;
            // For 125 s elapsed: inMinute = 5 s, minutes 2, text "2:05", progress 5/60 = 0.083. The
            // bar sweeps once per minute.
            long inMinute = delta % 60000000000l;
            long minutes = delta / 60000000000l;
            int seconds = (int) Math.floor((1.0 * inMinute) / 1000000000);
            this.showProgress((inMinute * 1.0f) / 60000000000.0f, String.format("%d:%02d", minutes, seconds));
        } else {
            this.showProgress(0.0f, "");
        }
    }

    @Override
    final void refresh() {
        this.showMessage(StringIds.STOPPED_TITLE, StringIds.STOPPED_HINT);
        // The callback is told once the mode is attached and its message shown.
        if(this.callback != null) this.callback.onAttached();
    }

    @Override
    final void onDetach() {
        if(this.recorder != null && this.recorder.isRecording()) {
            this.recorder.stopRecording();
        }
        // The recording is stopped before the callback hears of the detach.
        if(this.callback != null) this.callback.onDetached();
    }

}

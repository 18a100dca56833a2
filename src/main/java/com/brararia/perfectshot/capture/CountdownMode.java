package com.brararia.perfectshot.capture;

import android.os.Handler;

import com.brararia.perfectshot.ModeIds;
import com.brararia.perfectshot.StorageSettings;
import com.brararia.perfectshot.StringIds;

/**
 * Counts down StorageSettings.countdownSeconds seconds. press() starts or cancels the count, and
 * finishCountdown runs through a Handler when time runs out.
 */
public final class CountdownMode extends BaseMode {
    protected final void finishCountdown() {
        super.press();
        showMessage(StringIds.countdown_title, StringIds.countdown_hint);
    }

    /**
     * Nanoseconds, e.g. countdownSeconds 3 gives 3,000,000,000. The long literal keeps the product
     * from overflowing int.
     */
    private long duration = StorageSettings.countdownSeconds * 1000000000L;
    private boolean counting;
    private long startTime;
    private long remaining;
    private Handler handler = new Handler();

    private double shownSeconds;

    @Override
    public final void tick() {
        if (this.counting) {
            long nanoTime = System.nanoTime();
            this.remaining = this.duration - (nanoTime - this.startTime);
            // Ceil rounds up to whole seconds, so 2.3 s left shows 3. The label uses the value
            // from the previous tick, so it changes one tick late.
            double ceil = Math.ceil(1.0 * this.remaining / 1.0E9d);
            showProgress(1.0f * this.remaining / this.duration, String.format("%.0f", Double.valueOf(this.shownSeconds)));
            if (ceil != this.shownSeconds) {
                this.shownSeconds = ceil;
            }
            // The finish is posted rather than run inside the tick. Clearing counting makes it
            // fire only once.
            if (this.remaining < 0L) {
                this.handler.post(new FinishTask(this));
                this.counting = false;
                return;
            }
            return;
        }
        showProgress(0.0f, null);
    }

    @Override
    public final boolean isRunning() {
        return this.counting;
    }

    @Override
    final void onDetach() {
        this.counting = false;
        showProgress(0.0f, "");
    }

    /**
     * True only when a recorder exists and canCapture() returns false, which is the opposite of
     * the start condition in press().
     */
    @Override
    public final boolean isCameraBusy() {
        return this.recorder != null && !this.recorder.canCapture();
    }

    @Override
    public final int getModeId() {
        return ModeIds.COUNTDOWN_MODE;
    }

    public CountdownMode(MessageSink messageSink) {
        super(messageSink);
        this.duration = StorageSettings.countdownSeconds * 1000000000L;
    }

    @Override
    public final void press() {
        if (this.counting) {
            super.press();
            this.counting = false;
        } else if (this.recorder != null && this.recorder.canCapture()) {
            // countdownSeconds is read again at each start, so a changed setting applies to the next
            // countdown.
            this.startTime = System.nanoTime();
            this.counting = true;
            this.duration = StorageSettings.countdownSeconds * 1000000000L;
            showMessage(StringIds.countdown_running_title, StringIds.countdown_running_hint);
        }
    }

    @Override
    final void refresh() {
        showMessage(StringIds.countdown_title, StringIds.countdown_hint);
    }

    @Override
    public final boolean isBusy() {
        return false;
    }
}

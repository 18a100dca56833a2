/*
 * Animation that moves a Dial toward a target position. Each animate step adds the interpolated
 * value to the dial's current position, and onFinish sets the exact target before calling the
 * optional FinishListener.
 */
package com.brararia.perfectshot.dial2;

import com.brararia.scene.Animation;

public final class DialAnimation extends Animation {
    private Dial dial;
    private final float target;
    private FinishListener callback;
    private boolean debug;

    public DialAnimation(Dial dial, long duration, float target, FinishListener finishListener) {
        super(null, duration, (byte) 0);
        this.dial = dial;
        this.target = target;
        this.callback = finishListener;
    }

    @Override
    public final void animate(long time) {
        if (this.debug) {
            new StringBuilder("t ").append(time - this.startTime).toString();
        }
        float interpolate = interpolate(this.target, this.dial.getPosition(), time);
        if (this.debug) {
            new StringBuilder("t:").append(time - this.startTime).toString();
            new StringBuilder("animate ").append(this.dial.getPosition()).append(" to ").append(this.target).append(" + ").append(interpolate).toString();
        }
        // The interpolated value is added to the current position rather than used as an absolute
        // one.
        this.dial.setPosition(interpolate + this.dial.getPosition());
    }

    public final void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    protected final void onFinish() {
        // Setting the exact target closes any gap the steps left.
        this.dial.setPosition(this.target);
        if (this.callback != null) {
            this.callback.onFinished();
        }
    }
}

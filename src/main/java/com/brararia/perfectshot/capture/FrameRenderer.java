package com.brararia.perfectshot.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.brararia.perfectshot.ModeIds;
import com.brararia.perfectshot.StorageSettings;
import com.brararia.perfectshot.StringIds;
import com.brararia.utility.chart.RollingChart;

/**
 * Mode that watches the motion sensor data and triggers a capture once the device has been steady long enough. Also
 * renders a small motion indicator into a pair of bitmaps.
 */
public class FrameRenderer extends BaseMode implements MotionListener, Runnable {

    private long startTime;
    
    /** Raw {@link TiltSensor} data as the movement. */
    private float tilt;

    /** Timestamp of the last sensor event. */
    private long lastTime;

    private volatile boolean recording;

    private RollingChart indicator;

    private long restartTime;

    private Paint strokePaint;
    private Paint clearPaint;
    private Paint fillPaint;
    private TiltSensor sensor;
    private long stableSince;

    private int steadyCount;

    /** Set when a new frame has been rendered. */
    protected boolean frameReady;

    private Canvas[] canvases;

    private int size;
    private boolean inRetry;

    /** Background of the indicator with the steady band. */
    private Bitmap background;

    private Bitmap mask;
    private Bitmap frames[];
    private int readyIndex;
    private int drawIndex;

    private long lastRenderTime;
    protected int attempts = 0;

    private int activeBuffer = -1;
    private Thread worker;
    protected Context context;

    /**
     * @param c Context for the strings.
     * @param scale Display scale of the indicator.
     * @param sensor Source of the motion data.
     * @param parent Receiver of the messages.
     */
    public FrameRenderer(Context c, float scale, TiltSensor sensor, MessageSink parent) {
        super(parent);

        context = c;
        this.indicator = new RollingChart(1.0f);

        // The indicator side in pixels, for example scale 1.5 gives 78. The frame bitmaps are
        // fixed at 128, so a scale above about 2.46 clips the indicator.
        this.size = (int) (52.0f * scale);
        
        this.frames = new Bitmap[] {
                Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_4444),
                Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_4444)
        };
        
        // Double buffering: getBitmap returns readyIndex while renderFrame draws into drawIndex.
        // The two are swapped after each frame.
        this.readyIndex = 0;
        this.drawIndex = 1;
        
        this.canvases = new Canvas[] {
                new Canvas(this.frames[0]),
                new Canvas(this.frames[1])
        };
        // Moves y = 0 to the vertical middle. That is why the background and mask are drawn at
        // -size / 2.
        this.canvases[0].translate(0.0f, size / 2);
        this.canvases[1].translate(0.0f, size / 2);

        /* Create paints we'll be using. */
        this.fillPaint = new Paint();
        this.fillPaint.setColor(0x6699ccff);
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setTextSize(size / 2);
        this.strokePaint = new Paint(this.fillPaint);
        this.strokePaint.setColor(0xffffffff);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(2.0f);

        this.sensor = sensor;

        /* Draws the 'good band' using the scaling metric. */
        double bandTilt = 0.1f;
        // The band marks |tilt| < 0.1, the steadiness threshold used in onSensorUpdate.
        // logScale(0.1) is about 0.301, so size 52 gives about 3.1 pixels on each side of the
        // middle.
        float bandHalfHeight = (float) size * (float) logScale(bandTilt) / 5.0f;

        final Bitmap bg = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas bgc = new Canvas(bg);
        bgc.drawColor(0xff222222);
        bgc.drawRect(0, (size / 2) - bandHalfHeight, size, (size / 2) + bandHalfHeight, this.fillPaint);
        this.background = bg;

        /* Mask that clears everything outside a circle. */
        Bitmap mask = Bitmap.createBitmap(size, size, Bitmap.Config.ALPHA_8);
        Canvas maskCanvas = new Canvas(mask);
        this.clearPaint = new Paint();
        this.clearPaint.setColor(0xffffffff);
        maskCanvas.drawColor(0xffffffff);
        // CLEAR punches a transparent disc into the opaque mask.
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        maskCanvas.drawCircle(size / 2, size / 2, size / 2, this.clearPaint);
        // Switched to DST_OUT for renderFrame, where drawing the mask erases the frame outside the
        // disc.
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        this.mask = mask;
    }

    /**
     * Useful when calculating the representation on a graph.
     * 
     * @param v To place.
     * @return Normalized value.
     */
    private double logScale(double v) {
        // Symmetric around zero. logScale(0) = log10(0.1) + 1 = 0 and logScale(0.9) = 1.
        if(v < 0) return -logScale(-v);
        return (Math.log10(0.1 + v) + 1.0);
    }

    /**
     * Renders a frame of the indicator: the dark gray background with the steady band, the progress, the
     * {@link RollingChart} and the circular mask, then swaps the buffers.
     */
    private synchronized void renderFrame() {

        /* Determine the buffer to be rendering to. */
        this.activeBuffer = this.drawIndex;

        /* Update the time metric. */
        this.lastRenderTime = this.lastTime;

        /* Draw frame contents. */
        this.canvases[this.activeBuffer].drawColor(0xff222222);
        this.canvases[this.activeBuffer].drawBitmap(this.background, 0, -size / 2, this.strokePaint);

        /* Show progress. */
        if(Math.abs(this.tilt) < 0.1f && this.steadyCount > 0 && this.mayCapture()) {
            // Timestamps are in nanoseconds. Progress reaches 1.0 after the 250 ms of steadiness
            // that onSensorUpdate requires before a capture.
            this.showProgress(((this.lastTime - this.stableSince) * 1.0f) / 250000000.0f, null);
        } else {
            this.showProgress(0.0f, null);
        }

        /* And render the indicator on top. */
        this.indicator.draw(this.canvases[this.activeBuffer], this.strokePaint, size, size);

        /* Apply the mask. */
        this.canvases[this.activeBuffer].drawBitmap(this.mask, 0, -size / 2, this.clearPaint);

        /* Set ready flag. */
        this.frameReady = true;
        this.activeBuffer = -1;

        /* Swap buffers. */
        int t = this.drawIndex;
        // After the swap, readyIndex points at the frame just drawn.
        this.drawIndex = this.readyIndex;
        this.readyIndex = t;
    }

    @Override
    public final void clearFrameReady() {
        if(this.frameReady) this.frameReady = false;
    }

    @Override
    public final boolean isCameraBusy() {
        // True while a recorder is attached but cannot capture. Sensor updates are ignored in that
        // state.
        return this.recorder != null && !this.recorder.canCapture();
    }

    @Override
    public void onDetach() {
        this.stopRecording();
    }

    @Override
    public Bitmap getBitmap() {
        return this.frames[this.readyIndex];
    }

    @Override
    public int getModeId() {
        return ModeIds.FRAME_MODE;
    }

    @Override
    public boolean isBusy() {
        // Busy once the attempt count reaches StorageSettings.shotsPerSteadyShot.
        return this.attempts >= StorageSettings.shotsPerSteadyShot;
    }

    @Override
    public boolean isRunning() {
        return !this.inRetry;
    }

    @Override
    public final boolean isReady() {
        return this.frameReady;
    }

    @Override
    public void refresh() {
        // While inRetry is set, isRunning is false and onSensorUpdate ignores events until press
        // clears it.
        this.inRetry = true;
        this.startRecording();
        this.showProgress(0.0f, null);
        this.showMessage(this.context.getString(StringIds.RETRY_TITLE), this.context.getString(StringIds.RETRY_HINT));
    }

    /**
     * Subscribe to sensor data.
     */
    public final void startRecording() {
        this.recording = true;
        this.sensor.addListener(this);
        this.indicator.clear();
        // Zero means the next sensor event becomes the start time.
        this.startTime = 0;
    }

    @Override
    public final void onSensorReset() {
        this.steadyCount = 0;
    }

    @Override
    public final void onStateChanged(int oldState, int newState) {
        // Resuming from pause (-1 to 0) or pausing restarts the steadiness count.
        if(oldState == -1 && newState == 0) {
            this.steadyCount = 0;
        } else if(newState == -1) {
            this.steadyCount = 0;
        }
    }

    @Override
    public final void onSensorUpdate(float motion, long timestamp, int state) {
        if(this.isCameraBusy() || !this.isRunning()) return;

        if(this.startTime == 0)
            this.startTime = timestamp;
        this.tilt = motion;
        float logImpact = (float) this.logScale(motion);
        // Converts nanoseconds to milliseconds for the chart.
        this.indicator.add(logImpact, timestamp / 1000000);

        boolean isSteady = Math.abs(this.tilt) < 0.1f;
        if(isSteady) {
            // A capture needs more than 1 s since the first event, a recorder that can capture,
            // and more than 0.5 s since restartTime, which press sets.
            boolean isReady = timestamp - this.startTime > 1000000000 && this.recorder != null
                    && this.recorder.canCapture() && timestamp - this.restartTime > 500000000;
            if(isReady) {
                // stableSince marks the first steady event that also met the conditions above.
                if(this.steadyCount == 0) this.stableSince = timestamp;
                this.steadyCount++;

                boolean longEnough = timestamp - this.stableSince >= 250000000;
                // A capture is tried only after 250 ms of continuous steadiness. On success the
                // count resets, so the next try needs another 250 ms.
                if(longEnough && this.mayCapture() && this.recordAttempt()) {
                    this.steadyCount = 0;
                }
            }
        } else {
            this.steadyCount = 0;
            this.stableSince = timestamp;

            // Only strong motion (above 0.3) resets the attempt counter. With shotsPerSteadyShot
            // 1000 the counter is never reset here.
            if(Math.abs(this.tilt) > 0.3f && this.attempts >= 0 && StorageSettings.shotsPerSteadyShot != 1000) {
                this.attempts = 0;
                if(this.inRetry)
                    this.showMessage(this.context.getString(StringIds.RETRY_TITLE),
                            this.context.getString(StringIds.RETRY_HINT));
                else
                    this.showMessage(this.context.getString(StringIds.HOLD_TITLE), this.context.getString(StringIds.HOLD_HINT));
            }
        }
        this.lastTime = timestamp;

        // Starts a render thread only when more than 30 ms has passed since the last render and no
        // worker is alive. The thread exits once recording stops.
        if(this.recording && this.lastTime - this.lastRenderTime > 30000000
                && (this.worker == null || !this.worker.isAlive())) {
            this.worker = new Thread(this);
            this.worker.start();
        }
    }

    /**
     * Unsubscribes from sensor data.
     */
    public final void stopRecording() {
        if(!this.recording) return;
        this.recording = false;
        this.sensor.removeListener(this);
    }

    /**
     * Asks the camera to capture and counts the successful attempts.
     * 
     * @return Whether the capture was started.
     */
    protected boolean recordAttempt() {
        boolean rc = false;
        if(this.recorder == null) return rc;
        if(this.recorder.isLocked()) {
            rc = this.recorder.startFocusAndCapture(false);
        } else {
            rc = this.recorder.startFocusAndCapture(true);
        }
        // Only started captures count toward the limit. With shotsPerSteadyShot 1000, no
        // per-attempt message is shown.
        if(rc) {
            this.attempts++;
            if(this.attempts >= StorageSettings.shotsPerSteadyShot) {
                this.showMessage(this.context.getString(StringIds.LIMIT_TITLE),
                        String.format(this.context.getString(StringIds.LIMIT_HINT), StorageSettings.shotsPerSteadyShot));
            } else if(StorageSettings.shotsPerSteadyShot == 1000) {
                // No-op.
            } else {
                this.showMessage(
                        String.format(this.context.getString(StringIds.ATTEMPT_TITLE), this.attempts, StorageSettings.shotsPerSteadyShot),
                        this.context.getString(StringIds.HOLD_HINT));
            }
        }
        return rc;
    }

    @Override
    public void press() {
        // A normal press captures through BaseMode. During a retry or at the limit, press instead
        // clears both and delays the next capture by 0.5 s via restartTime.
        if(!this.inRetry && this.attempts < StorageSettings.shotsPerSteadyShot) {
            super.press();
        } else {
            this.inRetry = false;
            this.attempts = 0;
            this.restartTime = this.lastTime;
            this.showMessage(this.context.getString(StringIds.HOLD_TITLE), this.context.getString(StringIds.HOLD_HINT));
        }
    }

    @Override
    public void run() {
        while(this.recording) {
            // Renders when more than 30 ms of sensor time has passed since the last frame,
            // otherwise polls every 30 ms.
            if(this.lastTime - this.lastRenderTime > 30000000) {
                this.renderFrame();
            } else {
                try {
                    Thread.sleep(30);
                } catch(InterruptedException e) {
                    // No-op.
                }
            }
        }
    }

}

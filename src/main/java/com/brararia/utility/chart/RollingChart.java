/*
 * Records timestamped float samples and draws them as a line scrolling across a fixed time window.
 * add appends samples, tracks per-window extremes and trims old samples, while draw maps the
 * samples inside the window to canvas coordinates. The drawing flag set during draw makes add skip
 * trimming. Both methods measure against a now from System.nanoTime in milliseconds, falling back
 * to currentTimeMillis when that lags the last timestamp.
 */
package com.brararia.utility.chart;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

public final class RollingChart extends ChartBase
{
    /**
     * Extremes across the current and previous windows, recomputed on every add.
     */
    private float min = Float.MAX_VALUE;
    private float max = Float.MIN_VALUE;

    /**
     * Previous window's extremes, copied from windowMin and windowMax when a window closes.
     */
    private float lastMin = Float.MAX_VALUE;
    private float lastMax = Float.MIN_VALUE;
    
    private float windowMin = Float.MAX_VALUE;
    private float windowMax = Float.MIN_VALUE;
    private long windowStart = 0;
    
    private int count;
    private float lastValue;
    private long  lastTime;
    
    private float windowSeconds = 15;
    
    /**
     * Kept in insertion order; trimming and drawing assume timestamps increase.
     */
    private ArrayList<TimedSample> samples;
    private boolean drawing;
    
    public RollingChart()
    {
        this(15);
    }
    
    public RollingChart(float windowSeconds)
    {
        this.windowSeconds = windowSeconds;
        this.count = 0;
        this.lastValue = 0;
        this.lastTime = 0;
        
        samples = new ArrayList<TimedSample>();
    }
    
    public final void clear()
    {
        samples.clear();
    }
    
    /**
     * Example: with lastTime 1000 and a new timestamp of 1500, (lastValue, 1400) is stored before
     * (value, 1500). On the first call lastTime is 0, so a gap sample precedes the first real one.
     */
    public final void add(float value, long timestamp)
    {
        // after a gap, repeat the previous value so the line stays flat until the new sample
        if (timestamp - lastTime > 100)
            samples.add(new TimedSample(lastValue, timestamp - 100));
        
        samples.add(new TimedSample(value, timestamp));
        
        count++;
                
        lastValue = value;
        lastTime = timestamp;
        
        if (value > windowMax)
            windowMax = value;
        if (value < windowMin)
            windowMin = value;
        
        min = Math.min(windowMin, lastMin);
        max = Math.max(windowMax, lastMax);
        
        // With windowSeconds 15, a sample more than 15000 ms after windowStart closes the window,
        // including its own value. Since windowStart starts at 0, the first add normally closes
        // one immediately.
        if (timestamp - windowStart > windowSeconds * 1000)
        {
            lastMin = windowMin;
            lastMax = windowMax;
            
            windowMin = Float.MAX_VALUE;
            windowMax = Float.MIN_VALUE;
            windowStart = timestamp;
        }
        
        long now = System.nanoTime() / (long)1e6;
        
        if (now < lastTime)
            now = System.currentTimeMillis();
        
        // Truncated to whole seconds: 2.5 gives 2000 ms.
        int windowMillis = 1000 * ((int)windowSeconds);
        
        long end = now - windowMillis;
        
        // drop samples that fell out of the visible window, keeping at least two
        if (!drawing)
            try
            {
                // Trimming begins only once the oldest sample is over twice the window old. Then
                // leading samples are removed while the first two both precede end, so the last
                // sample before end survives and draw can start the line at the left edge.
                if (now - samples.get(0).timestamp > windowSeconds * 2000 && !drawing && samples.size() > 2)
                    while (samples.get(0).timestamp < end && samples.size() > 2 && samples.get(1).timestamp < end)
                        samples.remove(0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
    }
    
    /**
     * Each sample maps to x = seconds after end and y = its raw value, then x is scaled by
     * width/windowSeconds. Example: with windowSeconds 15 and width 300, a sample 5 s after end
     * lands at x 100.
     */
    public final void draw(Canvas canvas, Paint paint, float width, float height)
    {
        long now = System.nanoTime() / (long)1e6;
        
        if (now < lastTime)
            now = System.currentTimeMillis();
        
        int windowMillis = 1000 * ((int)windowSeconds);
        
        long end = now - windowMillis;
        
        drawing = true;
        
        Path path = new Path();
        
        try
        {
            if (samples == null)
                samples  = new ArrayList<TimedSample>();

            float time;
            
            // Stops before the last sample, whose value is drawn by the closing lineTo; samples
            // later than now end the loop.
            for (int i = 0; i < samples.size() - 1; i++)
            {
                if (samples.get(i).timestamp > now)
                    break;
                
                if (samples.get(i ).timestamp < (end) && samples.get(i + 1).timestamp < (end))
                    continue;

                // The first drawn sample may precede end, giving a negative x left of the canvas
                // origin.
                time  = (float)((samples.get(i  ).timestamp - end) / 1000.0);
                float value = samples.get(i ).value;
                
                if (path.isEmpty())
                    path.moveTo(time, value);
                else path.lineTo(time, value);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        drawing = false;
        
        // With no sample drawn, the path holds only this segment, starting at the origin.
        path.lineTo(windowSeconds, lastValue);
        
        float scaleFactor = width / windowSeconds;
        Matrix scaleMatrix = new Matrix();
        // Values are not inverted, so a value of 5 reaches the bottom edge and larger values go
        // below it.
        scaleMatrix.setScale(scaleFactor, height / 5);
        
        path.transform(scaleMatrix);
        
        canvas.drawPath(path, paint);
    }
}

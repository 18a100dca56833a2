package com.brararia.scene;

/**
 * Animation superclass provides timing and linear interpolation.
 * Subclasses implement animate() for each step and onFinish() to
 * set the final value.
 */
public abstract class Animation 
{
    protected SceneNode transform;
    protected long startTime;
    protected long duration;
    protected long delay;
  
    private boolean started;
    private boolean finished;

    /**
     * Constructs an animation with the given delay that does not end on its own.
     */
    public Animation(final SceneNode transform, final long delayTime)
    {
        // A duration of Long.MAX_VALUE means step never finishes it; only finish or stop end it.
        this(transform, Long.MAX_VALUE, (byte) 0);
        delay = (delayTime);
    }

    /**
     * Constructs a new animation with the given duration.  The byte parameter
     * only distinguishes this constructor from the delay constructor.
     * 
     * @param durationTime the animation time in nanoseconds
     */
    public Animation(final SceneNode transform, final long durationTime, final byte marker) 
    {
        this.transform = transform;
        duration = durationTime;
    }
  
    /**
     * Marks this animation as unfinished.  The next call to step() sets
     * the start time.
     */
    public final void start() 
    {
        // The start time is recorded by the next step call, not here.
        started = true;
        finished = false;
    }
    
    protected abstract void animate(long time);

    /**
     * Linearly interpolates from current to target by setTime/animateTime.
     */
    protected final float interpolate(final float target, final float current, final long setTime) 
    {
        // Returns a change, not a position. At 100 ms of 200 ms it gives half of target minus
        // current.
        final float elapsed = setTime - startTime - delay;
      
        return (target - current) * elapsed / duration;
    }
  
    /**
     * Animates the current frame, or finishes the animation once its
     * duration has elapsed after the delay.
     * 
     * @param currentTime the current time in nanoseconds
     */
    public void step(final long currentTime) 
    {
        if (started) {

            startTime = currentTime;
            started = false;
        }

        if (!finished) 
        {
            // During the delay the elapsed value is negative, so animate still runs with a
            // negative fraction.
            if (currentTime - startTime - delay >= duration) {

                finished = true;
                onFinish();

            } else {

                animate(currentTime);
            }
        }
        
    }

    /**
     * Returns true if and only if the animation has completed (either due to
     * reaching its endpoint or by calling stop() on the animation).
     */
    public final boolean isFinished() 
    {
        return finished;
    }
  
    /**
     * Finishes the animation, setting its final animation value.
     */
    public final void finish() 
    {
        finished = true;
        onFinish();
    }

    /**
     * Stops playing the animation without setting its final value.
     */
    public final void stop() 
    {
        // Unlike finish, this does not call onFinish.
        finished = true;
    }
    
    protected abstract void onFinish();

}

package com.brararia.scene;

/**
 * Animation that rotates a scene node.  While the speed is non-zero the
 * node is rotated at that speed on every step.
 */
public final class RotateAnimation extends Animation 
{
    private float angle;
    /**
     * While speed is non-zero, step spins the node directly and bypasses angle and interpolation.
     */
    private float speed = 540.0f;    // rotation speed in degrees per second
    private long lastTime;

    /**
     * Constructs a rotation animation for the specified scene node.
     */
    public RotateAnimation(final SceneNode transform) 
    {
        super(transform, System.nanoTime());
        lastTime = System.nanoTime();
    }

    @Override
    public final void animate(final long time) 
    {
        float setAngle = transform.getRotation();
  
        // Brings angle within 180 degrees of the current rotation so interpolation takes the
        // shorter way round. For example, 350 against a rotation of 10 becomes -10.
        if (angle > setAngle) 
        {
            while (angle - setAngle > 180.0f) {
                angle -= 360.0f;
            }
  
        } else {
            
            while (angle - setAngle < -180.0f) {
                angle += 360.0f;
            }
        }
        setAngle = interpolate(angle, setAngle, time);
    
        transform.rotate(setAngle);
    }

    /**
     * Advances this animation by the given time, in nanoseconds.
     * 
     * Rotation with non-zero speed is handled here.
     * 
     * @param nanoTime
     *            the current time in nanoseconds
     */
    @Override
    public final void step(final long nanoTime) 
    {
       
        if (speed != 0.0f) 
        {
            final long time = nanoTime - lastTime;
            // Converts nanoseconds to seconds. At 540 degrees per second, a 16,666,667 ns frame
            // rotates about 9 degrees.
            final float rotation = speed * time / 1.0E9f;
            lastTime = nanoTime;
            transform.rotate(rotation);
         
        } else {
          // Otherwise default to the normal interpolation behavior
          super.step(nanoTime);
        }
    }

    @Override
    protected final void onFinish()
    {
        transform.setRotation(angle);
    }

}

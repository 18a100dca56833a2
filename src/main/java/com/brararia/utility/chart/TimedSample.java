/*
 * Mutable pair of a sample value and its millisecond timestamp; toString prints value/timestamp.
 */
package com.brararia.utility.chart;

final class TimedSample
{
    public float value;
    public long timestamp;
    
    public TimedSample(float value, long timestamp)
    {
        this.value = value;
        this.timestamp = timestamp;
    }
    
    @Override
    public final String toString()
    {
        return value + "/" + timestamp;
    }
}

/*
 * Receives a dial angle; WheelView passes its snapped face rotation divided by 60, so one unit is
 * one step.
 */
package com.brararia.perfectshot.dial;

public interface AngleListener {

	void onAngle(float angle);
}

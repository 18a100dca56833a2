/*
 * Rounds a value to the nearest multiple of a step.
 */
package com.brararia.engine.math;

/**
 * Numeric helpers.
 */
public final class MathUtil {

	private MathUtil() {
	}

	/**
	 * Pulls the value to the nearest multiple of step, halves rounding up: with step 60, 89 gives
	 * 60, 90 gives 120 and -100 gives -120.
	 */
	public static double detent(double step, double value) {
		// 90/60 + 0.5 = 2.0 floors to 2, giving 120; a zero step gives NaN.
		return Math.floor(value / step + 0.5) * step;
	}
}

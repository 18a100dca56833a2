/*
 * Checks that a sample older than the chart's window starts the line at its own value: two samples
 * of 2, taken 1500 ms and 200 ms ago, are drawn on a Canvas that keeps the last path, and a path
 * of zero height shows there is no stroke from the origin.
 */
package com.brararia.utility.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RollingChartTest {

	@Test
	public void aSampleBeforeTheWindowStartsTheLineWithNoStrokeFromTheOrigin() {
		RollingChart chart = new RollingChart(1f);
		long now = System.nanoTime() / 1000000;
		chart.add(2, now - 1500);
		chart.add(2, now - 200);
		final Path[] drawn = new Path[1];
		chart.draw(new Canvas() {
			@Override
			public void drawPath(Path path, Paint paint) {
				drawn[0] = path;
			}
		}, new Paint(), 100, 100);
		RectF bounds = new RectF();
		drawn[0].computeBounds(bounds, true);
		// every sample in the window is 2, so the line is flat
		assertEquals(0f, bounds.height(), 0f);
	}
}

/*
 * Checks that OrientedDialView, in orientations 0 and 1, has three children with a NineSliceFrame
 * first, and that the frame's pivot lies at positive x for 0 and at negative x for 1, the side the
 * test calls the label's. The text and icon renderers are initialised first, with the icon list
 * left empty.
 */
package com.brararia.perfectshot.dial;

import android.content.Context;

import com.brararia.scene.NineSliceFrame;
import com.brararia.texture.IconRenderer;
import com.brararia.texture.TextRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrientedDialViewTest {

	@Test
	public void thePillFrameIsDrawnBehindTheIconAndLabel() {
		Context context = RuntimeEnvironment.getApplication();
		TextRenderer.init(context, 1f);
		IconRenderer.init(context, new int[0]);
		for (int orientation = 0; orientation < 2; orientation++) {
			OrientedDialView view = new OrientedDialView(orientation);
			assertEquals(3, view.getChildCount());
			assertTrue(view.getChild(0) instanceof NineSliceFrame);
			// it reaches out on the label's side
			NineSliceFrame frame = (NineSliceFrame) view.getChild(0);
			assertTrue(orientation == 0 ? frame.getPivotX() > 0 : frame.getPivotX() < 0);
		}
	}
}

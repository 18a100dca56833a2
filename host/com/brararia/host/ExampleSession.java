/*
 * Drives the AR module's example program under Robolectric. run registers sensors, opens the
 * example list and replays the scripted actions through Host. act adds two actions of its own:
 * list taps, which follow the started intent onto the activity stack, and GL frames drawn with the
 * overlay's own renderer; every other action goes to Host. describe prints the list rows on the
 * list screen. On any other screen it prints the container's children, the camera and the sensor
 * listener count, and for an ArModuleView module also the model-view matrix the recording GL last
 * loaded.
 */
package com.brararia.host;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brararia.armodule.ArModuleView;
import com.brararia.armodule.ViewIds;
import com.brararia.armodule.example.ExampleActivity;
import com.brararia.stubs.CameraStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The AR module's example program: the list of examples, the AR example and the camera preview
 * example. Actions: tap ROW, pause, resume, back, sensor rotation X Y Z, frame, nocamera, wait MS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class)
public class ExampleSession extends Host {

	@Test
	public void run() {
		// Sensors are registered before launch, so getDefaultSensor already finds them while the
		// activity is being set up.
		addSensors();
		launch(ExampleActivity.class, null);
		runActions();
	}

	@Override
	protected boolean act(String[] action) {
		if (action[0].equals("tap")) {
			ListView list = ((ExampleActivity) current()).getListView();
			int row = Integer.parseInt(action[1]);
			// The row index is passed as both position and id. The activity the click starts is
			// then read from the shadow and pushed, which pauses and stops the list.
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
			Intent next = shadowOf(current()).getNextStartedActivity();
			launch(activityClass(next), next);
			return true;
		}
		if (action[0].equals("frame")) {
			GLSurfaceView view = glView();
			if (view == null) {
				System.out.println("no GL overlay to draw");
			} else {
				// The renderer is read from GLSurfaceView's private mRenderer field because the
				// view offers no getter. The frame uses the view's laid-out size.
				drawFrame(view, (GLSurfaceView.Renderer) ReflectionHelpers.getField(view, "mRenderer"),
						view.getWidth(), view.getHeight());
			}
			return true;
		}
		return super.act(action);
	}

	private GLSurfaceView glView() {
		ViewGroup container = (ViewGroup) current().findViewById(ViewIds.containerId);
		// Only direct children of the container are searched. A missing container gives null, just
		// as a container with no GL child does.
		for (int i = 0; container != null && i < container.getChildCount(); i++) {
			if (container.getChildAt(i) instanceof GLSurfaceView) {
				return (GLSurfaceView) container.getChildAt(i);
			}
		}
		return null;
	}

	@Override
	protected String describe() {
		StringBuilder text = new StringBuilder("screen: " + current().getClass().getSimpleName());
		if (current() instanceof ExampleActivity) {
			ListView list = ((ExampleActivity) current()).getListView();
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				text.append("\n  row ").append(i).append(": ")
						.append(((TextView) list.getAdapter().getView(i, null, list)).getText());
			}
			return text.toString();
		}
		ViewGroup container = (ViewGroup) current().findViewById(ViewIds.containerId);
		text.append("\n  container:");
		for (int i = 0; i < container.getChildCount(); i++) {
			text.append(' ').append(container.getChildAt(i).getClass().getSimpleName());
		}
		if (container.getChildCount() == 0) {
			text.append(" empty");
		}
		text.append("\n  ").append(camera()).append("\n  ").append(sensors());
		// The module field is chosen by the activity's class name: names starting with AR read
		// arModule, all others read previewModule.
		Object module = ReflectionHelpers.getField(current(), current().getClass().getSimpleName()
				.startsWith("AR") ? "arModule" : "previewModule");
		if (module instanceof ArModuleView) {
			// modelView stays null until a frame has been drawn, and matrix then prints none.
			text.append("\n  view matrix loaded: ").append(matrix(modelView()));
		}
		return text.toString();
	}
}

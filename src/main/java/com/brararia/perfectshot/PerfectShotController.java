/*
 * Extends the AR module view into the app's camera screen. initialize applies per-API system UI
 * flags and builds the base view, then attaches a TiltSensor and registers itself for zoom
 * changes. Showing the preview has two phases: initCamera prepares the text, icon and dial
 * renderers and sets ready, and onReady then either calls startPreview directly or launches a
 * PreviewStarter thread. startPreview builds the shot overlay and camera menu once, replaces the
 * gesture handler on every call, and sets StorageSettings.capturing, which gates onTouch.
 */
package com.brararia.perfectshot;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.brararia.armodule.ArModuleView;
import com.brararia.armodule.Projection;
import com.brararia.armodule.camera.CameraUnavailableException;
import com.brararia.texture.DialRenderer;
import com.brararia.texture.IconRenderer;
import com.brararia.texture.TextRenderer;
import com.brararia.perfectshot.capture2.CapturedMedia;
import com.brararia.perfectshot.capture2.CameraController;
import com.brararia.perfectshot.capture2.ZoomListener;
import com.brararia.perfectshot.camerasettings.PictureSizeSetting;
import com.brararia.perfectshot.capture.FocusMode;
import com.brararia.perfectshot.capture.TiltSensor;
import com.brararia.perfectshot.controls.CameraMenu;
import com.brararia.perfectshot.controls.ShotOverlay;

import java.util.Timer;

/**
 * The main AR controller of the app.
 */
public final class PerfectShotController extends ArModuleView
			implements View.OnTouchListener, ZoomListener, SurfaceReadyListener 
{
	/**
	 * Overwritten by each constructor call, so it refers to the most recently created controller.
	 */
	public static PerfectShotController instance;
	
	private Context context;
	
	private float density;
	
	/**
	 * Made when the controller is constructed, so the Handler is bound to the constructing
	 * thread's looper.
	 */
	protected Handler uiHandler = new Handler();
	
	private CapturedMedia listener;
	
	/**
	 * Set only by initCamera. Until then, onReady defers to a starter thread and setOrientation
	 * only records its value.
	 */
	private boolean ready;

	private int viewHeight;
	
	private int viewWidth;
	
	private ShotOverlay shotOverlay;
	
	private TextRenderer textRenderer;
	
	private FocusMode gestureHandler;
	
	public PerfectShotController()
	{
		super();
		running = true;
		instance = this; 
	}

	@Override
	public final void onSurfaceReady()
	{
		CameraController preview = getPreview();
		// This controller is registered as the renderer's surface listener in createRenderView;
		// once the surface exists, capture is enabled on the preview.
		preview.enableCapture();
	}

	/**
	 * Sets up the text, icon and dial renderers, then marks the controller ready for onReady and
	 * setOrientation.
	 */
	protected final void initCamera()
	{
		TextRenderer.init(context, density);
		textRenderer = TextRenderer
				.getInstance();
		IconRenderer
				.init(context,
							new int[]
							{
									ModeIds.icon0, ModeIds.icon1,
									ModeIds.icon2, ModeIds.icon3, ModeIds.icon4,
									ModeIds.icon5, ModeIds.icon6,
									ModeIds.icon7, ModeIds.icon8, ModeIds.icon9,
									ModeIds.icon10, ModeIds.icon11,
									ModeIds.icon12, ModeIds.icon13,
									ModeIds.icon14,
									ModeIds.icon15,
									ModeIds.icon16, ModeIds.icon17, ModeIds.icon18,
									ModeIds.icon19,
									ModeIds.icon20,
									ModeIds.icon21, ModeIds.icon22, ModeIds.icon23,
									ModeIds.icon24, ModeIds.icon25,
									ModeIds.icon26, ModeIds.icon27,
									ModeIds.icon28, ModeIds.icon29,
									ModeIds.icon30, ModeIds.icon31,
									ModeIds.icon32,
									ModeIds.icon33, ModeIds.icon34, ModeIds.icon35
							});
		// The dial renderer uses the view size stored by initialize, so initialize must run before
		// initCamera.
		DialRenderer
					.init(context, density, viewWidth,
								viewHeight);

		// Set last, so ready becomes true only after all three renderers are set up.
		ready = true;
	}

	@Override
	public final void onReady()
	{
		orientationSensor.startListening();
		// When the renderers are ready, the preview starts on the calling thread. Otherwise a
		// PreviewStarter thread is launched, but not while a previous one is still alive.
		if (ready)
		{
			startPreview();
		}
		else if (starterThread == null || !starterThread.isAlive())
		{
			starterThread = new Thread(new PreviewStarter(this));
			starterThread.start();
		}
	}

	@Override
	protected final com.brararia.armodule.camera.CameraController createController(Context context, FrameLayout container, int width, int height, boolean debug) {
		// getPreview and initialize cast the controller to CameraController, so this must
		// return that type.
		return new CameraController(context, container, width, height, density, debug, this);
	}
	
	@Override
	public final com.brararia.armodule.gl.ArSceneRenderer createRenderView(Context context, Projection projection) {
		// density comes from the field set at the start of initialize, before super.initialize
		// runs.
		CameraGlRenderer renderer = new CameraGlRenderer(context, projection, density);
		renderer.setSurfaceListener(this);
		return renderer;
	}
	
	@Override
	public final void start() throws CameraUnavailableException {
		// capturing is cleared first, so touches are ignored until startPreview sets it again.
		StorageSettings.capturing = false;		
		startCamera();
	}
	
	@Override
	public final void onZoomChanged(float value) {
		// Camera zoom changes are mirrored into the projection's zoom.
		this.getProjection().setZoom(value);
	}
	
	/**
	 * Last value given to setOrientation, kept so startPreview can apply it to parts built later.
	 */
	private int orientation;
	
	public final void setOrientation(int orientation)
	{
		// The value is stored even when not ready, so a later startPreview can apply it to the
		// overlay, menu and gesture handler.
		this.orientation = orientation;
		
		if (ready)
		{
			CameraController preview = getPreview();
			
			preview.setOrientation(orientation);
			
			// engine, shotOverlay and gestureHandler stay null until the first startPreview, hence
			// each null check.
			if (engine != null)
			{
				engine.setOrientation(orientation);
			}
			
			if (shotOverlay != null)
			{
				shotOverlay.setDialRotation(orientation);
			}
			
			if (gestureHandler != null)
			{
				gestureHandler.setState(orientation);
			}
		}
	}
	
	@Override
	public final void initialize(Context context, FrameLayout container, int width, int height, float density, boolean debug) {
		this.context = context;
		this.viewWidth = width;
		this.viewHeight = height;
		this.density = density;
		
		ImmersiveBase api = null;
		// API 14 and up uses ImmersiveApi14, 11 to 13 uses ImmersiveApi11, and older versions get
		// a layout that sets no flags; for example, SDK 13 takes the middle branch.
		if (Build.VERSION.SDK_INT >= 14) {
			api = new ImmersiveApi14();
		} else if (Build.VERSION.SDK_INT >= 11) {
			api = new ImmersiveApi11();
		} else {
			api = new DefaultPreviewLayout();
		}
		api.applyUiFlags(container);
		
		// Context, size and density are stored above, before the base initialization runs.
		super.initialize(context, container, width, height, density, debug);
		// The cast below relies on createController returning a CameraController.
		this.orientationSensor = new TiltSensor(context);
		((CameraController) this.getCameraController()).setZoomListener(this);
	}
	
	public final void setListener(CapturedMedia listener)
	{
		this.listener = listener;
	}
	
	public final CameraGlRenderer getPreviewHelper()
	{
		// Relies on the render view being the CameraGlRenderer built in createRenderView.
		return (CameraGlRenderer) this.getRenderView();
	}

	private CameraMenu engine;
	
	public final CameraMenu getEngine()
	{
		return engine;
	}
	
	@Override
	public final void stop() {
		// The sensor stops listening before the base stop runs; onReady starts it listening again.
		orientationSensor.stopListening();
		
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		
		super.stop();
	}
	
	private Thread starterThread;

	private TiltSensor orientationSensor;

	private Timer timer;
	
	public final TiltSensor getSensor()
	{
		return orientationSensor;
	}
	
	protected final void startPreview()
	{
		showOverlay();
		
		CameraGlRenderer glRender = (CameraGlRenderer) this.getRenderView();
		glRender.initScene();
		
		// The GL view size follows the preview's bounds, not the display size given to initialize.
		glRender.setViewSize(this.getPreview().getBoundsWidth(), this.getPreview().getBoundsHeight());

		// Touches on the GL overlay view are routed to onTouch.
		getOverlay().getGLView().setOnTouchListener(this);

		// The shot overlay is built only on the first start; later starts reuse it.
		if (shotOverlay == null)
		{
			shotOverlay = new ShotOverlay();

			((CameraGlRenderer) this.getRenderView()).addOverlay(shotOverlay);

			// Option 0 of the preview is cast to the picture size setting, and the overlay becomes
			// its listener.
			PictureSizeSetting pictureSizeSetting =
					(PictureSizeSetting) getPreview()
							.getOption(0);
			pictureSizeSetting.setListener(shotOverlay);
			// The orientation stored by setOrientation is applied now that the overlay exists.
			shotOverlay.setDialRotation(orientation);
		}

		if (engine == null)
		{
			// The overlay is prepared before its range marker is handed to the menu.
			shotOverlay.prepare(glRender);
			// The menu is also built only once, so a listener given to setListener is applied only
			// if it was set before the first start.
			engine =
					new CameraMenu(
							context,
							density, getPreview(), shotOverlay.getRangeMarker(),
							orientationSensor);

			((CameraGlRenderer) this.getRenderView()).addTopOverlay(engine);

			if (listener != null)
			{
				engine.applyFilter(listener);
			}

			engine.populateSlots();
			engine.setOrientation(orientation);
		}

		// A new gesture handler is created and registered with the sensor on each start, in place
		// of the previous one.
		orientationSensor.removeListener(gestureHandler);
		gestureHandler =
				FocusMode.create(
							getPreview(), glRender, shotOverlay,
							engine, density);
		// The new handler receives the stored orientation before it is added to the sensor.
		gestureHandler.setState(orientation);

		orientationSensor
				.addListener(gestureHandler);

		// From here on, onTouch handles events.
		StorageSettings.capturing = true;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		if (StorageSettings.capturing)
		{
			// Converts to density-independent units, with y counted up from the bottom. For
			// example, with density 2 and viewHeight 1000, a touch at (200, 900) gives x 100 and y
			// 50.
			float x = event.getX() / density,
						y = (viewHeight - event.getY())
									/ density;

			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				// The sensor is paused while a finger is down and resumed on release.
				orientationSensor.pause();
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				orientationSensor.resume();
			}

			// While a gesture is active, only release and drag events go to the gesture handler.
			// Otherwise the menu gets the touch first, and only a touch it does not claim starts a
			// gesture through onPress. Gesture coordinates are shifted by the renderer's zero
			// offset and visible height.
			if (gestureHandler.isActive())
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					gestureHandler.onRelease(x - CameraGlRenderer.getZeroOffset(), y - ((CameraGlRenderer) this.getRenderView()).getVisibleHeight());
				}
				else if (event.getAction() == MotionEvent.ACTION_MOVE)
				{
					gestureHandler.onDrag(x - CameraGlRenderer.getZeroOffset(), y - ((CameraGlRenderer) this.getRenderView()).getVisibleHeight());
				}
			}
			else if (!engine.dispatchTouch(
								event.getAction(), x, y))
			{
				gestureHandler.onPress(x - CameraGlRenderer.getZeroOffset(), y - ((CameraGlRenderer) this.getRenderView()).getVisibleHeight());
			}
		}

		// Every touch is reported as consumed, even while capturing is off.
		return true;
	}
	
	public final CameraController getPreview()
	{
		// The cast holds because createController returns this package's CameraController.
		return (CameraController) this.getCameraController();
	}

}

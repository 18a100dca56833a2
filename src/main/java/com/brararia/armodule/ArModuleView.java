/*
 * Wires the AR experience together. initialize picks an orientation sensor from sensor support and
 * SDK level, links it both ways with a Projection, and creates the renderer and the camera
 * controller, with this object as the preview factory. start opens the camera through the
 * controller, then showOverlay stacks a GL view over the preview, sets the projection from the
 * camera's view angle and bounds, and starts the sensor. stop pauses the preview, the sensor and
 * the overlay. initialize must run first, since every other step reads the fields it sets.
 */
package com.brararia.armodule;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.widget.FrameLayout;

import com.brararia.armodule.camera.CameraCallback;
import com.brararia.armodule.camera.CameraController;
import com.brararia.armodule.camera.CameraPreview;
import com.brararia.armodule.camera.CameraUnavailableException;
import com.brararia.armodule.camera.PreviewFactory;
import com.brararia.armodule.camera.PreviewReadyListener;
import com.brararia.armodule.gl.GLViewHolder;
import com.brararia.armodule.gl.ArSceneRenderer;
import com.brararia.armodule.sensor.AccelMagOrientationSensor;
import com.brararia.armodule.sensor.CompatRotationSensor;
import com.brararia.armodule.sensor.RotationVectorOrientationSensor;
import com.brararia.armodule.sensor.SensorProvider;

/**
 * The central class for all AR experiences. Subclass this to create your own
 * AR Module experience.
 * 
 */
public class ArModuleView implements PreviewReadyListener, PreviewFactory {

    /**
     * initialize must run before start, stop or showOverlay, since it creates the projection,
     * sensor, render view and camera controller they all use.
     */
    protected GLViewHolder overlay;

    /**
     * Null only if createRenderView returns null; start and stop then skip the overlay and the
     * sensor.
     */
    protected ArSceneRenderer renderView;

    protected CameraController cameraController;

    protected SensorProvider sensor;
    
    protected Handler handler = new Handler();

    protected Projection projection;

    /**
     * False by default and passed to addToContainer as fillParent, so true lays the overlay over
     * the whole container instead of the preview bounds.
     */
    protected boolean running = false;

    private Context context;
    
    public final GLViewHolder getOverlay() {
        return overlay;
    }

    /**
     * Hands this object to prepareCamera as the ready listener, so onReady runs from the
     * controller's onStart; throws when no camera can be opened.
     */
    public final void startCamera() throws CameraUnavailableException {
        cameraController.prepareCamera(this);
    }

    /**
     * @see com.brararia.armodule.camera.PreviewReadyListener#onReady()
     */
    @Override
    public void onReady() {
    }

    protected CameraController createController(
            Context context, FrameLayout container, int boundsWidth, int boundsHeight, boolean rotationEnabled) {
        return new CameraController(context, container, boundsWidth, boundsHeight, rotationEnabled, this);
    }

    /**
     * @see com.brararia.armodule.camera.PreviewFactory#createPreview(android.content.Context, com.brararia.armodule.camera.CameraCallback)
     */
    @Override
    public final CameraPreview createPreview(Context context, CameraCallback callback) {
        return new CameraPreview(context, callback);
    }

    /**
     * Subclass this, if you want your own renderer.
     */
    public ArSceneRenderer createRenderView(Context context, Projection projection) {
        return new ArSceneRenderer(context, projection);
    }

    /**
     * The camera goes first because showOverlay reads the bounds and view angle that prepareCamera
     * sets.
     */
    public void start() throws CameraUnavailableException {
        this.startCamera();
        if (renderView != null) {
            this.showOverlay();
        }
    }

    public void stop() {
        // pausePreview also empties the container, taking the overlay's view with it.
        this.cameraController.pausePreview();
        if (renderView != null) {
            sensor.stopListening();
            if (overlay != null) {
                overlay.pause();
            }
        }
    }

    public ArSceneRenderer getRenderView() {
        return renderView;
    }
    
    public final Projection getProjection() {
        return projection;
    }

    /**
     * Builds a new GLViewHolder on each call; a 54.8 degree camera angle gives a field of view of
     * 0.9 * 54.8 / 2 = 24.66, which Projection treats as a half angle.
     */
    public final void showOverlay() {
        overlay = new GLViewHolder(context, renderView);
        // field of view derived from a slightly reduced half of the camera's view angle
        projection.setFieldOfView(0.9F * cameraController.getViewAngle() / 2.0F);
        // Uses the bounds chosen by chooseSize, which can differ from the size passed to
        // initialize.
        projection.setViewport(
                cameraController.getBoundsWidth(), 
                cameraController.getBoundsHeight()
            );
        // Added after the preview surface and then brought to front, so the GL view draws over the
        // camera image.
        cameraController.addToContainer(overlay.getGLView(), running);
        overlay.getGLView().bringToFront();
        sensor.startListening();
        overlay.resume();
    }

    public CameraController getCameraController() {
        return cameraController;
    }
    
    public void initialize(Context context, FrameLayout container,
            int boundsWidth, int boundsHeight, float fov,
            boolean rotationEnabled) {
        
        this.context = context;
        
        SensorManager sensorService = (SensorManager) context.getSystemService(
                Context.SENSOR_SERVICE);
        // When SensorProvider.isSupported is true, the SDK level picks between the two rotation
        // sensors; otherwise AccelMagOrientationSensor is used.
        if (SensorProvider.isSupported(sensorService)) {
            if (Build.VERSION.SDK_INT >= 9) {
                sensor = new CompatRotationSensor(context, rotationEnabled);
            } else {
                sensor = new RotationVectorOrientationSensor(context, rotationEnabled);
            }
        } else {
            sensor = new AccelMagOrientationSensor(context, rotationEnabled);
        }
        // The projection reads orientation matrices from the sensor, and the sensor gets the
        // projection as its host.
        projection = new Projection(sensor);
        sensor.setHost(projection);
        // Sets the aspect and frustum before the renderer is built from this projection.
        projection.setViewport(boundsWidth, boundsHeight);
        renderView = this.createRenderView(context, projection);
        cameraController = this.createController(context, container,
                boundsWidth, boundsHeight, rotationEnabled);
    }
}

package com.brararia.armodule.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Encapsulates creation and configuration of a camera preview. This class is
 * used to start the camera preview.
 * 
 */
public class CameraController implements CameraCallback {

    protected FrameLayout.LayoutParams layoutParams;

    protected CameraPreview surface;

    protected FrameLayout container;

    protected Camera.Parameters parameters;

    protected ViewBounds bounds;

    protected Context context;

    protected PreviewFactory previewFactory;

    protected int width;

    protected int height;

    protected boolean rotationEnabled;

    private FrameLayout.LayoutParams fillParentLayoutParams;

    private boolean previewFailed;

    private String flatParams;

    private PreviewFeature previewFeature;

    private PreviewSizeFeature previewSize;

    private CameraStrategy strategy;

    private Camera camera;

    private PreviewReadyListener readyListener;
    
    private CameraMarker failureHandler;

    /**
     * Instantiates a CameraController. The camera will not be started until
     * prepareCamera is called.
     * 
     * @param context the context in which this camera is used.
     * @param container the container used to display the preview in.
     * @param width the width of the preview.
     * @param height the height of the preview.
     * @param forceRotation whether the display should be forced to rotate or not.
     * @param previewFactory a custom factory for preview. If null, then defaults to built-in factory.
     */
    public CameraController(
            Context context,
            FrameLayout container,
            int width,
            int height,
            boolean forceRotation,
            PreviewFactory previewFactory) {

        // SDK 8 and above gets the strategy with rotation and a reported view angle; below 8
        // rotation is always off and the angle is fixed.
        this.strategy = (Build.VERSION.SDK_INT >= 8) ? 
                new ModernCameraStrategy() : 
                new LegacyCameraStrategy();

        this.container = container;
        this.context = context;
        this.width = width;
        this.height = height;
        if (previewFactory != null) {
            this.previewFactory = previewFactory;
        } else {
            this.previewFactory = new DefaultPreviewFactory();
        }
        // On the legacy strategy this is always false, whatever the caller asked for.
        rotationEnabled = strategy.supportsRotation(forceRotation);
        previewFeature = strategy.createFeature(rotationEnabled);
        // The preview is created now with this controller as its callback, but it has no camera
        // until prepareCamera.
        surface = this.previewFactory.createPreview(context, this);
    }
    
    /*
     * Utility method for opening the camera in a way that is compatible
     * with older platforms.
     */
    private Camera openCamera() {
        try {
            // Camera.open(int) is used only above SDK 9; any failure while opening returns null,
            // which callers turn into CameraUnavailableException.
            CameraProvider provider = (Build.VERSION.SDK_INT > 9) ? 
                    new IndexedCameraProvider() : new DefaultCameraProvider();
            return provider.getCamera();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * bounds is set only by prepareCamera; calling either getter before that throws a
     * NullPointerException.
     */
    public final int getBoundsWidth() {
        return bounds.width;
    }

    public final int getBoundsHeight() {
        return bounds.height;
    }

    /**
     * @see com.brararia.armodule.camera.CameraCallback#onStop()
     */
    @Override
    public void onStop() {
    }
    
    /**
     * @see com.brararia.armodule.camera.CameraCallback#onStart()
     */
    @Override
    public final void onStart() {
        // Restores the parameters saved by pausePreview only once, then clears them so later
        // restarts do not apply them again.
        if (flatParams != null) {
            Camera.Parameters params = camera.getParameters();
            params.unflatten(flatParams);
            flatParams = null;
            camera.setParameters(params);
        }
        if (readyListener != null) {
            readyListener.onReady();
        }
    }

    /**
     * When true, the view gets the strategy's full-parent layout; otherwise it gets the
     * bounds-sized layout with margins from updateMargins.
     */
    public final void addToContainer(View view, boolean fillParent) {
        FrameLayout.LayoutParams lp = layoutParams;
        if (fillParent) {
            lp = fillParentLayoutParams;
        }
        view.setLayoutParams(lp);
        container.addView(view);
    }

    public void prepareCamera(PreviewReadyListener callback) throws CameraUnavailableException {
        readyListener = callback;

        // camera preview may be started
        if (surface != null && surface.isPreviewing()) {
            surface.release();
        }

        camera = openCamera();
        if (camera == null) {
            throw new CameraUnavailableException();
        }

        parameters = camera.getParameters();
        if (!isParametersSupported(camera, parameters) && failureHandler != null) {
            CameraMarker ref = failureHandler;
        }
        
        // chooseSize rewrites the bounds to fit the chosen preview size, so the layout params must
        // be built after it.
        bounds = createBounds();
        Camera.Size size = strategy.chooseSize(
                rotationEnabled,
                bounds,
                parameters);
        previewSize = new PreviewSizeFeature(size.width, size.height);

        // Features are stored by class name, so calling prepareCamera again replaces these two
        // rather than adding duplicates.
        surface.addFeature(previewFeature);
        surface.addFeature(previewSize);
        this.surface.setCamera(camera);
        layoutParams = new FrameLayout.LayoutParams(
                bounds.width, bounds.height);
        updateMargins();
        fillParentLayoutParams = strategy.createLayoutParams();
        this.surface.setLayoutParams(layoutParams);

        // Clears every child, overlay included, so any overlay must be added after this.
        container.removeAllViews();
        container.addView(this.surface);
    }

    /**
     * This method modifies the parameters of the camera surface.
     * 
     * @param feature the feature change to be applied to the preview (may throw exception).
     */
    public final void applyPreviewFeature(PreviewFeature feature) throws PreviewFailedException {
        // we may need to restart the preview for the change to take effect
        if (feature.requiresRestart() || surface == null || !surface.isPreviewing()) {
            // Restart path: pause, queue the feature, then prepare again so the preview applies it
            // when the surface is set up; a camera that cannot be reopened fails the feature. The
            // views over the preview, such as the AR overlay, are put back over the new one.
            if (surface.isPreviewing()) {
                View[] shown = new View[container.getChildCount()];
                for (int i = 0; i < shown.length; i++) {
                    shown[i] = container.getChildAt(i);
                }
                pausePreview();
                surface.addFeature(feature);
                try {
                    prepareCamera(readyListener);
                } catch (CameraUnavailableException e) {
                    e.printStackTrace();
                    throw new PreviewFailedException();
                }
                // onStart restores the saved parameters after the queued features are set, so the
                // feature goes into them too.
                Camera.Parameters saved = camera.getParameters();
                saved.unflatten(flatParams);
                feature.applyTo(camera, saved);
                flatParams = saved.flatten();
                for (int i = 0; i < shown.length; i++) {
                    if (shown[i] != surface) {
                        container.addView(shown[i]);
                    }
                }
            } else {
                surface.addFeature(feature);
            }
        } else {
            // most changes should be quick to apply
            String name = feature.getDescription();
            // Live path: the feature is applied only on a sufficient API level, but the parameters
            // are written back either way.
            Camera.Parameters p = surface.getCamera().getParameters();
            int req = feature.getMinApiLevel();
            int current = Build.VERSION.SDK_INT;
            if (current >= req) {
                feature.applyTo(surface.getCamera(), p);
            }
            try {
                surface.getCamera().setParameters(p);
            } catch (Exception e) {
                // record the failure only if hasn't failed before
                if (!previewFailed) {
                    previewFailed = true;
                    feature.recordFallback(name);
                }
                throw new PreviewFailedException();
            }
        }
    }

    /*
     * Subclasses may reject the camera parameters.
     */
    protected boolean isParametersSupported(Camera camera, Camera.Parameters parameters) {
        return true;
    }

    /**
     * Reopens the camera and applies both stored features directly before starting the preview.
     */
    public final void startPreview() throws CameraUnavailableException {
        if (surface != null && surface.isPreviewing()) {
            surface.release();
        }

        camera = openCamera();
        if (camera == null) {
            throw new CameraUnavailableException();
        }
        surface.setCamera(camera);
        Camera.Parameters parameters = camera.getParameters();
        previewFeature.applyTo(camera, parameters);
        previewSize.applyTo(camera, parameters);
        camera.setParameters(parameters);
        try {
            surface.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
            throw new CameraUnavailableException();
        }
        // Clears the queued features so surface callbacks do not apply them again.
        surface.clearFeatures();
        previewFailed = false;
    }

    /**
     * Exposes the view angle of the camera.
     */
    public final float getViewAngle() {
        // Reads the parameters fetched in prepareCamera; the legacy strategy ignores them and
        // always returns 54.8.
        return strategy.getViewAngle(parameters);
    }

    public void pausePreview() {
        if (surface.getCamera() != null) {
            // Saves the current parameters as a string so onStart can restore them once the
            // preview restarts.
            flatParams = surface.getCamera().getParameters().flatten();
        }
        surface.release();
        container.removeAllViews();
    }

    protected ViewBounds createBounds() {
        // left and top start at 0, so updateMargins sets zero margins unless a subclass changes
        // them here.
        ViewBounds bounds = new ViewBounds(width, height);
        return bounds;
    }

    public void updateMargins() {
        layoutParams.leftMargin = bounds.left;
        layoutParams.topMargin = bounds.top;
    }

}

/*
 * Keeps the OpenGL perspective and view matrices for the AR scene and converts between screen
 * pixels and world coordinates. setFieldOfView and setZoom stamp changedTime, and
 * getProjectionMatrix rebuilds the frustum only when that stamp is newer than the last build;
 * setViewport rebuilds it at once. getViewMatrix copies the sensor's orientation only when
 * setRequestTime has posted a newer time than the last copy. screenToWorld and projectToScreen
 * need setViewport first, since the viewport is null until then.
 */
package com.brararia.armodule;

import android.graphics.Rect;
import android.opengl.Matrix;

import com.brararia.armodule.sensor.SensorProvider;

import java.util.Calendar;

/**
 * Holds the projection and view matrices of the gl scene.
 * 
 */
public final class Projection {

    private float bottom;

    public static float defaultFieldOfView = 27.4F;

    private float left;

    private float right;

    private float top;

    private float aspect;

    protected float baseScale;

    private SensorProvider sensor;

    protected float far;

    protected float fieldOfView;

    private float scale;

    protected float[] projectionMatrix;

    protected float near;

    protected float[] viewMatrix;

    private float scaleFactor = 10F;

    private Rect viewport;

    /**
     * Starts above computedTime, so the first getViewMatrix call reads the sensor.
     */
    private long requestTime = 1;

    private long computedTime = 0;

    /**
     * Starts above matrixTime, so the first getProjectionMatrix call builds the frustum.
     */
    private long changedTime = 1;

    private long matrixTime = 0;

    public Projection(SensorProvider sensor) {
        this(sensor, defaultFieldOfView);
    }

    private float zoomFactor;

    private Projection(SensorProvider sensor, float fov) {
        this.sensor = sensor;
        projectionMatrix = new float[16];
        // Holds 32 floats and is handed to the sensor, but the matrix math here uses only the
        // first 16.
        viewMatrix = new float[32];
        near = 1.0F;
        far = 10000F;
        zoomFactor = 1.0F;
        rescale();
        this.setFieldOfView(fov);
    }

    private synchronized void rescale() {
        baseScale = 1.37F;
        scale = baseScale / scaleFactor;
    }

    private synchronized void updateProjection() {
        matrixTime = changedTime;
        // fieldOfView is a half angle in degrees, so the frustum spans from -f to f at the near
        // plane. With 27.4, near 1 and zoom 1, f is about 0.518, and an aspect of 0.6 makes top
        // about 0.311; a zoom of 2 halves both.
        float f = (float) (near * Math.tan(Math.PI * fieldOfView / 180.0)) / zoomFactor;
        top = aspect * f;
        bottom = -top;
        left = -f;
        right = f;
        Matrix.frustumM(projectionMatrix, 0, left, right, bottom, top, near,
                far);
    }

    public final synchronized void setFieldOfView(float fieldOfView) {
        this.fieldOfView = (fieldOfView < 0.0F) ? 0.0f : fieldOfView;
        // now need to update the projection matrix
        changedTime = Calendar.getInstance().getTimeInMillis();
    }

    public final synchronized float[] getViewMatrix() {
        // Reads the sensor only when a newer request time has been posted; otherwise the last
        // matrix is returned.
        if (this.requestTime > this.computedTime) {
            this.computedTime = requestTime;
            sensor.getOrientationMatrix(viewMatrix);
        }
        return viewMatrix;
    }

    public final void setZoom(float zoom) {
        this.zoomFactor = zoom;
        changedTime = Calendar.getInstance().getTimeInMillis();
    }
    
    /**
     * Computes location of touch in world coordinates.
     * 
     * @param x location.
     * @param y location.
     * @param output location in world coordinates.
     */
    public final void screenToWorld(float x, float y, float[] output) {
        float width = viewport.width();
        float height = viewport.height();
        float frustumWidth = (right - left);
        float frustumHeight = (top - bottom);
        // Maps pixels to a point at depth -10 in camera space: x and y are centred to -0.5..0.5
        // and scaled by the frustum size times 10 / near, and y is flipped because screen y grows
        // downward. The centre pixel gives (0, 0, -10).
        float[] pointInScene = new float[] {
                (((x / width) - .5f) * frustumWidth * 10.0f / near),
                (((y / height) - .5f) * -frustumHeight * 10.0f / near), -10.0f, 1.0f
        };

        float[] inv = new float[16];
        // The inverse view matrix carries the camera-space point into world coordinates.
        Matrix.invertM(inv, 0, viewMatrix, 0);
        Matrix.multiplyMV(output, 0, inv, 0, pointInScene, 0);
    }

    /**
     * The aspect is height over width, e.g. 800x480 gives 0.6, and the frustum is rebuilt at once.
     */
    public final void setViewport(int width, int height) {
        viewport = new Rect(0, 0, width, height);
        aspect = (float) height / (float) width;
        updateProjection();
    }

    public final synchronized void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }
    
    /**
     * Projects point in world coordinates to screen coordinates.
     * 
     * @param input location in world coordinates.
     * @param output location in screen coordinates.
     */
    public final void projectToScreen(float[] input, float[] output) {
        float width = viewport.width();
        float height = viewport.height();
        float frustumWidth = (right - left);
        float frustumHeight = (top - bottom);
        float[] projectedPoint = {0f, 0f, 0f, 0f};
        float[] pointInScene = new float[] { input[0], input[1], input[2], 1.0f };

        Matrix.multiplyMV(projectedPoint, 0, viewMatrix, 0, pointInScene, 0);
                
        // Perspective divide onto the near plane; points in front of the camera have negative z,
        // so z = -10 with near 1 gives 0.1.
        float factor = -near / projectedPoint[2];
        // Scales frustum coordinates to pixels, with 0 landing at the viewport centre and y
        // flipped back to screen direction.
        output[0] = (width * ((projectedPoint[0] * factor / frustumWidth) + .5f));
        output[1] = (height * (((-projectedPoint[1] * factor) / frustumHeight) + .5f));
    }

    public final float[] getProjectionMatrix() {
        if (this.changedTime > this.matrixTime) {
            this.updateProjection();
        }
        return projectionMatrix;
    }

}

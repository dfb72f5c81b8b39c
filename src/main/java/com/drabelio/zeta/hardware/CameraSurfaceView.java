/*
 * Opens a camera, shows its preview on this surface and forwards each preview frame. init opens
 * the camera and fixes the display rotation. surfaceChanged then attaches the surface and starts
 * the preview, so init must run first or surfaceChanged does nothing. Two listeners are kept
 * apart: cameraCallback receives surface events, the preview size and errors, while frameCallback
 * receives frames. releaseCamera stops everything, after which init can open the camera again.
 */
package com.drabelio.zeta.hardware;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Back-camera preview for the document scan. It opens the camera when its surface is ready and
 * hands every preview frame to the callbacks.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, CameraInterface, Camera.PreviewCallback {
    /**
     * Receives surface events, the preview size and the error codes -1 (open failed) and -2
     * (preview display failed).
     */
    private CameraCallback cameraCallback;
    private CameraCallback frameCallback;
    private Camera camera;
    private int rotation;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** The camera of the scan screen's camera view. */
    public static CameraInterface getCameraImpl(Activity activity) {
        // The view with id surface must be this class, since the result is cast to
        // CameraInterface.
        return activity.findViewById(com.drabelio.zeta.R.id.surface);
    }

    public void setCameraCallback(CameraCallback callback) {
        this.cameraCallback = callback;
    }

    public CameraInterface getCameraInterface() {
        return this;
    }

    /** Opens the back camera (or the front one); failures are reported through onError. */
    public void init(boolean frontCamera) {
        try {
            int facing = frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            camera = Camera.open(facing);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(facing, info);
            // Display rotation in degrees, e.g. ROTATION_90 (1) gives 90.
            int degrees = getDisplay() == null ? 0 : getDisplay().getRotation() * 90;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // For the front camera the orientation is added and the sum negated: orientation
                // 270 at degrees 0 gives (360 - 270) % 360 = 90.
                rotation = (360 - (info.orientation + degrees) % 360) % 360;
            } else {
                // For the back camera, orientation 90 at degrees 0 gives 90, and at degrees 90
                // gives 0.
                rotation = (info.orientation - degrees + 360) % 360;
            }
            camera.setDisplayOrientation(rotation);
            camera.setPreviewCallback(this);
        } catch (RuntimeException e) {
            // camera is null after a failed open, so autoFocus, surfaceChanged and releaseCamera
            // do nothing.
            camera = null;
            if (cameraCallback != null) {
                cameraCallback.onError(-1);
            }
        }
    }

    @Override
    public void setFrameCallback(CameraCallback callback) {
        this.frameCallback = callback;
    }

    @Override
    public int getCameraViewRotation() {
        return rotation;
    }

    @Override
    public void autoFocus(List<Camera.Area> areas, Camera.AutoFocusCallback callback) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Areas are set only when the camera supports focus areas; focusing starts either way.
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(areas);
            camera.setParameters(parameters);
        }
        camera.autoFocus(callback);
    }

    @Override
    public void releaseCamera() {
        if (camera != null) {
            // The callback is cleared first so that no frame reaches onPreviewFrame while the
            // camera is being released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read from the camera's parameters for every frame, and each frame gets a new
        // CameraFrame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        CameraFrame frame = new CameraFrame(data, size.width, size.height);
        if (frameCallback != null) {
            frameCallback.onFrame(frame);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (cameraCallback != null) {
            cameraCallback.onSurfaceCreated();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            Camera.Size size = camera.getParameters().getPreviewSize();
            if (cameraCallback != null) {
                // At 90 or 270 degrees the width and height are swapped: a 1920x1080 preview is
                // reported as 1080 wide and 1920 high.
                boolean portrait = rotation % 180 != 0;
                cameraCallback.onSurfaceChanged(portrait ? size.height : size.width, portrait ? size.width : size.height);
            }
        } catch (IOException e) {
            if (cameraCallback != null) {
                cameraCallback.onError(-2);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (cameraCallback != null) {
            cameraCallback.onSurfaceDestroyed();
        }
    }
}

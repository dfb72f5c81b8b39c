/*
 * Binds an already opened camera to this surface view: the holder callback starts the preview once
 * the surface exists and stops it when the surface goes away.
 */
package com.kernal.facedetection.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.kernal.facedetection.utils.Logger;

import java.io.IOException;

/**
 * Shows the camera's preview on a surface, starting it when the surface is ready.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private final Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The display must be set before startPreview. If it throws, the failure is only
            // logged and no preview starts.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Logger.debug(CameraPreview.class, "preview failed: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops here; the camera is not released.
        camera.stopPreview();
    }
}

package com.melritec.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.List;

/**
 * One camera (back or front, android.hardware.Camera) for a photo screen: preview on a texture,
 * focus, torch, the shot turned upright, and switching sides.
 */
public class CameraHelper {

    /** Asks for the camera permission when it isn't granted yet. */
    public static class PermissionRequester {
        public static void requestCameraPermission(Activity activity, int requestCode) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
            }
        }
    }

    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private Camera camera;
    private SurfaceTexture surfaceTexture;
    /** Degrees the sensor's picture turns clockwise to stand upright on the screen. */
    private int rotation;

    /** portrait: the screen's orientation; the display's rotation is read again when the camera opens. */
    public CameraHelper(boolean portrait) {
    }

    /** 0: back camera, 1: front camera (Camera.CameraInfo facings). */
    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    /** Opens the camera of the chosen side (else the first one); null when there is none or it is busy. */
    public Camera openCamera(Activity activity) {
        releaseCamera();
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            return null;
        }
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                id = i;
                break;
            }
        }
        Camera.getCameraInfo(id, info);
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            camera = null;
            return null;
        }
        cameraFacing = info.facing;
        int degrees = displayDegrees(activity);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (info.orientation + degrees) % 360;
            camera.setDisplayOrientation((360 - rotation) % 360);
        } else {
            rotation = (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(rotation);
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = largest(parameters.getSupportedPictureSizes());
        if (size != null) {
            parameters.setPictureSize(size.width, size.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        return camera;
    }

    private static int displayDegrees(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private static Camera.Size largest(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (best == null || size.width * size.height > best.width * best.height) {
                    best = size;
                }
            }
        }
        return best;
    }

    public void startPreview(SurfaceTexture texture) {
        surfaceTexture = texture;
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Starts the preview again after a shot (which stops it). */
    public void restartPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    /** Scales the preview (its size as the screen sees it) to fill a view of the given size without stretching. */
    public Matrix getTransformMatrix(int viewWidth, int viewHeight) {
        Matrix matrix = new Matrix();
        Camera.Size size = camera == null ? null : camera.getParameters().getPreviewSize();
        if (size == null || viewWidth == 0 || viewHeight == 0) {
            return matrix;
        }
        boolean turned = rotation % 180 != 0;
        float previewWidth = turned ? size.height : size.width;
        float previewHeight = turned ? size.width : size.height;
        // The texture stretches the preview to the view; undo it, then scale up to cover the view.
        float scale = Math.max(viewWidth / previewWidth, viewHeight / previewHeight);
        matrix.setScale(previewWidth * scale / viewWidth, previewHeight * scale / viewHeight, viewWidth / 2f, viewHeight / 2f);
        return matrix;
    }

    public void autoFocus() {
        if (camera != null) {
            try {
                camera.autoFocus((success, c) -> {
                });
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean hasFlash() {
        if (camera == null) {
            return false;
        }
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnOnFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnOffFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (!hasFlash()) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }

    /** Takes a photo; callback gets its JPEG bytes. Nothing happens without an open camera. */
    public void takePicture(Camera.PictureCallback callback) {
        if (camera != null) {
            camera.takePicture(null, null, callback);
        }
    }

    /** The shot as a bitmap turned upright (a front camera's one mirrored, as its preview shows); null when it can't be read. */
    public Bitmap decodeBitmap(byte[] data) {
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1, 1);
        }
        if (matrix.isIdentity()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Opens the other side's camera on the same preview. */
    public void switchCamera(Activity activity) {
        cameraFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (openCamera(activity) != null && surfaceTexture != null) {
            startPreview(surfaceTexture);
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}

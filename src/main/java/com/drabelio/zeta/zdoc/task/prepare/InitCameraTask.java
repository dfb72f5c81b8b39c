/*
 * Starts the camera preview and, once the preview reports a usable size, resizes the camera view
 * and cover image so the preview keeps its aspect ratio while covering the "docScreenSize" input.
 * It succeeds from onSurfaceChanged after publishing "docPreviewSize" and "docSurfaceViewSize" as
 * outputs and on the pipeline context. It fails from onError with the camera-error code, or from
 * onResult with the given result code.
 */
package com.drabelio.zeta.zdoc.task.prepare;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.drabelio.zeta.hardware.CameraCallback;
import com.drabelio.zeta.hardware.CameraFrame;
import com.drabelio.zeta.platform.util.AlertDialogHelper;
import com.drabelio.zeta.zdoc.task.PreviewTask;
import com.drabelio.zeta.zdoc.task.core.TaskEngine;
import result.ResultCode;

import java.util.HashMap;

public class InitCameraTask extends PreviewTask implements CameraCallback,
    AlertDialogHelper.CameraListener {

    private static final String TAG = "InitCameraTask";
    /**
     * Holds the dialog helper created in start; onError releases it.
     */
    private AlertDialogHelper camera;

    @Override
    public void start(TaskEngine manager, HashMap<String, Object> inputs) {
        super.start(manager, inputs);
        pipeContext.traceStart("InitCameraTask", null, null);

        camera = new AlertDialogHelper(activity, this, Integer.MAX_VALUE);

        // Registered before init so that surface and error callbacks from the start of the preview
        // reach this task.
        cameraView.setCameraCallback(this);
        cameraView.init(false);
        cameraView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onResult(ResultCode result) {
        putOutput("code", result.code);
        putOutput("message", result.resultMessage);

        finishWithFailure();
    }

    @Override
    public void onError(int errorCode) {
        // This releases the dialog helper and ends the task as a camera failure.
        camera.release();
        putOutput("code", String.valueOf(ResultCode.FAILForCameraError.code));
        putOutput("message", ResultCode.FAILForCameraError.resultMessage);
        finishWithFailure();
    }

    @Override
    public void onFrame(CameraFrame frame) {

    }

    @Override
    public void onSurfaceCreated() {

    }

    @Override
    public void onSurfaceChanged(double previewW, double previewH) {

        // Zero sizes are skipped, and the task stays open until a later callback brings positive
        // dimensions.
        if (previewW > 0 && previewH > 0) {
            // Requires the "docScreenSize" input; without it, reading screenSize.x below throws.
            Point screenSize = (Point) inputs.get("docScreenSize");

            fitSurfaceLayout(previewW, previewH, screenSize.x, screenSize.y);

            finishWithSuccess();
        }

    }

    @Override
    public void onSurfaceDestroyed() {

    }

    // 适应屏幕
    protected void fitSurfaceLayout(double previewW, double previewH, int screenW, int screenH) {
        if (cameraView != null) {
            ViewGroup.LayoutParams lp = cameraView.getLayoutParams();
            lp.width = screenW;
            lp.height = screenH;
            // The cover image only has the scaled dimension changed; its other dimension keeps its
            // current value.
            ViewGroup.LayoutParams lp_cover = coverImage.getLayoutParams();
            // Picks the scale that fills the screen. For example, screen 1080x1920 with preview
            // 1280x720 gives a fitted height of 607, which is too short. So the second branch sets
            // width to 1920/720*1280 = 3413 while height stays 1920, overflowing sideways.
            if ((int) (screenW / previewW * previewH) >= screenH) {// 适应左右
                lp.height = (int) (screenW / previewW * previewH);
                lp_cover.height = (int) (screenW / previewW * previewH);
            } else if ((int) (screenH / previewH * previewW) >= screenW) {// 适应上下
                lp.width = (int) (screenH / previewH * previewW);
                lp_cover.width = (int) (screenH / previewH * previewW);
            }
            cameraView.setLayoutParams(lp);
            coverImage.setLayoutParams(lp_cover);

            Point previewSize = new Point((int) previewW, (int) previewH);
            Point surfaceViewSize = new Point(lp.width, lp.height);

            putOutput("docPreviewSize", previewSize);
            putOutput("docSurfaceViewSize", surfaceViewSize);

            pipeContext.setPreviewSizes(previewSize, surfaceViewSize);
        }
    }

    @Override
    public void showFrame() {
    }

    @Override
    public void stopProcess() {
    }

    @Override
    public void reset() {
        super.reset();
        // Detaching the callback stops later surface events from reaching this task after it ends.
        cameraView.setCameraCallback(null);
    }

    @Override
    public void retry(int attempt) {
    }
}

/*
 * Drives the scan step: it takes over camera frame callbacks, starts an OcrProcessor on the
 * "docConfigPoints" input with the configured document type, and feeds it preview frames while the
 * cover image is hidden. A verified BacData is saved as JSON in the "nfc.share.data" preferences,
 * the mask is restyled and the task succeeds. handleBack either opens the exit dialog or fails the
 * task with a cancel code. reset frees the camera and the OCR engine, while showFrame and retry
 * set and clear a one-shot capture of the next frame into the preview.
 */
package com.drabelio.zeta.zdoc.task.scan;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.security.faceauth.model.NormalTimerTask;
import com.drabelio.nfc.api.BacData;
import com.drabelio.zeta.ZetaResources;
import com.drabelio.zeta.hardware.CameraCallback;
import com.drabelio.zeta.hardware.CameraFrame;
import com.drabelio.zeta.hardware.CameraInterface;
import com.drabelio.zeta.platform.util.AlertDialogHelper;
import com.drabelio.zeta.platform.util.CameraFocusUtil;
import com.drabelio.zeta.zdoc.task.PreviewTask;
import com.drabelio.zeta.zdoc.task.core.TaskEngine;
import com.drabelio.zeta.zdoc.ui.hint.MaskAndMessageViewWrapper;
import com.drabelio.zeta.zdoc.ui.mask.BaseMaskView;
import com.drabelio.zeta.zdoc.ui.mask.FancyFrameMaskView;
import result.ResultCode;
import frame.FrameData;
import app.config.ConfigCenter2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanTask extends PreviewTask implements CameraCallback,
    AlertDialogHelper.CameraListener {

    private static final String TAG = "ScanTask";

    private final long timeoutMillis = 3000L;
    private OcrProcessor ocrProcessor;
    private AlertDialogHelper cameraHelper;
    private CameraInterface camera;
    private BaseMaskView maskView;
    private MaskAndMessageViewWrapper messageWrapper;
    private NormalTimerTask timerTask;
    private long lastTimestamp = -1;
    private boolean captureNextFrame = false;
    /**
     * Counts attempts, starting at 1 and raised on each retry, and is reported to the pipeline
     * context.
     */
    private int attempt = 1;

    //消息处理
    private ScanCallback scanCallback = new ScanCallback() {
        // Called on the main thread, since OcrProcessor posts results through the main looper.
        @Override
        public boolean onScanSuccess(BacData bacData) {

            //持久化信息
            activity.getSharedPreferences("nfc.share.data", Context.MODE_PRIVATE).edit()
                .putString("BacData", JSON.toJSONString(bacData)).apply();

            updateMaskStyle();
            finishWithSuccess();

            return true;
        }

        @Override
        public boolean onEvent(int eventCode, Map<String, Object> info) {

            // Called on the OCR thread. Event 1 means the engine is ready, so this task is
            // registered again as camera and frame callback before the context is told. Event -4
            // carries the setup failure code, which is shown through the dialog helper.
            switch (eventCode) {
                case 1:
                    cameraView.setCameraCallback(ScanTask.this);//替换回调
                    camera.setFrameCallback(ScanTask.this);

                    pipeContext.onCameraReady();
                    break;
                case -4:
                    //启动ocr引擎报错
                    Integer error = (Integer) info.get("subErrorCode");
                    cameraHelper.showError(ResultCode.getEnum(error));
                    break;
                default:
                    break;
            }

            // Event 1 arrives with null info, so these entries are added only for events that
            // carry a map, such as -4.
            if (info != null) {
                info.put("pageNumber", String.valueOf(docWidth));
                info.put("eventCode", String.valueOf(eventCode));
            }

            return true;
        }
    };

    private void handleBack() {

        // Defaults to showing the dialog when the resource lookup throws.
        boolean showConfirmFinishDialog = true;
        try {

            showConfirmFinishDialog = ZetaResources.BoolResources.shouldShowExitDialog();

        } catch (Exception e) {
        }

        if (showConfirmFinishDialog) {
            cameraHelper.show();
        } else {
            onResult(ResultCode.CancelFaceFromExitDialog);
        }
    }

    private float[] getDocConfigPoints() {
        return (float[]) inputs.get("docConfigPoints");
    }

    private void updateMaskStyle() {
        messageWrapper.updateStackBackground();
        messageWrapper.updateTipText(ZetaResources.StringResources.getZdocMsgStackTime());

        maskView.setFrameColor(ZetaResources.ColorResources.getZdocLineColorLight());
        maskView.setCornerColor(ZetaResources.ColorResources.getZdocLineColorLight());
    }

    @Override
    public void onEvent2(int eventCode) {
        super.onEvent2(eventCode);

        switch (eventCode) {
            case 5:
                handleBack();
                break;
            case 4:
                reset();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFrame(CameraFrame cameraFrame) {


        FrameData frame = buildFrame(cameraFrame);

        // One-shot capture: this frame goes to the preview instead of OCR, and the flag is
        // cleared.
        if (captureNextFrame) {

            showPreview(frame);

            captureNextFrame = false;

        } else if (ocrProcessor != null && coverImage.getVisibility() != View.VISIBLE) {

            // Frames reach OCR only while the processor exists (reset sets it to null) and the
            // cover image is not visible.
            ocrProcessor.offerFrame(frame);
        }
    }

    @Override
    public void onSurfaceCreated() {

    }

    @Override
    public void onSurfaceChanged(double previewW, double previewH) {

    }

    @Override
    public void onSurfaceDestroyed() {

    }

    @Override
    public void start(TaskEngine manager, HashMap<String, Object> inputs) {
        super.start(manager, inputs);

        camera = cameraView.getCameraInterface();

        camera.setFrameCallback(this);

        cameraView.setCameraCallback(this);

        this.inputs.put(CameraInterface.class.getName(), camera);

        pipeContext.setAttempt(attempt);

        cameraHelper = new AlertDialogHelper(activity, this, Integer.MAX_VALUE);

        maskView = (BaseMaskView) getInput(BaseMaskView.class.getName());

        messageWrapper = (MaskAndMessageViewWrapper) this.inputs.get(MaskAndMessageViewWrapper.class.getName());

        //init ocr
        ocrProcessor = new OcrProcessor();
        // Setup finishes asynchronously, and the processor drops frames that arrive before the
        // ready event.
        ocrProcessor.initialize(activity, scanCallback, getDocConfigPoints(), ConfigCenter2.getInstance().getConfigInterface().docType);

        if (maskView instanceof FancyFrameMaskView) {
            ((FancyFrameMaskView) maskView).onBeginScan();
        }
    }

    @Override
    public void onResult(ResultCode result) {
        putOutput("code", String.valueOf(result.code));
        putOutput("message", result.resultMessage);
        finishWithFailure();
    }

    @Override
    public void onError(int errorCode) {

    }

    @Override
    public void stopProcess() {
    }

    @Override
    public void reset() {
        // Releases the camera first, then the OCR engine, which may block up to one second;
        // nulling the processor stops onFrame from forwarding.
        if (this.camera != null) {
            this.camera.releaseCamera();
        }

        if (this.ocrProcessor != null) {
            this.ocrProcessor.release();
            this.ocrProcessor = null;
        }
    }

    @Override
    public void retry(int attempt) {
        pipeContext.setAttempt(++this.attempt);

        // Hiding the cover image lets onFrame send frames to OCR again.
        coverImage.setVisibility(View.INVISIBLE);

        captureNextFrame = false;
    }

    @Override
    public void showFrame() {
        captureNextFrame = true;
    }

    protected void focusAt(Rect frameRect) {
        if (camera == null) {
            return;
        }

        // Focuses on the rectangle's centre, which is mapped into focus areas using the view size
        // and rotation; the focus result is ignored. For example, a rect from (100, 400) to (980,
        // 1000) gives (540, 700).
        float cx = (frameRect.left + frameRect.right) / 2.0f;
        float cy = (frameRect.top + frameRect.bottom) / 2.0f;
        List<Camera.Area> areas = CameraFocusUtil
            .buildFocusAreas(cx, cy, cameraView.getWidth(),
                cameraView.getHeight(), camera.getCameraViewRotation());
        camera.autoFocus(areas,
            new android.hardware.Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean flag, Camera camera) {
                }
            });
    }
}

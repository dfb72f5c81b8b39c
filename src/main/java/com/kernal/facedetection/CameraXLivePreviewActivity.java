/*
 * Runs the blink check and keeps a recording of it. The front camera previews into an off-screen
 * texture, and each NV21 frame becomes a JPEG. onFrame appends that JPEG to the video file, keeps
 * it as the latest preview image and decodes it for FaceDetectorProcessor, which gets this
 * activity as its callback. updateDetectionStatus counts blinks, while needToResetCaptureProcess
 * and allowToBlink answer from the same state. Every exit goes through finishWith, whose finished
 * flag lets only the first result count and stops further frames.
 */
package com.kernal.facedetection;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kernal.facedetection.callback.FaceDetectionCallback;
import com.kernal.facedetection.facedetector.FaceDetectorProcessor;
import com.kernal.facedetection.model.LivenessStatus;
import com.kernal.facedetection.utils.LocaleUtils;
import com.kernal.facedetection.utils.Logger;
import com.kernal.facedetection.view.GraphicOverlay;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Blink liveness check on the front camera. Every analysed frame is also recorded (as a Motion
 * JPEG stream) to the temporary video that the reader encrypts later. When the user has blinked
 * blink_time times (at least once) the screen returns 1002 with temp_video_path; when
 * timerDuration seconds pass first it returns 5; closing it returns RESULT_CANCELED.
 */
public class CameraXLivePreviewActivity extends AppCompatActivity implements FaceDetectionCallback, Camera.PreviewCallback {

    public static final int RESULT_VIDEO_RECORDED = 1002;
    public static final int RESULT_TIMEOUT = 5;

    /**
     * Main-thread handler holding the timeout; it is cleared in onDestroy.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GraphicOverlay graphicOverlay;
    private TextView statusView;
    private FaceDetectorProcessor processor;
    private Camera camera;
    private File videoFile;
    private FileOutputStream videoOut;
    /**
     * The last JPEG recorded, returned as the preview image on success.
     */
    private byte[] lastFrameJpeg;
    private int requiredBlinks;
    private int blinks;
    private boolean eyesInside;
    /**
     * True until the processor first asks whether to reset.
     */
    private boolean resetPending = true;
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Runs before setContentView, ahead of any layout inflation.
        LocaleUtils.updateLocale(this, intent.getStringExtra("com.tradelink.card.languageOrLocale"));
        setContentView(R.layout.activity_live_preview);
        graphicOverlay = findViewById(R.id.graphic_overlay);
        statusView = findViewById(R.id.liveness_status);
        // At least one blink is always needed: a zero or negative extra becomes 1.
        requiredBlinks = Math.max(1, intent.getIntExtra("blink_time", 1));
        processor = new FaceDetectorProcessor(this, this);
        FaceDetectorProcessor.resetCaptureStatus();

        String path = intent.getStringExtra("tlk.card.path");
        File dir = new File(getCacheDir(), path == null ? "" : path);
        dir.mkdirs();
        // The timestamp keeps file names apart between runs. The file holds raw JPEGs written back
        // to back.
        videoFile = new File(dir, "liveness_" + System.currentTimeMillis() + ".mjpeg");
        try {
            videoOut = new FileOutputStream(videoFile);
        } catch (IOException e) {
            // If the file cannot be opened, videoOut stays null and frames are analysed without
            // being recorded.
            Logger.debug(CameraXLivePreviewActivity.class, "video file: " + e.getMessage());
        }
        int seconds = intent.getIntExtra("tlk.card.timerDuration.duration", 600);
        // The deadline counts from onCreate, e.g. 30 seconds becomes 30000 ms. If the screen has
        // already finished, the timeout does nothing.
        handler.postDelayed(() -> finishWith(RESULT_TIMEOUT, null), seconds * 1000L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            // A bare SurfaceTexture gives the preview a target without showing it, so frames still
            // reach onPreviewFrame.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            camera = null;
            // Without a camera no frames arrive, and only the timeout or the user can end the
            // screen.
            statusView.setText(R.string.liveness_camera_error);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The camera is released on every pause and reopened in onResume; the timeout keeps
            // running meanwhile.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending timeout so it cannot fire after destruction.
        handler.removeCallbacksAndMessages(null);
        processor.stop();
        closeVideo();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The whole frame is encoded as a quality-80 JPEG, and that one encoding is both the
        // recorded frame and the detector input.
        new YuvImage(data, ImageFormat.NV21, size.width, size.height, null)
                .compressToJpeg(new Rect(0, 0, size.width, size.height), 80, jpeg);
        onFrame(jpeg.toByteArray());
    }

    /** Records one JPEG frame and runs the face detector on it. */
    void onFrame(byte[] jpeg) {
        // Frames that arrive after a result has been chosen are dropped, so the closed stream is
        // not written.
        if (finished) {
            return;
        }
        lastFrameJpeg = jpeg;
        try {
            if (videoOut != null) {
                videoOut.write(jpeg);
            }
        } catch (IOException e) {
            Logger.debug(CameraXLivePreviewActivity.class, "video write: " + e.getMessage());
        }
        // If decoding fails, detection is skipped for that frame, although the frame was still
        // recorded.
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap != null) {
            graphicOverlay.setImageSourceInfo(bitmap.getWidth(), bitmap.getHeight());
            processor.processBitmap(bitmap, graphicOverlay);
        }
    }

    @Override
    public void updateDetectionStatus(LivenessStatus status) {
        switch (status) {
            case EYES_INSIDE_THE_CIRCLES:
                // This flag feeds allowToBlink, so blinks count only once the eyes are in place.
                eyesInside = true;
                statusView.setText(R.string.liveness_blink);
                break;
            case EYES_OUTSIDE_THE_CIRCLES:
                eyesInside = false;
                statusView.setText(R.string.liveness_eyes_in_circles);
                break;
            case BLINKED_EARLIER:
                statusView.setText(R.string.liveness_eyes_in_circles);
                break;
            // Any other status counts as one blink. With blink_time 2, the first blink shows the
            // blink hint again and the second finishes with the video path.
            default:
                blinks++;
                if (blinks >= requiredBlinks) {
                    Intent data = new Intent();
                    data.putExtra("temp_video_path", videoFile.getAbsolutePath());
                    data.putExtra("tlk.card.liveness", "PASS");
                    data.putExtra("com.tradelink.card.previewImage", lastFrameJpeg);
                    finishWith(RESULT_VIDEO_RECORDED, data);
                } else {
                    statusView.setText(R.string.liveness_blink);
                }
                break;
        }
    }

    /** The capture starts over once, on the first frame after the screen opens. */
    @Override
    public boolean needToResetCaptureProcess() {
        boolean reset = resetPending;
        resetPending = false;
        return reset;
    }

    /** Blinks count only while both eyes are in their circles. */
    @Override
    public boolean allowToBlink() {
        return eyesInside;
    }

    public void close(View view) {
        finishWith(RESULT_CANCELED, null);
    }

    @Override
    public void onBackPressed() {
        finishWith(RESULT_CANCELED, null);
    }

    private void finishWith(int resultCode, Intent data) {
        if (finished) {
            return;
        }
        finished = true;
        // The video is closed before the result is set, so the file is complete when the caller
        // reads it.
        closeVideo();
        setResult(resultCode, data);
        finish();
    }

    private void closeVideo() {
        try {
            if (videoOut != null) {
                videoOut.close();
                // Nulling the stream makes any later call do nothing, such as the one from
                // onDestroy after finishWith.
                videoOut = null;
            }
        } catch (IOException e) {
            Logger.debug(CameraXLivePreviewActivity.class, "video close: " + e.getMessage());
        }
    }
}

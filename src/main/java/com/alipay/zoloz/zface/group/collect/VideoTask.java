/*
 * Records the camera preview to a video and adds its data to the context's blobs. The config comes
 * from settings when the task is built, and the recorder is created on the first preview frame.
 * Frames are then pushed at the configured interval. execute does not start anything: it posts
 * StopRecordRunnable. The listener's "ready" event then calls finishRecording, which stores the
 * video and opens doneLatch.
 */
package com.alipay.zoloz.zface.group.collect;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alipay.zoloz.hardware.camera.CameraFrameSource;
import com.alipay.zoloz.toyger.algorithm.TGFrame;
import com.alipay.zoloz.toyger.blob.model.BlobElement;
import com.alipay.zoloz.toyger.blob.model.BlobElementImpl;
import com.alipay.zoloz.video.VideoConfig;
import com.alipay.zoloz.video.VideoFrame;
import com.alipay.zoloz.video.VideoRecorder;
import com.alipay.zoloz.zface.beans.Coll;
import com.alipay.zoloz.zface.thread.TaskExecutor;
import com.alipay.zoloz.zface.group.CollectContext;

import java.util.HashMap;

public class VideoTask implements CollectTask {

    CollectContext context;
    /**
     * Counts every onFrame call, whether or not the frame is pushed.
     */
    private int frameCount = 0;
    VideoRecorder recorder = null;
    private VideoConfig videoConfig = new VideoConfig();

    public VideoTask(CollectContext collectContext) {
        this.context = collectContext;
        applyVideoConfig();
    }

    @Override
    public void execute(CollectContext context) {
        startStopAsync();
    }

    private void startStopAsync() {
        TaskExecutor.post(new StopRecordRunnable(this));
    }

    /**
     * Only the first call builds the recorder. Later calls with other sizes are ignored until
     * stopRecording sets it back to null.
     */
    public void startRecording(int srcWidth, int srcHeight, int rotation) {
        if (recorder == null) {
            recorder = new VideoRecorder();
            String tag =  recorder.toString();
            int recordWidth = videoConfig.width;
            int recordHeight = videoConfig.height;
            // The rotation is written into the shared config before prepare reads it.
            videoConfig.rotation = rotation;
            recorder.prepare(context.appContext, srcWidth, srcHeight, videoConfig);
            recorder.setListener(new VideoRecordListener(this));
            recorder.start();
        }
    }

    public void onFrame(byte[] frameData) {
        String frame = "normal";
        this.frameCount++;
        if (recorder != null) {
            // only every frameInterval-th frame is encoded
            if (frameCount % videoConfig.frameInterval == 0) {
                recorder.pushFrame(new VideoFrame(frameData, frame));
            }
        }
    }

    public void onPreviewFrame(CameraFrameSource aCameraFrameSource, TGFrame aTGFrame) {
        startRecording(aCameraFrameSource.getWidth(), aCameraFrameSource.getHeight(), aTGFrame.rotation);
        // The pushed bytes come from the context's current frame, not from the frame source
        // argument.
        onFrame(context.frame.rgbData.array());
    }

    /**
     * Rounds down to a multiple of 64: 1300 gives 1280, 100 gives 64, and 50 gives 0.
     */
    private int alignTo64(int value) {
        return value < 64 ? 0 : value / 64 * 64;
    }

    private boolean isPixelDevice() {
        return Build.MODEL.contains("Pixel") ? true : false;
    }

    private void applyVideoConfig() {
        if (isPixelDevice()) {
            // Aligned before settings are read, so a positive width and height from settings
            // replace the aligned value.
            videoConfig.width = alignTo64(videoConfig.width);
        }
        Coll coll = context.getSettings().getColl();
        if (coll.videoWidth > 0 && coll.videoHeight > 0) {
            videoConfig.width = coll.videoWidth;
            videoConfig.height = coll.videoHeight;
        }
        // Bitrate and frame interval are copied from settings whatever their values.
        videoConfig.bitrate = coll.videoBitrate;
        videoConfig.frameInterval = coll.videoFrameInterval;
    }

    public void stopRecording() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Called on the "ready" event. It reads the video data from the recorder, so the recorder must
     * not have been released yet.
     */
    final void finishRecording() {
        BlobElement blobElement = new BlobElementImpl();
        blobElement.type = "face";
        blobElement.data = recorder.getVideoData();
        blobElement.name = "fullVideo";
        context.blobElements.add(blobElement);
        context.doneLatch.countDown();
        reportVideoEnd("handleVideoReady");
    }

    private void reportVideoEnd(String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("msg", msg);
        // The config is serialised with fastjson, so the report carries the width, height,
        // rotation, bitrate and interval that were used.
        params.put("videoConfig", JSON.toJSONString(videoConfig));
        context.report("collectVideoTaskEnd", params);
    }
}

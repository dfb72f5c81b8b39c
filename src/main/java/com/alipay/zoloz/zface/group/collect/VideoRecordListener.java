/*
 * Turns recorder callbacks into context reports and collection results. A "ready" event marks
 * success and calls finishRecording. "timeout" sets a timeout result and opens doneLatch.
 * "discard" only reports. onError records an encode-error result and reports it, but does not open
 * the latch.
 */
package com.alipay.zoloz.zface.group.collect;

import android.net.Uri;

import com.alipay.zoloz.video.VideoRecorderListener;

import java.util.HashMap;

class VideoRecordListener implements VideoRecorderListener {

    final VideoTask outer;

    VideoRecordListener(VideoTask aVideoTask) {
        outer = aVideoTask;
    }

    @Override
    public void onRecordEnd(HashMap<String, String> args) {
        outer.context.report("endRecordVideo", args);
    }

    @Override
    public void onRecordEvent(Uri uri, String event) {
        // event.equals is called on the incoming event, so a null event would throw here.
        if (event.equals("ready")) {
            // The result is set before finishRecording opens doneLatch, so it is in place when the
            // waiter resumes.
            outer.context.collectResult = "SUCCESS";
            outer.finishRecording();
        } else if (event.equals("discard")) {
            HashMap<String, String> args = new HashMap<>();
            args.put("closeFile", "reinit");
            outer.context.report("recordVideoException", args);

        } else if (event.equals("timeout")) {
            // This path opens the latch without adding any video blob.
            outer.context.collectResult = "OTHER_REASON_VideoTimeout";
            outer.context.doneLatch.countDown();
        }
    }

    @Override
    public void onRecordStart(HashMap<String, String> args) {
        outer.context.report("startRecordVideo", args);
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onError(String code, String message) {
        outer.context.collectResult = "OTHER_REASON_EncodeError";
        HashMap<String, String> args = new HashMap<>();
        args.put("message", message);
        args.put("code", code);
        outer.context.report("recordVideoException", args);
    }

    @Override
    public void onInfo(String message) {
        HashMap<String, String> args = new HashMap<>();
        args.put("message", message);
        outer.context.report("VideoInfo", args);
    }
}

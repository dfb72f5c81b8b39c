// Stand-in for the ZOLOZ face SDK (toyger engine and device layer; native, not served): the collection video recorder. The native encoder can't be had, so the frames pushed are kept
// as they come and handed back as the video data when the recorder stops ("ready").
package com.alipay.zoloz.video;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class VideoRecorder {
    public enum State { IDLE, RECORDING, AWAITING_COMPLETION, DONE }

    private State state = State.IDLE;
    private VideoRecorderListener listener;
    private final ByteArrayOutputStream frames = new ByteArrayOutputStream();

    public void prepare(Context context, int srcWidth, int srcHeight, VideoConfig config) {
    }

    public void setListener(VideoRecorderListener listener) {
        this.listener = listener;
        listener.onPrepared();
    }

    public void setState(State state) {
        this.state = state;
    }

    public void start() {
        state = State.RECORDING;
        if (listener != null) {
            listener.onRecordStart(new HashMap<String, String>());
        }
    }

    public void pushFrame(VideoFrame frame) {
        if (state == State.RECORDING) {
            frames.write(frame.data, 0, frame.data.length);
        }
    }

    public void stop() {
        state = State.DONE;
        if (listener != null) {
            listener.onRecordEnd(new HashMap<String, String>());
            listener.onRecordEvent(null, "ready");
        }
    }

    public byte[] getVideoData() {
        return frames.toByteArray();
    }

    public void release() {
        listener = null;
    }
}

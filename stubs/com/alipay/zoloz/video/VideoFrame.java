// Stand-in for the ZOLOZ face SDK (toyger engine and device layer; native, not served): one frame pushed to the video recorder.
package com.alipay.zoloz.video;

public class VideoFrame {
    public final byte[] data;
    public final String type;

    public VideoFrame(byte[] data, String type) {
        this.data = data;
        this.type = type;
    }
}

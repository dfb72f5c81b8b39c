// Stand-in for the ZOLOZ face SDK (toyger engine and device layer; native, not served): settings of the collection video.
package com.alipay.zoloz.video;

public class VideoConfig {
    public int width = 720;
    public int height = 1280;
    public int rotation;
    public int bitrate = 1000000;
    public int frameInterval = 1;
}

// Stand-in for the ZOLOZ face SDK (toyger engine and device layer; native, not served): where preview frames come from.
package com.alipay.zoloz.hardware.camera;

public interface CameraFrameSource {
    int getWidth();

    int getHeight();
}

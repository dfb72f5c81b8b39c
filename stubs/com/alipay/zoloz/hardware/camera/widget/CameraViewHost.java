// Stand-in for the ZOLOZ face SDK (toyger engine and device layer; native, not served): the view that shows the camera preview.
package com.alipay.zoloz.hardware.camera.widget;

public interface CameraViewHost {
}

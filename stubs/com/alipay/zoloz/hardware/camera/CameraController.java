// Stand-in for the ZOLOZ face SDK (toyger engine and device layer; native, not served): the camera the collection steps set up.
package com.alipay.zoloz.hardware.camera;

import com.alipay.zoloz.hardware.camera.impl.CameraParam;

import java.util.List;

public interface CameraController {
    void setCameraParams(List<CameraParam> params);
}

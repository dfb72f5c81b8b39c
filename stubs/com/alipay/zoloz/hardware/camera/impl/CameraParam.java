// Stand-in for the ZOLOZ face SDK (toyger engine and device layer; native, not served): one camera setting (name and value) applied during a collection step.
package com.alipay.zoloz.hardware.camera.impl;

public class CameraParam {
    public final String name;
    public final String value;

    public CameraParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}

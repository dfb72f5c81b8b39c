// Stand-in for the ZOLOZ face SDK (toyger engine and device layer; native, not served): whether the device's camera2 stack supports the native collection.
package com.alipay.zoloz.hardware.camera2;

import android.content.Context;
import android.content.pm.PackageManager;

public class Camera2Probe {
    public final boolean supported;

    private Camera2Probe(boolean supported) {
        this.supported = supported;
    }

    public static Camera2Probe probe(Context context) {
        return new Camera2Probe(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_LEVEL_FULL));
    }
}

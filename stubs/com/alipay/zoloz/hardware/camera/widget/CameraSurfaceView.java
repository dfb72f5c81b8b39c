// Stand-in for the ZOLOZ face SDK (toyger engine and device layer; native, not served): camera preview on a SurfaceView.
package com.alipay.zoloz.hardware.camera.widget;

import android.content.Context;
import android.view.SurfaceView;

public class CameraSurfaceView extends SurfaceView implements CameraViewHost {
    public CameraSurfaceView(Context context) {
        super(context);
    }
}

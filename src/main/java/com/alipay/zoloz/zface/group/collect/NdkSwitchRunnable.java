/*
 * Runs on TaskExecutor. When Camera2 is supported it releases the camera view, switches to camera1
 * and schedules NdkSuccessRunnable 1500 ms later. When it is not supported it opens ndkLatch and
 * reports that.
 */
package com.alipay.zoloz.zface.group.collect;

import com.alipay.zoloz.hardware.camera2.Camera2Probe;
import com.alipay.zoloz.zface.thread.TaskExecutor;

import java.util.Map;

class NdkSwitchRunnable implements Runnable {
    final NdkCameraTask outer;
    final Map<String, Object> params;


    NdkSwitchRunnable(NdkCameraTask ndkCameraTask, Map<String, Object> params) {
        outer = ndkCameraTask;
        this.params = params;
    }

    @Override
    public void run() {
        if (Camera2Probe.probe(outer.context.appContext).supported) {
            outer.context.ndkCamera.releaseCameraView();
            outer.context.ndkCamera.switchToCamera1(false);
            // ndkLatch stays closed through this 1500 ms wait, until NdkSuccessRunnable runs.
            TaskExecutor.postDelayed(new NdkSuccessRunnable(this), 1500L);
        } else {
            outer.context.ndkLatch.countDown();
            outer.reportNdkCollectEnd("isSupportNdk is false");
        }

    }
}

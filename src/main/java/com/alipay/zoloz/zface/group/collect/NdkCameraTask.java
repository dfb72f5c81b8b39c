/*
 * Decides whether the NDK camera switch runs. Only an acType of "hc1" in the collect config posts
 * NdkSwitchRunnable to TaskExecutor. Any other value opens ndkLatch at once and reports that no
 * collection is needed. releaseCameraView and switchToCamera1 act on the context's ndkCamera only
 * when acType is "hc1" and the Camera2 probe reports support. Both read the context that execute
 * stores, so execute must run first.
 */
package com.alipay.zoloz.zface.group.collect;

import com.alipay.zoloz.hardware.camera2.Camera2Probe;
import com.alipay.zoloz.zface.thread.TaskExecutor;
import com.alipay.zoloz.zface.group.CollectContext;

import java.util.HashMap;
import java.util.Map;

public class NdkCameraTask implements CollectTask {

    CollectContext context;

    public NdkCameraTask() {
    }

    private boolean isNdkCameraEnabled() {
        return "hc1".equals(this.context.getCollectConfig().getColl().getAcType()) && Camera2Probe.probe(this.context.appContext).supported;
    }

    public void releaseCameraView() {
        if (this.isNdkCameraEnabled())
            this.context.ndkCamera.releaseCameraView();
    }

    @Override
    public void execute(CollectContext collectContext) {
        this.context = collectContext;
        // Camera2 support is not probed here; the posted runnable checks it.
        if ("hc1".equals(collectContext.getCollectConfig().getColl().getAcType())) {
            this.startNdkCollect(collectContext.params);
        } else {
            collectContext.ndkLatch.countDown();
            this.reportNdkCollectEnd("no need to collect");
        }

    }

    private void startNdkCollect(Map<String, Object> params) {
        TaskExecutor.post(new NdkSwitchRunnable(this, params));
    }

    void reportNdkCollectEnd(String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("msg", msg);
        this.context.report("collectNdkCameraTaskEnd", params);
    }

    public void switchToCamera1() {
        if (this.isNdkCameraEnabled()) {
            this.context.ndkCamera.switchToCamera1(true);
        }

    }
}

/*
 * Steps the camera through a list of parameter sets parsed from the collect config, one set per
 * interval, on a single-thread scheduler. execute applies the first set at once, and each later
 * tick of CameraPollRunnable collects data, reports it and applies the next set. The runnable
 * reads currentIndex, cameraParamsList and context from this object. When the index runs past the
 * list, finish cancels the polling, shuts the executor down and opens doneLatch. If collection is
 * disabled, or setup throws, the latch is opened straight away.
 */
package com.alipay.zoloz.zface.group.collect;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.hardware.camera.CameraController;
import com.alipay.zoloz.hardware.camera.impl.CameraParam;
import com.alipay.zoloz.hardware.camera.impl.util.CameraParamUtils;
import com.alipay.zoloz.zface.group.CollectContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CameraCollectTask implements CollectTask {

    /**
     * One thread means polling ticks never overlap, so currentIndex is only advanced by one
     * runnable at a time.
     */
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
    protected int intervalMillis;
    CollectContext context;
    /**
     * Each inner list is one set of parameters applied together, and currentIndex selects which
     * set is live.
     */
    public List<List<CameraParam>> cameraParamsList;
    int currentIndex;
    private ScheduledFuture<?> pollFuture;
    Runnable pollTask = new CameraPollRunnable(this);

    public CameraCollectTask() {
    }

    /**
     * Runs on the poll thread once every set has been collected. cancel(false) lets the current
     * tick return normally, and doneLatch opens only after finishCameraCollect has returned.
     */
    final void finish() {
        pollFuture.cancel(false);
        executor.shutdown();
        context.finishCameraCollect();
        context.doneLatch.countDown();
        reportCollectEnd();
        System.currentTimeMillis();
    }

    @Override
    public void execute(CollectContext collectContext) {
        this.loadInterval(collectContext);
        this.context = collectContext;
        this.currentIndex = 0;
        // When collection is disabled the latch opens at once, so whoever waits on it is not held
        // up.
        if (CameraParamUtils.isCameraCollectEnabled(collectContext.params)) {
            String cameraParamStr = this.context.getCollectConfig().getColl().cameraParamsTypeAndroid;

            try {
                // The config string is split on commas before parsing, so "a,b" gives two entries.
                this.cameraParamsList = CameraParamUtils.parseCameraParams(Arrays.asList(cameraParamStr.split(",")));
                // each camera parameter set is applied in turn, one per interval
                this.pollFuture = this.executor.scheduleWithFixedDelay(this.pollTask, this.intervalMillis, this.intervalMillis, TimeUnit.MILLISECONDS);
                // The first set is applied now on the caller's thread, and the first tick comes
                // one interval later to collect with it.
                this.applyCameraParams(this.cameraParamsList.get(this.currentIndex));
            } catch (Exception e) {
                BioLog.e(e);
                HashMap<String, String> params = new HashMap<>();
                params.put("msg", e.getMessage());
                params.put("collCameraType", cameraParamStr);
                this.context.report("collectCameraTaskError", params);
                collectContext.doneLatch.countDown();
            }
        } else {
            collectContext.doneLatch.countDown();
        }

    }

    /**
     * Takes the larger of the configured time and 800 ms: 500 gives 800, 1200 gives 1200, and a
     * missing config or coll leaves 800.
     */
    private void loadInterval(CollectContext collectContext) {
        this.intervalMillis = 800;
        if (collectContext.getCollectConfig() != null && collectContext.getCollectConfig().getColl() != null) {
            this.intervalMillis = Math.max(collectContext.getCollectConfig().getColl().getFalconCollectTime(), 800);
        }

    }

    /**
     * Sends one event for each collected set, with its position and subtype.
     */
    final void reportCollectStep(int index, String subType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("index", String.valueOf(index));
        params.put("subType", subType);
        this.context.report("collectCameraTask", params);
    }

    private void reportCollectEnd() {
        HashMap<String, String> params = new HashMap<>();
        this.context.report("collectCameraTaskEnd", params);
    }

    /**
     * Does nothing when the context has no camera controller.
     */
    protected void applyCameraParams(List<CameraParam> cameraParams) {
        CameraController cameraController = context.cameraController;
        if (cameraController != null) {
            cameraController.setCameraParams(cameraParams);
        }
    }
}

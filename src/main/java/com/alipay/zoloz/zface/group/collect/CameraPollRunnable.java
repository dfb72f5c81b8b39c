/*
 * Each scheduled tick collects data under the set that is live now, reports it, advances
 * currentIndex and applies the next set, so that set is in place for the following tick. The end
 * check comes first, so with three sets, ticks one to three collect and tick four calls finish.
 */
package com.alipay.zoloz.zface.group.collect;

import com.alipay.zoloz.hardware.camera.impl.util.CameraParamUtils;

class CameraPollRunnable implements Runnable {
    final CameraCollectTask owner;


    CameraPollRunnable(CameraCollectTask task) {
        owner = task;
    }

    @Override
    public void run() {
        if (owner.currentIndex >= owner.cameraParamsList.size()) {
            owner.finish();
        } else {
            String subType = CameraParamUtils.buildSubType(owner.cameraParamsList.get(owner.currentIndex));
            long startTime = System.currentTimeMillis();
            int currentIdx = owner.currentIndex;
            owner.context.collectCameraData(subType, owner.context.params);
            owner.reportCollectStep(owner.currentIndex, subType);
            owner.currentIndex++;
            if (owner.currentIndex < owner.cameraParamsList.size()) {
                int nextIndex = owner.currentIndex;
                owner.applyCameraParams(owner.cameraParamsList.get(owner.currentIndex));
            }
        }
    }
}

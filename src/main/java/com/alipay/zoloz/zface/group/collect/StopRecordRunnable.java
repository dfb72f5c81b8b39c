/*
 * Posted by VideoTask.execute: it marks a running recorder as awaiting completion and stops it,
 * and does nothing when no recorder was started.
 */
package com.alipay.zoloz.zface.group.collect;

import com.alipay.zoloz.video.VideoRecorder;

class StopRecordRunnable implements Runnable {

    final VideoTask owner;

    StopRecordRunnable(VideoTask aVideoTask) {
        owner = aVideoTask;
    }

    @Override
    public void run() {
        if (owner.recorder != null) {
            String tag = owner.recorder.toString();
            owner.recorder.setState(VideoRecorder.State.AWAITING_COMPLETION);
            owner.recorder.stop();
        }
    }
}

/*
 * Runs after the switch delay: it applies the stored params through the context, opens ndkLatch,
 * then reports success.
 */
package com.alipay.zoloz.zface.group.collect;

class NdkSuccessRunnable implements Runnable {
    final NdkSwitchRunnable owner;

    NdkSuccessRunnable(NdkSwitchRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void run() {
        owner.outer.context.applyNdkParams(owner.params);
        owner.outer.context.ndkLatch.countDown();
        owner.outer.reportNdkCollectEnd("collectSuccess");
    }
}

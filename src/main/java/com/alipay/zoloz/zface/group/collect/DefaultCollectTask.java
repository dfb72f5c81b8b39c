/*
 * Collects nothing: it moves the context to its second step name and opens doneLatch straight
 * away, so stepNames needs at least two entries.
 */
package com.alipay.zoloz.zface.group.collect;

import com.alipay.zoloz.zface.group.CollectContext;

public class DefaultCollectTask implements CollectTask {
    @Override
    public void execute(CollectContext context) {
        context.setStep(context.stepNames[1]);
        context.doneLatch.countDown();
    }
}

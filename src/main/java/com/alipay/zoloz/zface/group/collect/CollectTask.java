/*
 * The contract for one collection step, run against the shared CollectContext.
 */
package com.alipay.zoloz.zface.group.collect;

import com.alipay.zoloz.zface.group.CollectContext;

public interface CollectTask {

    //采集开始
    void execute(CollectContext context);
}

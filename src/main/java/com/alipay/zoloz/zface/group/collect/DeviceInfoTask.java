/*
 * Gathers device info synchronously through the context, opens doneLatch and then reports success.
 */
package com.alipay.zoloz.zface.group.collect;

import com.alipay.zoloz.zface.group.CollectContext;

import java.util.HashMap;

public class DeviceInfoTask implements CollectTask {

    private CollectContext context;

    @Override
    public void execute(CollectContext context) {
        this.context = context;
        context.collectDeviceInfo();
        // The latch opens before the end event is sent, so a waiter may resume before that report
        // is recorded.
        context.doneLatch.countDown();
        reportDeviceInfoEnd("collectDeviceInfoSuccess");
    }

    private void reportDeviceInfoEnd(String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("msg", msg);
        context.report("collectDeviceInfoEnd", params);
    }
}

// Stand-in for the WeChat open SDK (pay), which has no JVM build here.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    /** Reads WeChat's answer from the intent that opened the callback screen. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /** Hands a request (a payment) to the WeChat app; there is none here to take it, so nothing is paid. */
    default boolean sendReq(BaseReq req) {
        return false;
    }
}

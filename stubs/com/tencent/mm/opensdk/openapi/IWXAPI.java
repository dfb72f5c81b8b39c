// Stand-in for the WeChat open SDK (pay), which has no JVM build here.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    /** Reads WeChat's answer from the intent that opened the callback screen. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

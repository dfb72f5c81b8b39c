// Stand-in for the WeChat open SDK (pay), which has no JVM build here: the answer to a payment,
// carrying back the extData the app sent with it.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String extData;
}

// Stand-in for the WeChat open SDK (pay), which has no JVM build here: a payment asked of WeChat,
// with the extData its answer carries back.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String prepayId;
    public String extData;
}

// Stand-in for the WeChat open SDK (pay), which has no JVM build here. There is no WeChat app to
// pay with: every answer is "unpaid" (ERR_COMM) unless a test sets the next answer itself with
// setNextPayResult.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

public final class WXAPIFactory {

    private static Integer nextErrCode;
    private static String nextExtData;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return (intent, handler) -> {
            PayResp resp = new PayResp();
            resp.errCode = nextErrCode != null ? nextErrCode : BaseResp.ErrCode.ERR_COMM;
            resp.extData = nextExtData;
            nextErrCode = null;
            nextExtData = null;
            handler.onResp(resp);
            return true;
        };
    }

    /** For tests only: the answer the next callback intent carries. */
    public static void setNextPayResult(int errCode, String extData) {
        nextErrCode = errCode;
        nextExtData = extData;
    }
}

// Stand-in for the WeChat open SDK (pay), which has no JVM build here: WeChat's answer.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    public static class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_COMM = -1;
        public static final int ERR_USER_CANCEL = -2;
    }

    public int errCode;
}

// Stand-in for the WeChat open SDK (pay), which has no JVM build here: a request to or from WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}

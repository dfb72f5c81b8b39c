package callback;

import com.melritec.core.uitls.LogUtils;

/**
 * The answer to a request that may first be served from the cache: isFromCache tells which.
 */
public abstract class RequestCallback2<T> {

    public void onReqSuccess(boolean isFromCache, T result) {
        onReqSuccess(result);
    }

    /** The answer, for callers that don't ask whether it came from the cache. */
    public void onReqSuccess(T result) {
    }

    public void onReqFailed(int code, String message) {
        LogUtils.warn("RequestCallback2", "request failed", code, message);
    }

    /** After the answer, success or failure. */
    public void onReqFinished() {
    }
}

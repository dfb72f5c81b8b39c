package callback;

import com.melritec.core.network.TrackLogData;
import com.melritec.core.uitls.LogUtils;

/**
 * The answer to one request, on the main thread.
 */
public abstract class RequestCallback<T> {

    public abstract void onReqSuccess(T result);

    /** code is the server's error code, or the HTTP status, or -1 when no answer came. */
    public void onReqFailed(int code, String message) {
        LogUtils.warn("RequestCallback", "request failed", code, message);
    }

    /** After a success: what the network layer recorded of the request; callers may report it. */
    public void onTrackLog(TrackLogData trackLogData, T result) {
    }

    /** After the answer, success or failure. */
    public void onFinish() {
    }
}

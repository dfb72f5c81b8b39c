package callback;

/**
 * The progress and result of a file download: onProgress while bytes arrive (done is true on the
 * last call), then onReqSuccess with the file or onReqFailed with a code and message.
 */
public interface FileCallback<T> {

    void onProgress(long currentSize, long totalSize, boolean done);

    void onReqSuccess(T result);

    void onReqFailed(int errCode, String errMsg);
}

package callback;

import com.melritec.core.uitls.LogUtils;

/**
 * The answer to a stock detail request: the kept copy first when there is one (onCache), then the
 * network's (onSuccess), or a failure.
 */
public abstract class StockDetailCallback<T> {

    public void onCache(T cache) {
    }

    public void onSuccess(T netData) {
    }

    /** A later answer after onSuccess; QuoteDataCenter's requests answer through onCache and onSuccess only. */
    public void onRefreshed(T netData) {
    }

    public void onFail(String failMessage, int failCode) {
        LogUtils.warn("StockDetailCallback", "stock detail failed", failCode, failMessage);
    }
}

package callback;

import androidx.annotation.Nullable;

/**
 * Receives one quote-data request's answers: from the cache, from the data bundled with the app,
 * from the network, or the failure.
 */
public abstract class ArticleClickListener<T> {

    public abstract void onCache(@Nullable T cache);

    public abstract void onPackageData(@Nullable T packageData);

    public abstract void onNetData(@Nullable T netData);

    public abstract void onFailed(@Nullable String failMessage, int failCode);
}

package container;

import android.content.Context;

import com.melritec.common.global.entity.StockDetail;

/**
 * The page or view that shows a security's detail, as its presenter drives it (views that only
 * render the detail keep the defaults).
 */
public interface DetailView {

    default Context getContainerContext() {
        return null;
    }

    /** The detail can't be shown; ret says why (e.g. 257 restricted market, 272 unsupported). */
    default void onError(int ret) {
    }

    /** The detail arrived: (re)build the page's tabs for its template. */
    default void startShowTab(boolean forceRebuild, int tplId, boolean hasQuote, boolean hasOverview) {
    }

    /** A stock's detail arrived. */
    default void onStockDetailInited(StockDetail stockDetail) {
    }
}

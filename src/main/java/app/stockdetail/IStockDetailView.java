/*
 * Defines the contract a stock detail screen offers to its child fragments and views. Through it
 * they read the loaded stock, warrant, option and unquoted detail entities, the security info, the
 * fragment managers and the current tab or fragment. They also register PageChangeListener and
 * StockDataWatcher objects to be told of tab switches and data arrivals. Actions such as price
 * clicks, sharing, quick views, tab switching and event tracking are default no-ops, so an
 * implementer overrides only the ones its screen supports.
 */
package app.stockdetail;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.entity.WarrantDetail;
import com.melritec.market.mvp.ui.fragment.detail.DynamicStockDetailQuoteFragment;
import com.melritec.market.mvvm.entity.UnQuoteDetail;

import java.text.DecimalFormat;

import lb.quote.gateway.OptionDetailResponseOuterClass;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IStockDetailView {

    String DRAG_STOCK_PRICE_TYPE = "TYPE_DATA_DRAG_STOCK_PRICE";

    /**
     * The view may be null, so an override must handle a click that comes without a source view.
     */
    default void clickPrice(String price, @Nullable View view) {
    }

    /**
     * 关闭键盘
     */
    default void hideCustomSoftKeyboard() {
    }

    /**
     * Pair each add with removePageChangeListener when the listener's owner goes away, or the host
     * keeps holding and notifying it.
     */
    void addPageChangeListener(PageChangeListener pageChangeListener);

    void removePageChangeListener(PageChangeListener pageChangeListener);

    String getFlag();

    default void refresh() {
    }

    boolean isVAHK();

    OptionDetailResponseOuterClass.OptionDetailResponse getOptionDetail();

    UnQuoteDetail getUnQuoteStockDetail();

    int getSourceId();

    default void resetDealData() {
    }

    /**
     * 卡片分享
     */
    default void shareCard(int typeClick) {
    }

    /**
     * 获取标的编码
     */
    String getCounterId();

    /**
     * 获取标的最新价指数格式化
     */
    DecimalFormat lastDoneDecimalFormat();

    /**
     * Pair with removeStockDataWatcher, as with page listeners, so a destroyed watcher is no
     * longer called.
     */
    void addStockDataWatcher(StockDataWatcher stockDataWatcher);

    void removeStockDataWatcher(StockDataWatcher stockDataWatcher);

    /**
     * 快速展示窗口
     */
    default void openQuickView(String pageType, String counterId, String exchange) {
    }

    /**
     * 快速关闭窗口
     */
    default void closeQuickView() {
    }

    FragmentManager getFragmentManger();

    FragmentManager getQuoteFragmentManager();

    FragmentManager getOverViewFragmentManager();

    Fragment getCurrentFragment();

    WarrantDetail getWarrantDetail();

    StockDetail getStockDetail();

    boolean isSupportOptionChain();

    String getCurrentTab();

    /**
     * Both cutTab overloads do nothing by default, so a caller gets no tab change unless the
     * implementer overrides the form it uses.
     */
    default void cutTab(int index) {
    }

    default void cutTab(String tabName) {

    }

    default void onDragDataDropped(Object data, String from) {
    }

    DynamicStockDetailQuoteFragment getQuoteFragment();

    /**
     * OpenGL标识区分：有可能相同标的进入不同的页面，当前页面标识
     */
    default String getOpenGLKey() {
        // An empty key is the default for hosts that do not need to tell apart two pages showing
        // the same security.
        return "";
    }


    IBaseSecurityInfo getIBaseSecurityInfoProvide();

    default void trackEvent(@NotNull String eventName) {
    }

    default int getTpl() {
        // Defaults to 0 when the implementer does not supply a precision.
        return 0;
    }

}

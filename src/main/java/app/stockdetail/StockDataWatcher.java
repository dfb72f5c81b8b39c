/*
 * Lists the data events a stock detail screen can pass to its watchers. These are first loads of
 * stock, warrant and option detail, and pushed updates for quotes, option prices, market time and
 * market clears. It also covers trade-permission and wealth-summary results. Every method has an
 * empty default body, so a watcher overrides only the events it cares about.
 */
package app.stockdetail;

import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.entity.WarrantDetail;

import lb.push.quote.gateway.OSLQuoteDetail;
import lb.push.quote.gateway.QuoteMarketTimeOuterClass;
import lb.push.quote.gateway.QuoteOptionPriceOuterClass;
import lb.quote.gateway.MarketClearOuterClass;
import lb.quote.gateway.OptionDetailResponseOuterClass;

public interface StockDataWatcher {

    /**
     * 是否有交易权限
     */
    default void onTradeTokenAvailable(boolean isAvailable) {
    }

    /**
     * 当{@link WarrantDetail}初始化完成的时
     */
    default void onWarrantDetailInitiated(WarrantDetail warrantDetail) {
    }

    /**
     * 当{@link StockDetail}初始化完成的时
     */
    default void onStockDetailInitiated(StockDetail stockDetail) {
    }


    /**
     * 当{@link OSLQuoteDetail}盘前盘后切换的价格清空重新计算
     */
    default void onQuoteClear(StockDetail stockDetail, OSLQuoteDetail.QuoteDetail wsQuoteDetail) {

    }

    /**
     * 当标的盘前切换
     */
    default void onWsMarketTime(QuoteMarketTimeOuterClass.QuoteMarketTime.SubMarketTime pretradeSubMarketTime) {
    }


    /**
     * 标的初始化
     */
    default void onOptionDetailInitiated(OptionDetailResponseOuterClass.OptionDetailResponse optionDetailResponse) {
    }

    /**
     * 标的Option的ws实时变化
     */
    default void onWsOptionDetailUpdate(QuoteOptionPriceOuterClass.QuoteOptionPrice quoteOptionPrice) {
    }

    /**
     * 标的初quote的ws实时变化
     */
    default void onWsQuoteDetail(OSLQuoteDetail.QuoteDetail wsQuoteDetail) {

    }

    /**
     * Called with a pushed market-clear message. The parameter name points to the pre-trade
     * session.
     */
    default void onWsMarketClear(MarketClearOuterClass.MarketClear pretradeMarketClear){

    }

    /**
     * The flag tells whether the wealth summary update succeeded, so an override can keep its old
     * display on false.
     */
    default void onWealthSummaryDataUpdate(boolean updateSuccess){

    }

}

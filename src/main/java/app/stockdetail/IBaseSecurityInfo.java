package app.stockdetail;

import java.util.List;

/**
 * Prices are exposed as strings. Precision, trade status and lot size are exposed as ints.
 */
public interface IBaseSecurityInfo {
    String getSymbol();

    /**
     * 获取股票名称
     */
    String getStockName();

    /**
     * 获取交易所
     */
    String getExchange();

    /**
     * 获取今开
     */
    String getOpen();

    /**
     * 获取昨收
     */
    String getPreClose();

    String getPretradeClose();

    /**
     * The post-market close (the overnight session's previous close); "" unless an implementation overrides it.
     */
    default String getPostTradeClose() {
        return "";
    }

    /**
     * The pre/after-hours quote's last done; "" unless an implementation overrides it.
     */
    default String getPretradeLastDone() {
        return "";
    }

    /**
     * 获取最新价
     */
    String getLastDone();

    /**
     * 获取最高价
     */
    String getHigh();

    /**
     * 获取最低价
     */
    String getLow();

    /**
     * Returns 0 unless an implementation overrides it.
     */
    default int getAmountPrecision() {
        return 0;
    }

    /**
     * 获取时间戳
     */
    long getTimeStamp();

    /**
     * 获取对应精度
     */
    int getTpl();

    int getTradeStatus();

    boolean isSuspended();

    String getCurrency();

    String getSubMarket();

    int getLotSize();

    List<String> getTags();

    boolean isDelayed();

    default String getCounterName() {
        return getStockName();
    }

    default String getStockType() {
        return "";
    }

    default boolean isRealtime() {
        return !isDelayed();
    }

    default int getSubStatus2() {
        return 0;
    }
}

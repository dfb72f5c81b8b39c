/*
 * Declares a provider contract that turns a StockHold into display data (tags, labels, market
 * value, currency, profit, price and cost text), plus total assets and a holding-visibility flag.
 */
package com.melritec.common.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.melritec.common.global.entity.StockHold;

import java.math.BigDecimal;

public interface WealthDataService extends IProvider {

    String[] getStockTags(StockHold stock);

    String[] getStockLabels(StockHold stock);

    BigDecimal getStockMarketValue(StockHold stock);

    String getStockCurrency(StockHold stock);

    BigDecimal getStockProfit(StockHold stock);

    String getStockPriceText(StockHold stock);

    BigDecimal getTotalAssets();

    boolean isHoldingVisible();

    String getStockCostText(StockHold stock);
}

/*
 * Holds the market's single IChartConfigManager, created when the class loads and reached only
 * through getInstance.
 */
package com.melritec.market.config;

import chart.IChartConfigManager;

/** The market's chart settings (the one IChartConfigManager). */
public final class MarketChartConfig implements IChartConfigManager {
    private static final MarketChartConfig INSTANCE = new MarketChartConfig();

    private MarketChartConfig() {
    }

    public static MarketChartConfig getInstance() {
        return INSTANCE;
    }
}

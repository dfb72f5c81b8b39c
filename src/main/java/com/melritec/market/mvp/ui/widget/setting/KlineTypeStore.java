/*
 * Stores the chart type and sub-type chosen for a security in app preferences. Options keep their
 * own keys, so option choices and choices for other securities never overwrite each other. Each
 * getter and setter checks the counter the same way to pick the matching key.
 */
package com.melritec.market.mvp.ui.widget.setting;

import com.melritec.common.quoteCenter.QuoteUtils;

import com.melritec.market.config.MarketConfig;

import prefs.AppPreferences;

/**
 * K线选择存取
 */
public class KlineTypeStore {

    /**
     * Index counters turn a stored 50 into 0 only when it is read; the stored preference itself
     * keeps 50.
     */
    public static int getKlineType(String counterId) {
        String key = "kline_type";
        if (QuoteUtils.isOption(counterId)) {
            key = "option_kline_type";
        }
        int lastKlineType = AppPreferences.getInt(key);
        // kline type 50 falls back to the default type 0 for these counters
        if (QuoteUtils.isIndex(counterId) && lastKlineType == 50) {
            lastKlineType = 0;
        }
        return lastKlineType;
    }

    public static void setKlineType(String counterId, int type) {
        String key = "kline_type";
        if (QuoteUtils.isOption(counterId)) {
            key = "option_kline_type";
        }
        AppPreferences.putInt(key, type);
    }

    /**
     * These defaults apply when nothing is stored yet: 2 for options, 2 for non-option A-market
     * counters and 1 for other counters.
     */
    public static int getKlineSubType(String counterId, boolean isAMarket) {
        if (QuoteUtils.isOption(counterId)) {
            return AppPreferences.getInt("option_kline_sub_type", 2);
        }
        return AppPreferences.getInt("minute_kline_type", isAMarket ? 2 : 1);
    }

    /**
     * Non-option sub-types are written through MarketConfig, not directly under the key that
     * getKlineSubType reads.
     */
    public static void setKlineSubType(String counterId, int type) {
        if (QuoteUtils.isOption(counterId)) {
            AppPreferences.putInt("option_kline_sub_type", type);
        } else {
            MarketConfig.getInstance().setMinuteKlineType(type);
        }
    }

}

package com.melritec.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.melritec.common.quoteCenter.QuoteUtils;

import appcontext.AppContextHolder;

/**
 * The member's trade defaults kept on the device (order type, price type, quantity mode and the
 * order types offered, by currency or market; the quick-order and order-confirm switches; the
 * order-panel options). A symbol has custom settings once the member saved any for it.
 */
public final class TradeSettingsManager {
    private static final String FILE = "trade_settings";
    private static final TradeSettingsManager INSTANCE = new TradeSettingsManager();

    public static TradeSettingsManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private List<String> getList(String key) {
        String joined = prefs().getString(key, "");
        return TextUtils.isEmpty(joined) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(joined.split(",", -1)));
    }

    /** The market's default order type as the trade preferences offer it: 0 limit, 1 market ("MO"). */
    public int getDefaultOrderTypeIndex(String market) {
        return "MO".equals(getDefaultOrderType(market)) ? 1 : 0;
    }

    /** The order type an order of the market starts as: "LO" limit (unset) or "MO" market. */
    public String getDefaultOrderType(String market) {
        return prefs().getString("default_order_type_" + market, "LO");
    }

    public void setDefaultOrderType(String market, String type) {
        prefs().edit().putString("default_order_type_" + market, type).apply();
    }

    /** The markets that have trade defaults: the quote markets. */
    public List<String> getMarkets() {
        return new ArrayList<>(QuoteUtils.getMarkets());
    }

    /** The price an order of the market starts at: 2 market price (unset), 3 bid 1, 4 ask 1. */
    public int getDefaultOrderPriceType(String market) {
        return prefs().getInt("default_order_price_type_" + market, 2);
    }

    public void setDefaultOrderPriceType(String market, int type) {
        prefs().edit().putInt("default_order_price_type_" + market, type).apply();
    }

    /** The lots the quantity of an order of the market steps by: 1 (unset), 2 or 5. */
    public int getDefaultSubtractType(String market) {
        return prefs().getInt("default_subtract_type_" + market, 1);
    }

    public void setDefaultSubtractType(String market, int type) {
        prefs().edit().putInt("default_subtract_type_" + market, type).apply();
    }

    public String getDefaultPriceType(String symbol) {
        return prefs().getString("default_price_type_" + symbol, "");
    }

    public int getOrderQuantityMode(String currency) {
        return prefs().getInt("order_quantity_mode_" + currency, 0);
    }

    public List<String> getOrderTypes(String currency) {
        return getList("order_types_" + currency);
    }

    public List<String> getPriceTypes(String symbol) {
        return getList("price_types_" + symbol);
    }

    public List<String> getTimeInForceTypes(String currency) {
        return getList("time_in_force_" + currency);
    }

    public boolean hasCustomSetting(String symbol) {
        return prefs().getBoolean("custom_" + symbol, false);
    }

    /** An order-panel option the member switched on (max, cash, sell, empty, num_and_amount). */
    public boolean isOptionOn(String option) {
        return prefs().getBoolean("option_" + option, false);
    }

    public boolean isConfirmOrderEnabled() {
        return prefs().getBoolean("confirm_order", true);
    }

    public void setConfirmOrderEnabled(boolean enable) {
        prefs().edit().putBoolean("confirm_order", enable).apply();
    }

    public boolean isQuickOrderEnabled() {
        return prefs().getBoolean("quick_order", false);
    }

    public void setQuickOrderEnabled(boolean enable) {
        prefs().edit().putBoolean("quick_order", enable).apply();
    }

    /** The order ratios (percent of the max quantity) an order panel offers: 100, 50, 33, 25 until the member sets them. */
    public List<String> getDefaultRatioTextList() {
        return new ArrayList<>(Arrays.asList("100", "50", "33", "25"));
    }

    /** The member's most used order ratios of the market, as text. */
    public List<String> getTradeOrderMostUsedRatioTextList(String market) {
        List<String> saved = getList("most_used_ratio_" + market);
        return saved.isEmpty() ? getDefaultRatioTextList() : saved;
    }

    public void saveTradeOrderMostUsedRatioTextList(String market, List<String> ratios) {
        prefs().edit().putString("most_used_ratio_" + market, TextUtils.join(",", ratios)).apply();
    }

    /** A row of the order panel's quantity popup for the market (cash, max, sell, empty, most_used); shown until the member hides it. */
    public boolean isWarehouseRowOn(String market, String row) {
        return prefs().getBoolean("warehouse_" + row + "_" + market, true);
    }

    public void setWarehouseRowOn(String market, String row, boolean on) {
        prefs().edit().putBoolean("warehouse_" + row + "_" + market, on).apply();
    }

    /** The member's most used share quantities of the market: four slots, blank where none is set. */
    public List<String> getTradeOrderMostUsedNumTextList(String market) {
        return slots("most_used_num_" + market);
    }

    public void setTradeOrderMostUsedNumTextList(String market, List<String> quantities) {
        prefs().edit().putString("most_used_num_" + market, TextUtils.join(",", quantities)).apply();
    }

    /** The member's most used order amounts of the market: four slots, blank where none is set. */
    public List<String> getTradeOrderMostUsedAmountTextList(String market) {
        return slots("most_used_amount_" + market);
    }

    public void setTradeOrderMostUsedAmountTextList(String market, List<String> amounts) {
        prefs().edit().putString("most_used_amount_" + market, TextUtils.join(",", amounts)).apply();
    }

    private List<String> slots(String key) {
        List<String> list = getList(key);
        while (list.size() < 4) {
            list.add("");
        }
        return list;
    }
}

package com.melritec.market.mvp.ui.utils;

import com.melritec.common.manager.ConfigManager2;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.tab.StockDetailTabLayout;

import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;
import prefs.AppPreferences;

/**
 * The stock detail page's tabs: the keys a stock template shows ("quote", "overview", "ipo",
 * "finance", "wiki") and the stored default tab order ("quote_tab_order": 1 quote first, 2 overview
 * first).
 */
public final class TabUtils {

    private TabUtils() {
    }

    /**
     * A new, mutable list (callers reorder it in place). IPO templates (11, 12) open on the IPO tab,
     * options (20) and warrants (31-33) show quotes only, virtual assets (35) quotes and profile,
     * other stocks quotes, overview (where the template supports it), financials and profile.
     * hasQuote / hasOverview add the quote / overview tab where the template lacks it.
     */
    public static List<String> getTabs(int tpl, boolean hasQuote, boolean hasOverview) {
        List<String> tabs = new ArrayList<>();
        if (tpl == 11 || tpl == 12) {
            tabs.add("ipo");
            tabs.add("wiki");
        } else if (tpl == 20 || (tpl >= 31 && tpl <= 33)) {
            tabs.add("quote");
        } else if (tpl == 35) {
            tabs.add("quote");
            tabs.add("wiki");
        } else {
            tabs.add("quote");
            if (ConfigManager2.getInstance().isOverviewSupported(tpl)) {
                tabs.add("overview");
            }
            tabs.add("finance");
            tabs.add("wiki");
        }
        if (hasQuote && !tabs.contains("quote")) {
            tabs.add(0, "quote");
        }
        if (hasOverview && !tabs.contains("overview")) {
            tabs.add(tabs.indexOf("quote") + 1, "overview");
        }
        return tabs;
    }

    public static int getTabOrder() {
        return AppPreferences.getInt("quote_tab_order", 1);
    }

    public static void setTabOrder(int order) {
        AppPreferences.putInt("quote_tab_order", order);
    }

    /** The tab strip's tabs: each keeps its key as title and shows its name. */
    public static List<StockDetailTabLayout.Tab> toTabs(List<String> tabs) {
        List<StockDetailTabLayout.Tab> list = new ArrayList<>();
        for (String key : tabs) {
            list.add(new StockDetailTabLayout.Tab(key, getTabName(key)));
        }
        return list;
    }

    /** The shown name of a tab key; "" for a key the page doesn't know. */
    public static String getTabName(String key) {
        int res;
        switch (key == null ? "" : key) {
            case "quote":
                res = R.string.market_stock_detail_setting_page_quote;
                break;
            case "overview":
                res = R.string.market_stock_detail_setting_page_overview;
                break;
            case "ipo":
                res = R.string.market_stock_detail_tab_ipo;
                break;
            case "finance":
                res = R.string.market_stock_detail_tab_finance;
                break;
            case "wiki":
                res = R.string.market_stock_detail_tab_wiki;
                break;
            default:
                return "";
        }
        return AppContextHolder.getContext().getString(res);
    }
}

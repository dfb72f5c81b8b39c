package com.melritec.market.mvp.ui.widget.option;

import android.content.Context;

import com.melritec.market.R;

import java.util.Arrays;
import java.util.List;

import prefs.AppPreferences;

/**
 * How the option chain lays out its rows. Mode 0 is the T layout: calls on the left, puts on the
 * right of the strike. Mode 1 is the list layout: the filter's side ("CALL", "PUT", or "ALL" for both,
 * stacked in a double-height row) on the right only. Both are kept in the preferences.
 */
public class OptionDisplayConfig {
    private static final String KEY_MODE = "option_chain_display_mode";
    private static final String KEY_FILTER = "option_chain_display_filter";
    private static final OptionDisplayConfig INSTANCE = new OptionDisplayConfig();
    private static final List<String> COLUMNS = Arrays.asList("last_done", "change_rate", "bid", "ask");

    public static OptionDisplayConfig getInstance() {
        return INSTANCE;
    }

    public int getDisplayMode() {
        return AppPreferences.INSTANCE.getInt(KEY_MODE, 0);
    }

    public String getDisplayFilter() {
        String filter = AppPreferences.INSTANCE.getString(KEY_FILTER);
        return filter == null ? "ALL" : filter;
    }

    /** The quote fields each side shows, in order. */
    public List<String> getColumns() {
        return COLUMNS;
    }

    /** Only the T layout has a left (call) side. */
    public static boolean showLeftSide(int displayMode, String displayFilter) {
        return displayMode == 0;
    }

    public static String getFieldName(Context context, String key) {
        switch (key) {
            case "last_done":
                return context.getString(R.string.option_field_last_done);
            case "change_rate":
                return context.getString(R.string.option_field_change_rate);
            case "bid":
                return context.getString(R.string.option_field_bid);
            case "ask":
                return context.getString(R.string.option_field_ask);
            default:
                return key;
        }
    }
}

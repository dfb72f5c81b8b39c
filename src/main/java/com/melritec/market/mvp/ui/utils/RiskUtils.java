package com.melritec.market.mvp.ui.utils;

import android.content.Context;

import com.melritec.market.R;

/** Names of the risk levels (1 lowest to 5 highest) a fund requires and a member's assessment gives. */
public class RiskUtils {
    public static final RiskUtils instance = new RiskUtils();

    private RiskUtils() {
    }

    private static String levelName(Context context, int level) {
        String[] names = context.getResources().getStringArray(R.array.market_fund_risk_levels);
        return level >= 1 && level <= names.length ? names[level - 1] : context.getString(R.string.common_text_placeholder);
    }

    /** The fund's level, as the lowest a member needs. */
    public String getRequiredRiskName(Context context, int level) {
        return context.getString(R.string.market_fund_risk_required, levelName(context, level));
    }

    /** The member's assessed level. */
    public String getActualRiskName(Context context, int level) {
        return levelName(context, level);
    }
}

package com.melritec.market.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melritec.market.R;
import com.melritec.market.config.entity.AllIndicatorInfoNew;

import appcontext.AppContextHolder;
import callback.RequestCallback;

/**
 * The chart's indicators (the main and the auxiliary ones that IndicatorGroupActivity lists, by their key,
 * each with its introduction) and each one's saved parameters and lines, kept on the device. No indicator
 * carries a script (the chart engine's script interpreter is not here), so none declares parameters or lines.
 */
public final class IndicatorConfigManager {
    private static final IndicatorConfigManager INSTANCE = new IndicatorConfigManager();
    private static final String PREFS = "indicator_settings";

    private IndicatorConfigManager() {
    }

    public static IndicatorConfigManager getInstance() {
        return INSTANCE;
    }

    /** The indicator whose key is [id], or null when the chart has none such. */
    public AllIndicatorInfoNew.IndicatorInfo getIndicatorInfo(String id) {
        Context context = AppContextHolder.getContext();
        int[][] groups = {{R.array.market_chart_main_indicators, R.array.market_chart_main_indicator_intros},
                {R.array.market_chart_auxiliary_indicators, R.array.market_chart_auxiliary_indicator_intros}};
        for (int[] group : groups) {
            String[] keys = context.getResources().getStringArray(group[0]);
            for (int i = 0; i < keys.length; i++) {
                if (keys[i].equals(id)) {
                    AllIndicatorInfoNew.IndicatorInfo info = new AllIndicatorInfoNew.IndicatorInfo();
                    info.key = keys[i];
                    info.introduction_html = TextUtils.htmlEncode(context.getResources().getStringArray(group[1])[i]);
                    return info;
                }
            }
        }
        return null;
    }

    /** The options the script engine reads a script with: none are set. */
    public String getScriptOptions() {
        return new JSONObject().toJSONString();
    }

    /** The parameter values saved for indicator [id] (key to value), or null when none were saved. */
    public JSONObject getSavedParams(String id) {
        return JSON.parseObject(prefs().getString(id + ".params", null));
    }

    /** The lines saved for indicator [id] (key to {color, status}), or null when none were saved. */
    public JSONObject getSavedCharts(String id) {
        return JSON.parseObject(prefs().getString(id + ".charts", null));
    }

    public void saveIndicatorSetting(String id, JSONObject params, JSONObject charts, RequestCallback<String> callback) {
        prefs().edit()
                .putString(id + ".params", params == null ? null : params.toJSONString())
                .putString(id + ".charts", charts == null ? null : charts.toJSONString())
                .apply();
        callback.onReqSuccess(id);
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

/*
 * Holds the param and line arrays of an indicator's script and reads each entry's fields with
 * fallbacks, so callers walk getParamArray or getChartArray and pass each JSONObject back to these
 * getters.
 */
package com.melritec.market.config

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

/**
 * What an indicator's script declares, as the chart engine parses it: its params
 * ({key, name, min, max, default, hidden}) and its lines ({key, name, color, show, hidden}).
 */
class IndicatorScriptConfig(
    private val params: JSONArray? = null,
    private val charts: JSONArray? = null
) {
    fun getParamArray(): JSONArray? = params

    fun getChartArray(): JSONArray? = charts

    /**
     * True only when params is non-null and holds at least one entry.
     */
    fun hasParams(): Boolean = !params.isNullOrEmpty()

    fun hasCharts(): Boolean = !charts.isNullOrEmpty()

    fun getParamKey(param: JSONObject): String = param.getString("key") ?: ""

    /**
     * Falls back to the key when "name" is absent, so {key: "N"} is named "N".
     */
    fun getParamName(param: JSONObject): String = param.getString("name") ?: getParamKey(param)

    /**
     * getIntValue gives 0 for an absent "max", so a param without bounds reads min 0 and max 0.
     */
    fun getParamMax(param: JSONObject): Int = param.getIntValue("max")

    fun getParamMin(param: JSONObject): Int = param.getIntValue("min")

    fun getParamDefault(param: JSONObject): Int = param.getIntValue("default")

    fun isParamHidden(param: JSONObject): Boolean = param.getBooleanValue("hidden")

    fun getChartKey(chart: JSONObject): String = chart.getString("key") ?: ""

    fun getChartName(chart: JSONObject): String = chart.getString("name") ?: getChartKey(chart)

    fun getChartColor(chart: JSONObject): String = chart.getString("color") ?: ""

    /**
     * An absent "show" counts as shown, since getBoolean returns null and the elvis gives true.
     */
    fun isChartShown(chart: JSONObject): Boolean = chart.getBoolean("show") ?: true

    fun isChartHidden(chart: JSONObject): Boolean = chart.getBooleanValue("hidden")
}

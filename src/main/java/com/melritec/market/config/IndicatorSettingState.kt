/*
 * Keeps the editable params and line styles of an indicator's setting page. Construction copies
 * the saved entries, and initParams and initCharts add the script's defaults for any keys still
 * missing. The setters change single entries, while canReset and reset compare against or restore
 * the defaults. Both walk only the script's param and chart arrays, so keys the script lacks are
 * never checked or reset.
 */
package com.melritec.market.config

import com.alibaba.fastjson.JSONObject

/**
 * The values being edited on an indicator's setting page: params (key to value) and lines
 * (key to {color, status}), started from the saved ones and filled up with the script's defaults.
 */
class IndicatorSettingState(
    savedParams: JSONObject? = null,
    savedCharts: JSONObject? = null
) {
    /**
     * Fresh maps, so adding or replacing keys here leaves the passed-in saved maps unchanged.
     */
    private val params = JSONObject().apply { savedParams?.let { putAll(it) } }
    private val charts = JSONObject().apply { savedCharts?.let { putAll(it) } }

    fun getParams(): JSONObject = params

    fun getCharts(): JSONObject = charts

    fun isParamsEmpty(): Boolean = params.isEmpty()

    fun isChartsEmpty(): Boolean = charts.isEmpty()

    /** A param of the script with no saved value takes its default. */
    fun initParams(config: IndicatorScriptConfig) {
        // Only missing keys are filled, so saved values survive; resetParams overwrites them
        // instead.
        eachParam(config) { key, param -> if (!params.containsKey(key)) params[key] = config.getParamDefault(param) }
    }

    /** A line of the script with nothing saved takes its colour and shown state. */
    fun initCharts(config: IndicatorScriptConfig) {
        eachChart(config) { key, chart -> if (!charts.containsKey(key)) charts[key] = defaultLine(config, chart) }
    }

    fun getParamValue(key: String): Any? = params[key]

    fun setParamValue(key: String, value: Int) {
        params[key] = value
    }

    fun getLineColor(key: String): String = charts.getJSONObject(key)?.getString("color") ?: ""

    fun setLineColor(key: String, color: String) {
        line(key)["color"] = color
    }

    /**
     * A line with no entry or no status counts as shown.
     */
    fun isLineChecked(key: String): Boolean = charts.getJSONObject(key)?.getBoolean("status") ?: true

    fun setLineStatus(key: String, status: Boolean) {
        line(key)["status"] = status
    }

    fun canResetParams(config: IndicatorScriptConfig): Boolean {
        var changed = false
        // Saved {"N": 20} against a default of 14 gives true.
        eachParam(config) { key, param -> if (params.getIntValue(key) != config.getParamDefault(param)) changed = true }
        return changed
    }

    fun canResetCharts(config: IndicatorScriptConfig): Boolean {
        var changed = false
        // A line missing from charts (null) never equals its default, so it counts as changed.
        eachChart(config) { key, chart -> if (charts.getJSONObject(key) != defaultLine(config, chart)) changed = true }
        return changed
    }

    fun resetParams(config: IndicatorScriptConfig) {
        eachParam(config) { key, param -> params[key] = config.getParamDefault(param) }
    }

    fun resetCharts(config: IndicatorScriptConfig) {
        eachChart(config) { key, chart -> charts[key] = defaultLine(config, chart) }
    }

    /**
     * Whole-map equality, so a null other is false.
     */
    fun isSameParams(other: JSONObject?): Boolean = other == params

    fun isSameCharts(other: JSONObject?): Boolean = other == charts

    /**
     * Creates and stores an empty line on demand, so its absent field falls back in the getters
     * ("" colour, shown).
     */
    private fun line(key: String): JSONObject = charts.getJSONObject(key) ?: JSONObject().also { charts[key] = it }

    private fun defaultLine(config: IndicatorScriptConfig, chart: JSONObject) =
        JSONObject().apply {
            put("color", config.getChartColor(chart))
            put("status", config.isChartShown(chart))
        }

    private fun eachParam(config: IndicatorScriptConfig, action: (String, JSONObject) -> Unit) {
        // Entries that are not JSON objects are skipped, and a null array runs nothing.
        config.getParamArray()?.forEach { (it as? JSONObject)?.let { param -> action(config.getParamKey(param), param) } }
    }

    private fun eachChart(config: IndicatorScriptConfig, action: (String, JSONObject) -> Unit) {
        config.getChartArray()?.forEach { (it as? JSONObject)?.let { chart -> action(config.getChartKey(chart), chart) } }
    }
}

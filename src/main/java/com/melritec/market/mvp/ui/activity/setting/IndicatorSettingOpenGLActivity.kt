/*
 * Shows an editor for one chart indicator's numeric parameters and line settings, with Save and
 * two Reset actions. initViews looks the indicator up by id, then runs parseScript and
 * bindIndicator in that order in one coroutine. parseScript turns the indicator's script into
 * indicatorConfig, loads saved values into settingsState and takes JSON snapshots of the starting
 * state. bindIndicator builds one row per visible parameter or line. Each row edit writes into
 * settingsState and refreshes the Reset and Save buttons. Save is enabled while the state differs
 * from the snapshots.
 */
package com.melritec.market.mvp.ui.activity.setting

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.kotlin.extends_.launchOnUi as launchOnMain
import com.melritec.common.utils.ColorUtils
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.webview.LBWebView
import com.melritec.common.webview.WebViewUtils
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.lib.lbcharts.ChartsLib
import com.melritec.market.R
import com.melritec.market.config.IndicatorConfigManager
import com.melritec.market.config.IndicatorScriptConfig
import com.melritec.market.config.IndicatorSettingState
import com.melritec.market.config.entity.AllIndicatorInfoNew
import com.melritec.market.mvp.ui.widget.setting.ItemIndicatorSettingLine
import com.melritec.market.mvp.ui.widget.setting.ItemIndicatorSettingNew
import com.melritec.market.mvp.ui.widget.stockDetail.ColorPickerDialog
import com.melritec.market.util.WarrantCalculator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Route(path = "/market/setting/opengl")
class IndicatorSettingOpenGLActivity : BaseIndicatorSettingActivity() {
    companion object {
        private const val TAG = "IndicatorSettingOpenGLA"
    }

    /**
     * Each view is resolved lazily through bindView, and the getters below unwrap the Lazy, so
     * nothing is looked up before the layout is set.
     */
    private val titleLazy:Lazy<TextView> = bindView(R.id.title)
    private val paramsContainerLazy:Lazy<LinearLayout> = bindView(R.id.ll_indicator_params)
    private val chartsContainerLazy:Lazy<LinearLayout> = bindView(R.id.ll_indicator_charts)
    private val indicatorLayoutLazy:Lazy<RelativeLayout> = bindView(R.id.rl_indicator)
    private val lineLayoutLazy:Lazy<RelativeLayout> = bindView(R.id.rl_line)
    private val resetIndicatorLazy:Lazy<TextView> = bindView(R.id.tv_reset_indicator)
    private val resetLineLazy:Lazy<TextView> = bindView(R.id.tv_reset_line)
    private val saveLazy:Lazy<TextView> = bindView(R.id.tv_save)
    private val titleBarLeftLazy:Lazy<View> = bindView(R.id.title_bar_left)
    private val usageWebLazy:Lazy<LBWebView> = bindView(R.id.usage_web)
    private val klineSetLineLazy:Lazy<TextView> = bindView(R.id.tv_kline_set_line)
    private val paramsContainer: LinearLayout
        get() = paramsContainerLazy.value
    private val chartsContainer: LinearLayout
        get() = chartsContainerLazy.value
    private val indicatorLayout: RelativeLayout
        get() = indicatorLayoutLazy.value
    private val lineLayout: RelativeLayout
        get() = lineLayoutLazy.value
    private val titleBarLeft: View
        get() = titleBarLeftLazy.value
    private val klineSetLine: TextView
        get() = klineSetLineLazy.value
    private val resetIndicatorView:TextView
        get() = resetIndicatorLazy.value
    private val resetLineView: TextView
        get() = resetLineLazy.value
    private val saveView:TextView
        get() = saveLazy.value
    private val titleView:TextView
        get() = titleLazy.value
    /**
     * Baseline copies of the params and charts taken at the end of parseScript. updateSaveState
     * compares the live state against them, and they stay null when the script is empty.
     */
    private var paramsJson: JSONObject? = null
    private var chartsJson: JSONObject? = null

    /**
     * Filled by ARouter from the route extra named "id". It keys the indicator lookup, the saved
     * params and charts, and the save request.
     */
    @Autowired(name = "id")
    @JvmField
    var id = "0"

    //指标设置项状态
    internal var settingsState = IndicatorSettingState()
    /**
     * Empty until parseScript replaces it with the script's "params" and "charts" arrays. Every
     * populate and reset call reads it.
     */
    private var indicatorConfig = IndicatorScriptConfig()
    /**
     * Set true when a save starts and false again only on failure. While it is true, the color
     * picker gets an empty string instead of the row's starting color.
     */
    private var isSaving = false


    /**
     * The Reset button for lines is enabled only when settingsState reports that the charts can be
     * reset against the current config.
     */
    private fun updateResetLineState() {
        resetLineView.isEnabled = settingsState.canResetCharts(indicatorConfig)
    }

    /**
     * The same check as for lines, applied to the parameter section.
     */
    private fun updateResetIndicatorState() {
        resetIndicatorView.isEnabled = settingsState.canResetParams(indicatorConfig)
    }

    private val usageWebView
        get() = usageWebLazy.value

    private fun updateSaveState() {
        // Save is enabled when either the params or the charts no longer match their baseline, so
        // an edit in just one section is enough.
        saveView.isEnabled = !settingsState.isSameParams(paramsJson) || !settingsState.isSameCharts(chartsJson)
    }
    /**
     * Holds the script engine's parsed output. It is null until parseScript runs or when the
     * script is empty, and bindIndicator hides Save in that case.
     */
    private var scriptJson: JSONObject? = null

    private fun parseScript(indicatorData: AllIndicatorInfoNew.IndicatorInfo) {
        // On an empty script, this returns with no parsing done. The config, state and snapshots
        // keep their defaults, so both sections end up hidden or empty.
        if (TextUtils.isEmpty(indicatorData.script)) return
        // The engine takes the script text, the manager's script options and the current language,
        // and returns a JSON string.
        val jsonResult = ChartsLib.getInstance().getScriptEngine().parseIndicatorScript(
            indicatorData.script,
            IndicatorConfigManager.getInstance().getScriptOptions(),
            LanguageUtils.getLanguage()
        )
        scriptJson = JSON.parseObject(jsonResult)
        LogUtils.log(TAG, "indicatorId:$id ${scriptJson?.toString()}")
        //出始化数据
            settingsState = IndicatorSettingState(
                IndicatorConfigManager.getInstance().getSavedParams(id),
                IndicatorConfigManager.getInstance().getSavedCharts(id)
            )
        // Missing "params" or "charts" keys give null arrays, which the populate methods treat as
        // nothing to show.
        indicatorConfig.let{
            indicatorConfig = IndicatorScriptConfig(
                scriptJson?.getJSONArray("params"),
                scriptJson?.getJSONArray("charts"))

            // The state is first built from saved values, then initialized against the config. The
            // snapshots must be taken only after this step so they match what the rows will show.
            settingsState.initParams(indicatorConfig)
            settingsState.initCharts(indicatorConfig)
            //深拷贝使用json字符串
            paramsJson = JSON.parseObject(settingsState.getParams().toString())
            // The charts baseline is copied in the same way as the params just above.
            chartsJson = JSON.parseObject(settingsState.getCharts().toString())
        }
    }


    /**
     * dividerShow is true for the last row, and the row is told to show its divider only when it
     * is false, so the last row has no divider.
     */
    private fun createParamItem(paramsItem: JSONObject, dividerShow: Boolean = true): ItemIndicatorSettingNew {
        val itemIndicatorNew = LayoutInflater.from(this).inflate(R.layout.item_indicator_params_setting, null, false) as ItemIndicatorSettingNew
        val key = indicatorConfig.getParamKey(paramsItem)
        itemIndicatorNew.setDividerShow(!dividerShow)
        itemIndicatorNew.setMaxValue(indicatorConfig.getParamMax(paramsItem))
        itemIndicatorNew.setMinValue(indicatorConfig.getParamMin(paramsItem))
        // The stored value is parsed as a number and truncated by toInt. For example, 14.7 becomes
        // 14.
        itemIndicatorNew.initValue(NumberUtils2.parseNumber(settingsState.getParamValue(key)).toInt())
        itemIndicatorNew.setName(indicatorConfig.getParamName(paramsItem))
        // Every change stores the row's value under the param key, then re-checks whether Reset
        // and Save should be enabled.
        itemIndicatorNew.setOnStatusValueChangeListener(object : ItemIndicatorSettingNew.OnStatusValueChangeListener {
            override fun onValueChanged() {
                settingsState.setParamValue(key, itemIndicatorNew.getValue())
                updateResetIndicatorState()
                updateSaveState()
            }
        })
        return itemIndicatorNew
    }

    /**
     * initColor is captured once, when the row is created. Later picks update settingsState but
     * not this captured value.
     */
    private fun createLineItem(chartJsonObject: JSONObject, lastItem: Boolean = false): ItemIndicatorSettingLine {
        val itemIndicatorLine = LayoutInflater.from(this).inflate(R.layout.item_indicator_line_setting, null, false) as ItemIndicatorSettingLine
        val key = indicatorConfig.getChartKey(chartJsonObject)
        val name = indicatorConfig.getChartName(chartJsonObject)
        val initColor = settingsState.getLineColor(key)
        itemIndicatorLine.setName(name)
        // The state color is normalized by ColorUtils.toColorString before Color.parseColor turns
        // it into an int for the swatch.
        itemIndicatorLine.setCircleColor(Color.parseColor((ColorUtils.toColorString(initColor))))
        itemIndicatorLine.setCheckboxVisible(View.VISIBLE)
        itemIndicatorLine.setItemChecked(settingsState.isLineChecked(key))
        itemIndicatorLine.setDividerShow(!lastItem)
        itemIndicatorLine.setColorPicker {
            val colorPicker = ColorPickerDialog
            // The picker gets the current color as its first argument. As its second it gets the
            // color the row started with, or an empty string while a save is in flight.
            val color = if (isSaving) "" else initColor
            // The swatch shows the color converted by WarrantCalculator.convertColor, while
            // settingsState stores the unconverted colorHex.
            colorPicker.newInstance(settingsState.getLineColor(key), color) { colorHex ->
                itemIndicatorLine.setCircleColor(Color.parseColor(ColorUtils.toColorString(WarrantCalculator.convertColor(colorHex))))
                settingsState.setLineColor(key,colorHex)
                updateResetLineState()
                updateSaveState()
            }.show(supportFragmentManager, colorPicker.javaClass.simpleName)
        }
        // Toggling the checkbox stores the row's status under the chart key and refreshes both
        // buttons.
        itemIndicatorLine.setOnStatusValueChangeListener(object : ItemIndicatorSettingLine.OnStatusValueChangeListener {
            override fun onStatusChanged() {
                settingsState.setLineStatus(key,itemIndicatorLine.status)
                updateResetLineState()
                updateSaveState()
            }
        })
        return itemIndicatorLine
    }

    /**
     * 指标参数设置
     */
    private fun populateParams() {
        // Clearing first lets the Reset button call this again without duplicating rows.
        paramsContainer.removeAllViews()
        try {
            if (indicatorConfig.getParamArray() == null) return
            // This is the index of the last array entry, hidden ones included. With 3 params it is
            // 2, and if entry 2 is hidden, no visible row is treated as last.
            val paramsCount = (indicatorConfig.getParamArray()?.size ?: 0) - 1
            indicatorConfig.getParamArray()?.forEachIndexed { index, paramItem ->
                paramItem as JSONObject
                // Hidden params get no row, but they still count toward the index used for the
                // last-row check.
                if (indicatorConfig.isParamHidden(paramItem)) {
                    return@forEachIndexed
                }
                val itemView = createParamItem(paramItem, index == paramsCount)
                // Every row gets full width and a fixed height of 52dp.
                val params = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(this, 52f)
                )
                paramsContainer.addView(itemView, params)
            }
        } catch (e: Exception) {
            // Any exception, such as an element that is not a JSONObject, stops the loop. Rows
            // added before it stay in place.
            e.printStackTrace()
        }
    }

    /**
     * 线类设置
     */
    private fun populateLines() {
        chartsContainer.removeAllViews()
        try {
            // The last index is worked out the same way as for params, so a hidden or keyless
            // final entry leaves every visible row with its divider.
            val chartsCount = (indicatorConfig.getChartArray()?.size ?: 0) - 1
            indicatorConfig.getChartArray()?.forEachIndexed { index, chartItem ->
                chartItem as JSONObject
                if (indicatorConfig.isChartHidden(chartItem)) {
                    return@forEachIndexed
                }
                // Charts without a key are skipped because the key is what reads and writes their
                // color and status in settingsState.
                if (indicatorConfig.getChartKey(chartItem).isEmpty()) return@forEachIndexed
                val itemView = createLineItem(chartItem, index == chartsCount)
                val params = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(this, 52f)
                )
                chartsContainer.addView(itemView, params)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_indicator_setting_opengl
    }

    override fun initViews() {
        // The usage web view is set up before any HTML is loaded into it in loadIntroHtml.
        WebViewUtils.initWebView(usageWebView, true)
        titleBarLeft.setOnClickListener {
            finish()
        }
        // Resetting changes only settingsState, so the rows are rebuilt to show the reset values
        // before the buttons are re-evaluated.
        resetIndicatorView.setOnClickListener {
            settingsState.resetParams(indicatorConfig)
            populateParams()
            updateResetIndicatorState()
            updateSaveState()
        }
        // This mirrors the parameter reset for the line section.
        resetLineView.setOnClickListener {
            settingsState.resetCharts(indicatorConfig)
            populateLines()
            updateResetLineState()
            updateSaveState()
        }
        saveView.setOnClickListener {
            saveSettings()
        }

        // An unknown id closes the screen at once, and the parsing coroutine never starts.
        val indicator = IndicatorConfigManager.getInstance().getIndicatorInfo(id)
        if (indicator == null) {
            finish()
            return
        } else {
            titleView.text = indicator.key
        }

        // lifecycleScope ties this work to the activity. bindIndicator is launched only after
        // parseScript returns, because the rows read the config and state that parseScript fills.
        lifecycleScope.launch {
            parseScript(indicator)
            launchOnMain {
                bindIndicator(indicator)
            }
        }
    }

    /**
     * 数据填充到布局
     */
    internal fun bindIndicator(indicatorData: AllIndicatorInfoNew.IndicatorInfo) {
        //脚本为空，隐藏保存按钮
        if (scriptJson == null || scriptJson.isNullOrEmpty()) {
            // With no parsed script, there is nothing to save, so the Save button is removed from
            // the layout.
            saveView.visibility = View.GONE
        }
        populateParams()
        populateLines()
        // Eight values give x and y radii for the four corners, so both containers get 8dp
        // rounding on every corner.
        val raduis = DensityUtils.dp2pxF( 8f)
        paramsContainer.background =
            DrawableUtils.createDrawable(
                R.color.front_bg_color_1,
                floatArrayOf(
                    raduis, raduis,
                    raduis, raduis, raduis, raduis, raduis, raduis
                )
            )
        chartsContainer.background =
            DrawableUtils.createDrawable(
                R.color.front_bg_color_1,
                floatArrayOf(
                    raduis, raduis,
                    raduis, raduis, raduis, raduis, raduis, raduis
                )
            )

        // A section is hidden when either the state or the config has nothing for it.
        if (settingsState.isParamsEmpty() || !indicatorConfig.hasParams()) {
            indicatorLayout.visibility = View.GONE
        }
        if (settingsState.isChartsEmpty() || !indicatorConfig.hasCharts()) {
            lineLayout.visibility = View.GONE
        }
        // The buttons are first evaluated here, after the rows exist and the state is initialized.
        updateResetIndicatorState()
        updateResetLineState()
        updateSaveState()
        loadIntroHtml(indicatorData)
    }

    private fun loadIntroHtml(indicatorData: AllIndicatorInfoNew.IndicatorInfo) {
        // The template is read on the IO dispatcher, and only the WebView call is handed back
        // through launchOnMain.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Read the HTML template from assets
                val inputStream = context.assets.open("indicator_template.html")
                val htmlTemplate = inputStream.bufferedReader().use { it.readText() }
                inputStream.close()

                // Replace the placeholders with actual content
                val resultStr = htmlTemplate
                    .replace("{{introContent}}", indicatorData.introduction_html)
                    .replace("{{usageContent}}", indicatorData.usage_html)
                LogUtils.log("resultStr:${resultStr}")
                launchOnMain {
                    usageWebView.apply {
                        // With a null base URL and utf-8 encoding, the page is shown from the
                        // in-memory string.
                        loadDataWithBaseURL(null, resultStr, "text/html", "utf-8",null)
                    }
                }
            } catch (e: Exception) {
                // Any failure to read or fill the template is only printed, and the web view is
                // left as it was.
                e.printStackTrace()
            }
        }
    }

    override fun saveIndicators() {

    }

    /**
     * The flag is raised before the request starts. Success closes the screen. Failure lowers the
     * flag on the UI thread and shows the error message only when it is not empty.
     */
    private fun saveSettings() {
        isSaving = true
        IndicatorConfigManager.getInstance().saveIndicatorSetting(id,settingsState.getParams(),settingsState.getCharts(),object : callback.RequestCallback<String>() {
            override fun onReqSuccess(result: String?) {
                finish()
            }

            override fun onReqFailed(errorCode: Int, errorMsg: String?) {
                runOnUiThread {
                    isSaving = false
                    if (!errorMsg.isNullOrEmpty()) Toast.makeText(this@IndicatorSettingOpenGLActivity, errorMsg, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}

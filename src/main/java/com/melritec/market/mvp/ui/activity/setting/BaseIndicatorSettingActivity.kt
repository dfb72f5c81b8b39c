/*
 * Base for indicator settings screens. initParams gets the shared chart config manager and an
 * input keyboard controller. bindEditText makes a focused field attach and show that keyboard, and
 * onPause asks the subclass to save through saveIndicators. The two value helpers read integers
 * from setting items for that save.
 */
package com.melritec.market.mvp.ui.activity.setting

import android.view.View
import android.widget.EditText
import chart.IChartConfigManager
import com.melritec.common.base.FBaseActivity
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.uiLib.keyboard.InputControlState
import com.melritec.core.uitls.CollectionUtils
import com.melritec.market.config.MarketChartConfig
import com.melritec.market.mvp.ui.widget.setting.ItemIndicatorSettingNew as ItemIndicatorSetting

abstract class BaseIndicatorSettingActivity : FBaseActivity<BasePresenter<*>>() {
    /*曲线指示器配置类*/
    protected lateinit var iChartConfigManager: IChartConfigManager

    /*输入键盘控制*/
    protected lateinit var keyboardUtil: InputControlState

    /**
     * Both lateinit fields are set only here, so subclasses must not use them before initParams
     * has run.
     */
    override fun initParams() {
        iChartConfigManager = MarketChartConfig.getInstance()
        keyboardUtil = InputControlState(this)
    }

    private fun onInputFocusChanged(
        input: EditText,
        view: View,
        hasFocus: Boolean
    ) {
        // Only gaining focus acts; losing focus leaves the keyboard attached to the last field.
        if (hasFocus) {
            keyboardUtil.attach(input)
            keyboardUtil.showKeyboard()
        }
    }

    /**
     * 属性输入绑定
     */
    protected fun bindEditText(vararg params: EditText) {
        if (CollectionUtils.isEmpty(params)) return
        for (inputParam in params) {
            // Replaces any focus listener already set on that EditText.
            inputParam.setOnFocusChangeListener { v, hasFocus ->
                onInputFocusChanged(inputParam, v, hasFocus)
            }
        }
    }

    /**
     * 统一的页面保存指标方法
     */
    abstract fun saveIndicators()

    /**
     * Runs on every pause, not only on exit, so saveIndicators may be called many times in one
     * visit.
     */
    override fun onPause() {
        super.onPause()
        saveIndicators()
    }

    /**
     * Returns one value per item in argument order, so callers can read results by position; no
     * items gives an empty list.
     */
    protected fun getInputValues(
        vararg items: ItemIndicatorSetting
    ): List<Int> {
        val values = mutableListOf<Int>()
        if (CollectionUtils.isEmpty(items)) return values
        for (item in items) {
            values.add(item.getInputValue())
        }
        return values
    }

    /**
     * Same shape as getInputValues but reads getValue from each item.
     */
    protected fun getValues(
        vararg items: ItemIndicatorSetting
    ): List<Int> {
        val values = mutableListOf<Int>()
        if (CollectionUtils.isEmpty(items)) return values
        for (item in items) {
            values.add(item.getValue())
        }
        return values
    }

}

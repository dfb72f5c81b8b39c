/*
 * Trigger-price input for profit or loss orders that can switch between an absolute price and a
 * percentage. It reuses the stop-loss price input from its parent class and overrides the layout,
 * step buttons, decimal count and value setting. Percent mode, switched by setPercent, decides
 * which path each override takes. In percent mode the field shows a "+" prefix for profit (type 1)
 * or "-" for loss, steps by 1 with two decimals, and gets a lower ceiling on one side depending on
 * the counter.
 */
package com.melritec.mdtrade.widget.deal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.common.utils.FontUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.mdtrade.utils.SessionUtils
import com.melritec.mdtrade.widget.normal.DealStopLossPriceInputView
import com.melritec.trade.R
import unnamed.setVisible

class DealProfitLossTriggerOptionPriceView(context: Context, attrs: AttributeSet?) :
    DealStopLossPriceInputView(context, attrs) {
    init {
        // Minus and plus share one tag-style background.
        R.drawable.trade_bg_tag_color_raduis_17.let {
            setMinusPlusBackgroundResId(it, it)
        }
    }

    var type: Int = 1//1--盈利触发价  其他--亏损触发价
    private var percentMode = false

    /**
     * A disabled minus button is made unclickable and shows its disabled drawable rather than
     * being hidden.
     */
    override fun enableMinus(enable: Boolean) {
        ibMinus?.run {
            isClickable = enable
            if (enable) {
                setImageDrawable(minusDrawable)
            } else {
                setImageDrawable(minusDisableDrawable)
            }
        }
    }

    override fun inflate(context: Context?): View {
        return LayoutInflater.from(context).inflate(
            R.layout.trade_view_deal_profit_loss_trigger_option_price,
            this,
            true
        )
    }

    override fun initViews() {
        super.initViews()
        tvSuffix.typeface = FontUtils.getTypeface()
        setHintString(context.getString(R.string.market_please_input_trigger_price))
        isFocusable = true
        isFocusableInTouchMode = true
        // Loads the current deal info from the interface and lays out the input once the views
        // exist.
        refreshInfoData(iDealStockInterface.getDealInfo())
        refreshInputLayout(true)
    }

    override fun refreshInfoData(dealInfoBean: DealInfoBean?) {
        super.refreshInfoData(dealInfoBean)
        // Runs after the parent refresh, so this background setting is the one that remains.
        setMinusPlusBackground(true)
    }

    override fun getDecimalCount(): Int {
        // Percentages always use two decimals, while price mode keeps the parent's precision.
        return if (percentMode) 2 else super.getDecimalCount()
    }

    /**
     * 切换百分比模式 设置显示符号 并重置输入范围
     */
    fun setPercent(isPercent: Boolean) {
        percentMode = isPercent
        // Hint and maximum are recomputed only here. A later setTypeUi changes the prefix but
        // keeps the previous hint and limit until setPercent runs again.
        refreshHintAndMax()
        inputEt.setPrefix(textSymbol)
    }

    private fun refreshHintAndMax() {
        if (percentMode) {
            // The 99.99 cap goes to profit when this check is false and to loss when it is true.
            // The other side keeps 9999999.9999, the same limit as price mode.
            val isPercentCounter = DealCalcHelper.isLongPosition(iDealStockInterface.getCounterId())
            if (type == 1) {
                setHintString(context.getString(R.string.market_please_input_profit_trigger_percent))
                mMaxValue = if (!isPercentCounter) {
                    99.99
                } else {
                    9999999.9999
                }
            } else {
                setHintString(context.getString(R.string.market_please_input_loss_trigger_percent))
                mMaxValue = if (isPercentCounter) {
                    99.99
                } else {
                    9999999.9999
                }
            }
        } else {
            setHintString(context.getString(R.string.market_please_input_trigger_price))
            mMaxValue = 9999999.9999
        }
        tvSuffix.setVisible(percentMode)
    }

    /**
     * 根据交易类型 盈利亏损 设置显示符号
     */
    fun setTypeUi(type: Int) {
        this.type = type
        inputEt.setPrefix(textSymbol)
    }

    override fun addStep(dealInfoBean: DealInfoBean?) {
        if (percentMode) {
            // Adds one to the typed text without using the parent's price step, so "5.5" becomes
            // 6.5.
            mValue = NumberUtils.add(inputEt.text.toString(),"1")
        } else {
            super.addStep(dealInfoBean)
        }
    }

    override fun subStep(dealInfoBean: DealInfoBean?) {
        if (percentMode) {
            val sub = NumberUtils.subtract(inputEt.text.toString(),"1")
            // The result is clamped at zero, so "0.4" would give -0.6 and becomes 0.0.
            mValue = if (sub < 0) 0.0 else sub
        } else {
            super.subStep(dealInfoBean)

        }
    }

    fun setValueByLotSize(value: Double){
        // Percent values are set as given, while prices first pass through
        // SessionUtils.adjustToValidPrice with the deal's bid_sizes and counterId.
        if (percentMode){
            setValue(value)
        }else{
            val dealInfoBean = this.dealInfoBean
            setValue(
                SessionUtils.adjustToValidPrice(dealInfoBean?.bid_sizes, counterId, value))
        }
    }

    fun setTextColor(color:Int){
        tvSuffix.setTextColor(color)
        inputEt.setTextColor(color)
    }

    /**
     * Empty in price mode, so switching percent mode off also clears the prefix.
     */
    private val textSymbol: String
        get() = if (percentMode) {
            symbol
        } else {
            ""
        }

    val symbol: String
        get() {
            return if (type == 1) {
                "+"
            } else {
                "-"
            }
        }
}

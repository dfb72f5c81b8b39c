/*
 * Displays a stock's market value with an optional description, currency label, unit and a tips
 * icon. initData sets all state and refreshes every part; updateMarketValue later changes only the
 * number and the currency label. Formatting goes through MarketUtils, using a minimum-value
 * variant when minValue is positive. Tapping the icon logs a click and opens a conversion dialog
 * with the current values.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.melritec.common.utils.track.TrackUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.stockDetail.param.MarketValueConversionDialog
import com.melritec.market.mvvm.utils.MarketUtils

class StockMarketValueView : ConstraintLayout {

    private var descView: TextView? = null
    private var totalView: TextView? = null
    private var currencyView: TextView? = null
    private var unitView: TextView? = null
    private var tipsIcon: ImageView? = null

    /**
     * 市值最小值，大于 0 时按最小值格式化市值
     */
    private var minValue = 0.0
    /**
     * Zero counts as no value: it hides the currency label, and in initData the tips icon too.
     */
    private var marketValue = 0.0

    /**
     * 货币单位
     */
    var currency: String? = null
        private set
    private var counterId: String? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.stock_market_value_view, this, true)
        descView = findViewById(R.id.tv_value_desc)
        totalView = findViewById(R.id.tv_market_value_total)
        currencyView = findViewById(R.id.tv_market_value_currency)
        unitView = findViewById(R.id.tv_market_value_unit)
        tipsIcon = findViewById(R.id.img_market_value_tips)
    }

    /**
     * The listener is attached even when the icon is hidden, and it keeps the fragmentManager
     * given here.
     */
    private fun setImageTipsClickListener(show: Boolean = true, fragmentManager: FragmentManager? = null) {
        tipsIcon?.visibility = if (show) View.VISIBLE else View.GONE
        tipsIcon?.setOnClickListener {
            onTipsClicked(fragmentManager)
        }
    }

    /**
     * The click is tracked every time; without a fragmentManager no dialog is shown.
     */
    private fun onTipsClicked(fragmentManager: FragmentManager?) {
        TrackUtils.trackClick("overview-top", "market-cap", counterId)
        fragmentManager?.let {
            MarketValueConversionDialog.showWithMinValue(it, counterId, currency, marketValue, minValue)
        }
    }

    private fun refreshMarketValue() {
        if (minValue > 0) {
            MarketUtils.setMarketValueWithMin(totalView, unitView, marketValue, minValue)
        } else {
            MarketUtils.setMarketValue(totalView, unitView, marketValue)
        }
    }

    private fun setCurrency(show: Boolean) {
        currencyView?.visibility = if (show) View.VISIBLE else View.GONE
        currencyView?.text = currency
    }

    private fun setDesc(desc: String? = null) {
        descView?.visibility = if (desc.isNullOrEmpty()) View.GONE else View.VISIBLE
        descView?.text = desc
    }

    fun initData(counterId: String?, marketValue: Double = 0.0, desc: String? = null, currency: String? = "",
                 showCurrencyTips: Boolean = true, fragmentManager: FragmentManager? = null, minValue: Double = 0.0) {
        this.counterId = counterId
        this.currency = currency
        this.marketValue = marketValue
        this.minValue = minValue
        setDesc(desc)
        refreshMarketValue()
        // E.g. marketValue 0.0 hides both the currency and the icon, while 1.5e9 with
        // showCurrencyTips false shows the currency but hides the icon.
        setCurrency(!(this.marketValue == 0.0))
        setImageTipsClickListener(!(this.marketValue == 0.0) && showCurrencyTips, fragmentManager)
    }

    /**
     * Writes raw text, bypassing MarketUtils formatting; the next initData, or an
     * updateMarketValue with a changed value, overwrites it.
     */
    fun setMarketValueStr(valueStr: String?, unitStr: String?) {
        totalView?.text = valueStr
        unitView?.text = unitStr
    }

    fun setMaxValueWidth(width: Float) {
        totalView?.maxWidth = DensityUtils.dp2px(width)
    }

    /**
     * An equal value returns early with no reformatting. Only the currency label follows the new
     * value; the tips icon keeps the visibility initData gave it, so a view initialised at 0.0
     * gains a currency label but no icon.
     */
    fun updateMarketValue(marketValue: Double = 0.0) {
        if (marketValue == this.marketValue) {
            return
        }
        this.marketValue = marketValue
        refreshMarketValue()
        setCurrency(!(this.marketValue == 0.0))
    }
}

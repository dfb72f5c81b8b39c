package com.melritec.market.mvvm.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.melritec.common.global.entity.AHStockEntity
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import skin.support.widget.SkinCompatLinearLayout
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The touched point of the A/H premium chart (ArbitragePremiumRateChartView's popup): its time,
 * premium and both prices, each price under its counter's code.
 */
class ArbitrageHighLightDetailView(context: Context, attrs: AttributeSet?) : SkinCompatLinearLayout(context, attrs) {
    private var hCounterId: String? = null
    private var aCounterId: String? = null

    fun setCounterId(hCounterId: String?, aCounterId: String?) {
        this.hCounterId = hCounterId
        this.aCounterId = aCounterId
    }

    /** type 0: a minute of today (time shown HH:mm), else a day. */
    fun setData(type: Int, entity: AHStockEntity) {
        val time = SimpleDateFormat(if (type == 0) "HH:mm" else "yyyy-MM-dd", Locale.US).format(Date(entity.time))
        findViewById<TextView>(R.id.tv_time)?.text = time
        findViewById<TextView>(R.id.tv_premium)?.text = QuoteUtils.formatChangeRate(NumberUtils2.toDouble(entity.premium))
        findViewById<TextView>(R.id.tv_a_price)?.text = "${QuoteUtils.getCode(aCounterId)} ${entity.aPrice}"
        findViewById<TextView>(R.id.tv_h_price)?.text = "${QuoteUtils.getCode(hCounterId)} ${entity.hPrice}"
    }
}

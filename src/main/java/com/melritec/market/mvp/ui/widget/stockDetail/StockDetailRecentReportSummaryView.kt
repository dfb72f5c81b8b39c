package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.melritec.android.mdmarket.export.entity.StockFinancialRecentReport
import com.melritec.market.R

/**
 * The finance card's line on the latest report: how its released figures came out against analysts' estimates
 * ("Revenue (B) Beat 0.27%"), one figure after another; a report with none released yet says it is to be announced.
 */
class StockDetailRecentReportSummaryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setData(report: StockFinancialRecentReport?) {
        val released = report?.list.orEmpty().filter { it.is_released() }
        val compared = released.filter { !it.comp_desc.isNullOrEmpty() }
        text = if (released.isEmpty()) {
            context.getString(R.string.market_financial_report_tba)
        } else {
            compared.joinToString("  ·  ") { "${it.name} ${it.comp_desc} ${it.comp_value?.removePrefix("-") ?: ""}%" }
        }
    }
}

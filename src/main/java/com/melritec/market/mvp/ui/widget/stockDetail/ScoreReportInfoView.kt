package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The rating card's footnote: the report the rating rests on, the rating's change and the fiscal year, on one line. */
class ScoreReportInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    fun setData(reportPeriod: String?, ratingChange: String?, fiscalYear: String?, counterId: String?) {
        val parts = listOf(reportPeriod, ratingChange, fiscalYear).filter { !it.isNullOrEmpty() }
        text = parts.joinToString("  ·  ")
        visibility = if (parts.isEmpty()) GONE else VISIBLE
    }
}

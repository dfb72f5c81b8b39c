package com.melritec.market.mvp.ui.widget.market

/** A report period picked from a period menu (FinancialTimeChoseViewNew and the pages that hold one), by its position. */
fun interface FinancialPeriodChooseListener {
    fun onPeriodChoose(position: Int)
}

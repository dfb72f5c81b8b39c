package com.melritec.market.mvp.ui.widget.market

/**
 * A report period was picked in a period menu (FinancialTimeChoseViewNew and its sheet): [position] in the menu's
 * list. Its callers named the method three ways (onChoose, onPeriodChoose, onPeriodSelected); they all implement
 * this one.
 */
fun interface FinancialPeriodChooseListener {
    fun onPeriodSelected(position: Int)
}

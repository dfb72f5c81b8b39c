/*
 * Callback that sets the operation view's detail guide state to true.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

class GuideStateAction(private val view: StockDetailOperationView) : () -> Unit {
    override fun invoke() {
        view.setDetailGuideStateFromSp(true)
    }
}

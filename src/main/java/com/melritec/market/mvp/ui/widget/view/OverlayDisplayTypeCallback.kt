/*
 * Forwards a display-type choice from the display-type dialog to the result view, passing the
 * type, counter id and slot index and dropping isWatch.
 */
package com.melritec.market.mvp.ui.widget.view

import com.melritec.market.mvp.ui.dialog.OverlayDisplayTypeDialog

class OverlayDisplayTypeCallback(private val view: StockOverlayResultView) :
    OverlayDisplayTypeDialog.OverlayDisplayTypeListener {

    override fun onDisplayTypeChanged(
        type: Int,
        counterId: String,
        isWatch: Boolean,
        overlayStockIndex: Int
    ) {
        view.onOverlayTypeChanged(type, counterId, overlayStockIndex)
    }
}

package chooser

import com.melritec.common.router.service.TradeService

/**
 * A stock chooser dialog: it tells the page which stock was picked (TradeUiCallback.onSelectStock).
 * dialog.TradeCallbackOwner callers: point at this.
 */
interface StockChooser {
    fun setTradeUiCallback(callback: TradeService.TradeUiCallback)
}

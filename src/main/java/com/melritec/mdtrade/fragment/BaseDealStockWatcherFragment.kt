/*
 * Acts as a DealWatcher that passes each callback on to every watcher in a copy-on-write list, in
 * list order, with the same arguments. This class never adds or removes watchers. Subclasses fill
 * the list through getWatchers, and while it is empty every callback does nothing.
 * onFetchQuoteDetail is the one callback that goes through the open dispatchFetchQuoteDetail hook,
 * so a subclass can change how quote-detail fetches are dispatched without overriding the
 * interface method. Every other callback forwards directly.
 */
package com.melritec.mdtrade.fragment

import androidx.databinding.ViewDataBinding
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.common.base.MBaseFragment
import com.melritec.common.eventbus.BindEventBus
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.global.entity.StockBidAskDepths
import deal.DealWatcher
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Forwards every deal event to all registered watchers.
 */
@BindEventBus
abstract class BaseDealStockWatcherFragment<T : ViewDataBinding> : MBaseFragment<T>(), DealWatcher {

    /**
     * With a copy-on-write list, each forEach walks a snapshot. A watcher that registers or
     * unregisters from inside a callback does not disturb the dispatch already running, and the
     * change takes effect from the next event.
     */
    private val watchers = CopyOnWriteArrayList<DealWatcher>()


    /**
     * Returns the live list, not a copy, so a subclass that calls add or remove on the result
     * changes which watchers receive later events.
     */
    protected fun getWatchers() = watchers

    /**
     * Takes a non-null flag and sends it to each watcher's onFetchQuoteDetail. Overriding this
     * also changes what onFetchQuoteDetail does, because that method delegates here.
     */
    open fun dispatchFetchQuoteDetail(isRefresh: Boolean) {
        watchers.forEach { it.onFetchQuoteDetail(isRefresh) }
    }

    override fun checkInputViewAction() {
        watchers.forEach { it.checkInputViewAction() }
    }

    override fun clearData() {
        watchers.forEach { it.clearData() }
    }

    override fun fillDefaultValue(data: DealFillOriginData?) {
        watchers.forEach { it.fillDefaultValue(data) }
    }

    override fun fillPriceToEdit(price: String?, assignPrice: Boolean?) {
        watchers.forEach { it.fillPriceToEdit(price, assignPrice) }
    }

    override fun fillPriceWithAnim(price: String?, assignPrice: Boolean?, needAnim: Boolean?) {
        watchers.forEach { it.fillPriceWithAnim(price, assignPrice, needAnim) }
    }

    override fun fillQty(qty: Double?) {
        watchers.forEach { it.fillQty(qty) }
    }

    override fun fillQtyAmount(amount: Double?) {
        watchers.forEach { it.fillQtyAmount(amount) }
    }

    override fun onActivateOrderTypeChange() {
        watchers.forEach { it.onActivateOrderTypeChange() }
    }

    override fun onActivityFinish() {
        watchers.forEach { it.onActivityFinish() }
    }

    override fun onAdditionTypeChange(additionType: Int) {
        watchers.forEach { it.onAdditionTypeChange(additionType) }

    }

    override fun onDealTypeChange(isChangeByManual: Boolean) {
        watchers.forEach { it.onDealTypeChange(isChangeByManual) }
    }

    override fun onDetailWS() {
        watchers.forEach { it.onDetailWS() }
    }

    override fun onFetchBasicInfo(isRefresh: Boolean?) {
        watchers.forEach { it.onFetchBasicInfo(isRefresh) }
    }

    override fun onFetchOrderStockInfo() {
        watchers.forEach { it.onFetchOrderStockInfo() }
    }

    /**
     * Unwraps the nullable flag and hands it to dispatchFetchQuoteDetail instead of looping
     * itself, so this path follows any override of that hook.
     */
    override fun onFetchQuoteDetail(isRefresh: Boolean?) {
        dispatchFetchQuoteDetail(isRefresh!!)
    }

    override fun onForceOnlyRthChange(rth: String?) {
        watchers.forEach { it.onForceOnlyRthChange(rth) }
    }

    override fun onInputQtyAmountChange() {
        watchers.forEach { it.onInputQtyAmountChange() }
    }

    override fun onLongTermChange(longterm: Int) {
        watchers.forEach { it.onLongTermChange(longterm) }
    }

    override fun onMarketTime() {
        watchers.forEach { it.onMarketTime() }
    }

    override fun reOpenQuickDealFragment() {
        watchers.forEach { it.reOpenQuickDealFragment() }
    }

    override fun receiveAsk(item: StockBidAskDepths?) {
        watchers.forEach { it.receiveAsk(item) }
    }

    override fun receiveBid(item: StockBidAskDepths?) {
        watchers.forEach { it.receiveBid(item) }
    }

    override fun refreshInputLayout(refreshAll: Boolean?) {
        watchers.forEach { it.refreshInputLayout(refreshAll) }
    }

    override fun refreshPlaceOrderBtn() {
        watchers.forEach { it.refreshPlaceOrderBtn() }
    }

    override fun switchCapitalAccount(account: CapitalAccountItem?) {
        watchers.forEach { it.switchCapitalAccount(account) }
    }

    override fun switchCounterId(counterId: String?, stockName: String?, direction: String?) {
        watchers.forEach { it.switchCounterId(counterId, stockName, direction) }
    }

    override fun switchDealDirection(changeByOrderType: Boolean) {
        watchers.forEach { it.switchDealDirection(changeByOrderType) }
    }
}

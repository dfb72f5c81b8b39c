/*
 * Declares the events an order page part can receive, each with an empty default body, so a part
 * overrides only the events it uses. A part joins through DealStockInterface.addWatcher and leaves
 * through removeWatcher. Most parameters are nullable, so an override must handle null for each of
 * them.
 */
package deal

import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.global.entity.StockBidAskDepths
import lb.quote.gateway.QuoteDepthOuterClass

/**
 * What happens on the order page, told to each part of it (the page forwards every event to the
 * views it holds). Each member does nothing unless a part overrides it.
 */
interface DealWatcher {
    fun checkInputViewAction() {}
    fun clearData() {}
    fun fillDefaultValue(data: DealFillOriginData?) {}
    /**
     * Here and below, the Boolean? flags (assignPrice, needAnim, isRefresh, refreshAll) can be
     * null as well as true or false, so an override must treat null as a third case.
     */
    fun fillPriceToEdit(price: String?, assignPrice: Boolean?) {}
    fun fillPriceWithAnim(price: String?, assignPrice: Boolean?, needAnim: Boolean?) {}
    fun fillQty(qty: Double?) {}
    fun fillQtyAmount(amount: Double?) {}
    fun onActivateOrderTypeChange() {}
    fun onActivityFinish() {}
    fun onAdditionTypeChange(additionType: Int) {}
    fun onDealTypeChange(isChangeByManual: Boolean) {}
    fun onDetailWS() {}
    /**
     * Depth arrives here as the gateway's QuoteDepth, while receiveBid and receiveAsk get one side
     * each as StockBidAskDepths; any of the three may be null.
     */
    fun onDepthUpdate(depth: QuoteDepthOuterClass.QuoteDepth?) {}
    fun onFetchBasicInfo(isRefresh: Boolean?) {}
    fun onFetchOrderStockInfo() {}
    fun onFetchQuoteDetail(isRefresh: Boolean?) {}
    fun onForceOnlyRthChange(rth: String?) {}
    fun onInputQtyAmountChange() {}
    fun onLongTermChange(longterm: Int) {}
    fun onMarketTime() {}
    fun reOpenQuickDealFragment() {}
    fun receiveAsk(item: StockBidAskDepths?) {}
    fun receiveBid(item: StockBidAskDepths?) {}
    fun refreshInputLayout(refreshAll: Boolean?) {}
    fun refreshPlaceOrderBtn() {}
    fun switchCapitalAccount(account: CapitalAccountItem?) {}
    fun switchCounterId(counterId: String?, stockName: String?, direction: String?) {}
    fun switchDealDirection(changeByOrderType: Boolean) {}
    fun beforeSwitchCounterId(counterId: String?) {}
    fun showMoneyDetail() {}
    fun onPlaceOrderSuccess() {}
    fun trackEvent(positionName: String?) {}
    fun trackEventWithProperties(positionName: String?, properties: Map<String, String>?) {}
    fun refreshQuantity(refresh: Boolean) {}
    fun updatePrice(lastDone: String?, prevClose: String?) {}
    fun onPriceChanged(lastDone: String?, prevClose: String?) {}
    fun onTriggerPriceChanged(type: Int) {}
    fun onPricePopupShow() {}
    fun beforeShowPopup() {}
    fun onShowPriceTraceType() {}
    fun onDealTypeClick() {}
    fun onDealTypeSwitchClick() {}
    fun onOrderTypeItemClick() {}
    fun onAdditionTypeItemClick() {}
    fun onAccountClick() {}
    fun onOpenStockSelect() {}
    fun onContentChanged() {}
    fun showLoading() {}
    fun hideLoading() {}
    /**
     * Board changes come as plain Int values for the visibility and the height, plus whether to
     * animate; a change of height alone has its own callback below.
     */
    fun onTradeBoardVisibleChange(visibility: Int, height: Int, animate: Boolean) {}
    fun onTradeBoardHeightChange(height: Int) {}
}

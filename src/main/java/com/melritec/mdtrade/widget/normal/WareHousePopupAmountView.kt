/*
 * Supplies amount-based entries for a position popup. One entry is the list of commonly used
 * amounts that the account service returns for the stock's market. The others are percentage
 * entries whose SessionUtils quantity is converted into an amount with the deal info and the
 * current transaction price. Amounts are shown in the deal's currency.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.mdtrade.data.entity.WareHouseItem
import com.melritec.mdtrade.utils.PercentFormatter
import com.melritec.mdtrade.utils.SessionUtils
import com.melritec.trade.R
import deal.DealStockInterface
import java.math.BigDecimal

class WareHousePopupAmountView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : WareHousePopupBaseView(context, attrs, defStyleAttr) {

    /**
     * Also sets the section header text. Each stored amount becomes an item with an empty title,
     * and a null or empty list yields an empty list.
     */
    override fun getMostUsedItemList(iDealStockInterface: DealStockInterface): MutableList<WareHouseItem> {
        mBinding.tvMostUsed.text = context.getString(R.string.trade_commonly_used_amount)
        val counterId = iDealStockInterface.getDealInfo().counterId
        val amountList = accountService.getCommonlyUsedAmounts(QuoteUtils.getMarket(counterId))
        val items = mutableListOf<WareHouseItem>()
        if (!CollectionUtils.isEmpty(amountList)) {
            amountList?.forEach {
                items.add(WareHouseItem("", it))
            }
        }
        return items
    }

    /**
     * The currency, max and sell-empty items differ only in which SessionUtils quantity function
     * they use. The percent string is both formatted into the title and parsed into the quantity
     * ratio.
     */
    override fun getCurrencyItem(iDealStockInterface: DealStockInterface, warehousePercent: String): WareHouseItem {
        return buildItem(PercentFormatter.format(warehousePercent),
                SessionUtils.getCurrencyQuantity(iDealStockInterface.getDealViewModel(), NumberUtils2.parseNumber(warehousePercent)), iDealStockInterface.getDealInfo(), getStockPrice(iDealStockInterface))
    }

    override fun getMaxItem(iDealStockInterface: DealStockInterface, warehousePercent: String): WareHouseItem {
        return buildItem(PercentFormatter.format(warehousePercent),
                SessionUtils.getMaxQuantity(iDealStockInterface.getDealViewModel(), NumberUtils2.parseNumber(warehousePercent)), iDealStockInterface.getDealInfo(), getStockPrice(iDealStockInterface))
    }

    override fun getSellEmptyItem(iDealStockInterface: DealStockInterface, warehousePercent: String): WareHouseItem {
        return buildItem(PercentFormatter.format(warehousePercent),
                SessionUtils.getSellEmptyQuantity(iDealStockInterface.getDealViewModel(), NumberUtils2.parseNumber(warehousePercent)), iDealStockInterface.getDealInfo(), getStockPrice(iDealStockInterface))
    }

    /**
     * Falls back to an empty string when the deal has no currency.
     */
    override fun getUnit(iDealStockInterface: DealStockInterface): String {
        return iDealStockInterface.getDealInfo()?.currency ?: ""
    }

    /**
     * Turns a quantity into an amount string via SessionUtils.calcAmount using the given deal info
     * and price.
     */
    private fun buildItem(title: String, quantity: BigDecimal, item: DealInfoBean, price: String): WareHouseItem {
        return WareHouseItem(title, SessionUtils.calcAmount(item, quantity, price).toString())
    }

    /**
     * The transaction price is passed as text into buildItem for every percentage item.
     */
    fun getStockPrice(iDealStockInterface: DealStockInterface): String {
        return iDealStockInterface.getDealViewModel()?.getTransactionPrice().toString()
    }

    /**
     * Opens the settings page where the commonly used amounts listed above are edited.
     */
    override fun clickAddMore() {
        ServiceRouter.instance.commonlyUsedAmountSetting().navigation(context)
    }
}

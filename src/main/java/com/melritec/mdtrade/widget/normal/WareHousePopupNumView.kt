/*
 * Fills the popup with quantities. Each ratio item pairs a percent label with a quantity that
 * SessionUtils computes from the deal view model for that ratio. The most-used section lists the
 * quantities saved for the counter's market. The add-more action opens the common quantity setting
 * screen.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.FormatUtils
import com.melritec.core.uitls.ListUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.mdtrade.data.entity.WareHouseItem
import com.melritec.mdtrade.utils.PercentFormatter
import com.melritec.mdtrade.utils.SessionUtils
import com.melritec.trade.R
import deal.DealStockInterface
import java.util.ArrayList

class WareHousePopupNumView : WareHousePopupBaseView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getUnit(iDealStockInterface: DealStockInterface): String {
        return iDealStockInterface.getUnitTextProvider().unit
    }

    override fun getMostUsedItemList(iDealStockInterface: DealStockInterface): List<WareHouseItem> {
        // Sets the section title as a side effect on every call, which happens each time setData
        // shows the most-used section.
        mBinding.tvMostUsed.text = context.getString(R.string.trade_number_of_commonly_used)
        // orEmpty turns a null result into an empty list, so the emptiness check below covers both
        // cases.
        val stringList = accountService.getMostUsedQuantities(QuoteUtils.getMarket(iDealStockInterface.getDealInfo().counterId)).orEmpty()
        val arrayList = ArrayList<WareHouseItem>()
        if (CollectionUtils.isEmpty(stringList)) {
            return arrayList
        } else {
            for (quantity in stringList) {
                // Each saved string is parsed as a long and formatted for display, while the raw
                // string is kept as the item's third argument with an empty label.
                val percentText = FormatUtils.formatQuantity(
                    NumberUtils2.parseLong(quantity)
                ).toString()
                val item = WareHouseItem("", percentText, quantity)
                arrayList.add(item)
            }
            return arrayList
        }
    }

    override fun clickAddMore() {
        ServiceRouter.instance.commonQuantitySetting().navigation(context)
    }

    override fun getMaxItem(iDealStockInterface: DealStockInterface, warehousePercent: String): WareHouseItem {
        // The label comes from formatting the ratio string, and the quantity comes from the parsed
        // ratio passed with the view model to getMaxQuantity.
        val text = PercentFormatter.format(warehousePercent)
        val percentText = SessionUtils.getMaxQuantity(
            iDealStockInterface.getDealViewModel(),
            NumberUtils2.parseNumber(warehousePercent)
        ).toString()
        return WareHouseItem(text, percentText)
    }

    override fun getCurrencyItem(iDealStockInterface: DealStockInterface, warehousePercent: String): WareHouseItem {
        // Same as getMaxItem, but the quantity comes from getCurrencyQuantity for this ratio.
        val text = PercentFormatter.format(warehousePercent)
        val percentText = SessionUtils.getCurrencyQuantity(
            iDealStockInterface.getDealViewModel(),
            NumberUtils2.parseNumber(warehousePercent)
        ).toString()
        return WareHouseItem(text, percentText)
    }

    override fun getSellEmptyItem(iDealStockInterface: DealStockInterface, warehousePercent: String): WareHouseItem {
        // Same as getMaxItem, but the quantity comes from getSellEmptyQuantity for this ratio.
        val text = PercentFormatter.format(warehousePercent)
        val percentText = SessionUtils.getSellEmptyQuantity(
            iDealStockInterface.getDealViewModel(),
            NumberUtils2.parseNumber(warehousePercent)
        ).toString()
        return WareHouseItem(text, percentText)
    }
}

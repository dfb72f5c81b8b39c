package com.melritec.mdtrade.utils

import android.content.Context
import com.melritec.android.mdmarket.export.entity.PopupListItemBean2
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.mdtrade.data.entity.AdditionOrderType
import com.melritec.mdtrade.dialogs.OrderTypeGroup
import com.melritec.trade.R
import dealtype.DealTypeChecker
import dealtype.DealTypeFormatter
import global.longbridge.libpierui.segment.SegmentItem

/** The order types the order page offers for a counter, and how the picker groups them. */
object AdditionOrderTypeUtils {

    private val CONDITION_TYPES = setOf("LIT", "MIT")
    private val TRAILING_TYPES = setOf("TSLPAMT", "TSLPPCT")

    /**
     * The types the counter's market takes (QuoteUtils.isOrderTypeSupported), the current one
     * picked. A grey-market (dark) order goes at a limit only.
     */
    @JvmStatic
    fun getOrderTypeItems(viewModel: StockDealViewModel?, isDark: Boolean): List<PopupListItemBean2> {
        val bean = viewModel?.getDealInfoBean() ?: return emptyList()
        val market = QuoteUtils.getMarket(bean.counterId)
        return DealTypeChecker.TYPE_NAMES.keys
            .filter { if (isDark) it == "LO" else QuoteUtils.isOrderTypeSupported(market, it) }
            .map { type ->
                PopupListItemBean2(DealTypeFormatter.getDealTypeName(type), type, type == (bean.dealType ?: getDefaultDealType(viewModel)))
            }
    }

    /** The picker's sections: basic, conditional, trailing and strategy orders (empty ones left out). */
    @JvmStatic
    fun groupOrderTypes(context: Context, items: List<PopupListItemBean2>): List<OrderTypeGroup> {
        fun section(title: Int, test: (String) -> Boolean) =
            OrderTypeGroup(context.getString(title), null, items.filter { test(it.value as String) })
        return listOf(
            section(R.string.trade_type_group_basic) { it !in CONDITION_TYPES && it !in TRAILING_TYPES && !DealCalcHelper.isGridDealType(it) },
            section(R.string.trade_type_group_condition) { it in CONDITION_TYPES },
            section(R.string.trade_type_group_trailing) { it in TRAILING_TYPES },
            section(R.string.trade_type_group_strategy) { DealCalcHelper.isGridDealType(it) },
        ).filter { !it.types.isNullOrEmpty() }
    }

    /**
     * The orders an order of this type may carry: take profit (1) and stop loss (2), on the plain
     * types only (a trigger, trail or grid order carries none). Either side may carry both.
     */
    @JvmStatic
    fun getAdditionOrderTypes(dealType: String?, orderAction: Int): List<AdditionOrderType> =
        if (isQuickDealSupported(dealType)) listOf(AdditionOrderType(1, orderAction), AdditionOrderType(2, orderAction)) else emptyList()

    /**
     * The trigger orders the condition row offers (limit- / market-if-touched) for [counterId]:
     * those its market takes and its channel lists; none when the counter can't be traded.
     */
    @JvmStatic
    fun getOrderTypes(counterId: String?, isSupportedOrder: Boolean, supportOrderTypes: List<String>?): MutableList<SegmentItem> =
        filterOrderTypes(counterId, isSupportedOrder, supportOrderTypes).map { SegmentItem(DealTypeFormatter.getDealTypeName(it), it) }.toMutableList()

    /** The same types as names ("LIT", "MIT"). */
    @JvmStatic
    fun filterOrderTypes(counterId: String?, isSupportedOrder: Boolean, supportOrderTypes: List<String>?): List<String> {
        if (!isSupportedOrder) return emptyList()
        val market = QuoteUtils.getMarket(counterId)
        return CONDITION_TYPES.filter { QuoteUtils.isOrderTypeSupported(market, it) && (supportOrderTypes == null || it in supportOrderTypes) }
    }

    /** The quick trade panel places plain orders: no trigger, trail or grid. */
    @JvmStatic
    fun isQuickDealSupported(dealType: String?): Boolean =
        dealType !in CONDITION_TYPES && dealType !in TRAILING_TYPES && !DealCalcHelper.isGridDealType(dealType)

    /** The member's default market order (trade preferences) or a limit order where the market takes it, else the first type it takes. */
    @JvmStatic
    fun getDefaultDealType(viewModel: StockDealViewModel?): String {
        val market = QuoteUtils.getMarket(viewModel?.getDealInfoBean()?.counterId)
        if (ServiceRouter.instance.accountService().getDefaultOrderType(market) == 1 && QuoteUtils.isOrderTypeSupported(market, "MO")) return "MO"
        return DealTypeChecker.TYPE_NAMES.keys.firstOrNull { QuoteUtils.isOrderTypeSupported(market, it) } ?: "LO"
    }
}

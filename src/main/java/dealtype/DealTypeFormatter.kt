package dealtype

import appcontext.AppContextHolder
import com.melritec.mdtrade.utils.OrderActionUtils

/** How the order page presents an order type. */
object DealTypeFormatter {

    /** The total (price x quantity) needs a price: types sent without one show none. */
    @JvmStatic
    fun isTotalAmountHidden(dealType: String?): Boolean = DealTypeChecker.isPreviewHidden(dealType)

    @JvmStatic
    fun getDealTypeName(dealType: String?): String =
        AppContextHolder.getContext().getString(DealTypeChecker.getDealTypeTextRes(dealType))

    /** The side and the type, e.g. "Buy · Limit". */
    @JvmStatic
    fun getDealTypeNameWithAction(dealType: String?, orderAction: String?): String =
        OrderActionUtils.getActionText(orderAction?.toIntOrNull() ?: 1) + " · " + getDealTypeName(dealType)

    /** Trailing stop-limit orders: their limit price lies an offset (the spread row) past the trail's trigger. */
    @JvmStatic
    fun isSpreadDealType(dealType: String?): Boolean = com.melritec.mdtrade.utils.SessionUtils.isMonitorPriceType(dealType)
}

package dealtype

import com.melritec.mdtrade.utils.SessionUtils
import com.melritec.trade.R

/** What the order page shows for an order type. tracking.DealTypeChecker callers: point at this. */
object DealTypeChecker {

    /** The order types the order page offers, in the order they are listed, with their names. */
    @JvmField
    val TYPE_NAMES: LinkedHashMap<String, Int> = linkedMapOf(
        "LO" to R.string.trade_type_lo, "ELO" to R.string.trade_type_elo, "ALO" to R.string.trade_type_alo,
        "MO" to R.string.trade_type_mo, "AO" to R.string.trade_type_ao, "ODD" to R.string.trade_type_odd,
        "LIT" to R.string.trade_type_lit, "MIT" to R.string.trade_type_mit,
        "TSLPAMT" to R.string.trade_type_tslpamt, "TSLPPCT" to R.string.trade_type_tslppct, "GT" to R.string.trade_type_gt,
    )

    /** An order at the market's price (market or at-auction order): its price line follows the last price. */
    @JvmStatic
    fun isMarketPriceType(dealType: String?): Boolean = dealType == "MO" || dealType == "AO"

    /** The preview tells what the order costs at its price: types sent without a price have none. */
    @JvmStatic
    fun isPreviewHidden(dealType: String?): Boolean = !SessionUtils.isPriceRequired(dealType)

    /** The name of an order type (a limit order when none is set). */
    @JvmStatic
    fun getDealTypeTextRes(dealType: String?): Int = TYPE_NAMES[dealType] ?: R.string.trade_type_lo

    /** The same name on either side: the side shows in its own row. */
    @JvmStatic
    fun getActionDealTypeTextRes(dealType: String?, orderAction: String?): Int = getDealTypeTextRes(dealType)

    /** Trailing orders follow the price by a trail (the monitor row) and have no trigger price row. */
    @JvmStatic
    fun isHiddenTriggerType(dealType: String?): Boolean = SessionUtils.isMonitorPriceType(dealType)

    /** The order type as the click log records it. */
    @JvmStatic
    fun getTrackType(dealType: String?): String = dealType ?: "LO"
}

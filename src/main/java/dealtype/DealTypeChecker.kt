package dealtype

import com.melritec.mdtrade.utils.SessionUtils

/** What the order page shows for an order type. */
object DealTypeChecker {

    /** The preview tells what the order costs at its price: types sent without a price have none. */
    @JvmStatic
    fun isPreviewHidden(dealType: String?): Boolean = !SessionUtils.isPriceRequired(dealType)
}

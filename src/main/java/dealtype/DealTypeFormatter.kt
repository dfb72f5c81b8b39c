package dealtype

/** How the order page presents an order type. */
object DealTypeFormatter {

    /** The total (price x quantity) needs a price: types sent without one show none. */
    @JvmStatic
    fun isTotalAmountHidden(dealType: String?): Boolean = DealTypeChecker.isPreviewHidden(dealType)
}

package dealtype

import com.melritec.android.mdtrade.export.util.DealCalcHelper

/** Which rows of the order page show for an order type. */
object DealTypeHelper {

    /** A grid order trades both sides by itself, so it has no side to choose. */
    private val GRID_HIDDEN_VIEWS = setOf("DealDirectionNewSwitchView")

    @JvmStatic
    fun isViewVisible(dealType: String?, viewName: String, defaultVisible: Boolean): Boolean =
        if (DealCalcHelper.isGridDealType(dealType) && GRID_HIDDEN_VIEWS.contains(viewName)) false else defaultVisible
}

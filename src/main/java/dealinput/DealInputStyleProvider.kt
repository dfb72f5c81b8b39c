package dealinput

import android.view.View
import com.melritec.mdtrade.utils.DealVisibilityUtils
import com.melritec.mdtrade.widget.normal.DealBaseInputView
import com.melritec.trade.R

/** How an input row of the order page looks for an order type: shown or not, its title and hint. */
class DealInputStyle(val visible: Boolean, val titleRes: Int, val hintRes: Int)

object DealInputStyleProvider {

    /** The trigger price row shows for the order types a trigger price sets off (LIT, MIT). */
    fun getStyle(dealType: String?, viewName: String): DealInputStyle =
        DealInputStyle(DealVisibilityUtils.isTriggerPriceType(dealType), R.string.trade_trigger_price, R.string.market_please_input_trigger_price)
}

fun DealBaseInputView.applyStyle(style: DealInputStyle) {
    visibility = if (style.visible) View.VISIBLE else View.GONE
    getTitleTv()?.setText(style.titleRes)
    setHintString(context.getString(style.hintRes))
}

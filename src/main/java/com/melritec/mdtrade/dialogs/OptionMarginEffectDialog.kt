package com.melritec.mdtrade.dialogs

import appcontext.AppContextHolder
import com.melritec.android.mdtrade.export.entity.BuyLimit
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.core.uitls.FormatUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.trade.R
import java.math.BigDecimal

/**
 * The tip of a single option order's margin row: the margin the order holds, in the order's
 * currency, as the row works it out ("--" for a closing order or without the option's margin details).
 */
object OptionMarginEffectDialog {

    @JvmStatic
    fun newInstance(buyLimit: BuyLimit?, openClose: String?, currency: String?, totalPrice: BigDecimal?): CommonDialog {
        val context = AppContextHolder.getContext()
        val margin = if ("CLOSE" == openClose || totalPrice == null || buyLimit?.isOptionMarginDetailsAvailable() != true) {
            "--"
        } else {
            FormatUtils.format(NumberUtils2.scale(buyLimit.getAllMarginRequirement(totalPrice.toPlainString()), 2)) + " " + currency.orEmpty()
        }
        return CommonDialog.newInstance(context.getString(R.string.trade_margin_effect), context.getString(R.string.trade_margin_effect_tip, margin)).apply {
            setDismissRightBtn(R.string.comm_confirm)
        }
    }
}

package com.melritec.mdtrade.utils

import android.view.View
import com.melritec.mdtrade.widget.normal.DealBaseInputView

/** Whether the order page's inputs still lack a value (the place button stays off until they have one). */
object InputEmptyUtils {

    /** One of [inputs] holds no number above zero. */
    @JvmStatic
    fun isInputEmpty(vararg inputs: DealBaseInputView): Boolean =
        inputs.any { (it.inputEt?.text?.toString()?.toBigDecimalOrNull()?.signum() ?: 0) <= 0 }

    /** One of the shown [inputs] holds no number above zero (hidden rows are not asked). */
    @JvmStatic
    fun isAnyEmpty(vararg inputs: DealBaseInputView): Boolean =
        inputs.any { it.visibility == View.VISIBLE && isInputEmpty(it) }

    /** Blanks the rows' values ("--"): what they would show is not known yet. */
    @JvmStatic
    fun showEmpty(vararg rows: com.melritec.mdtrade.widget.normal.BottomTipTextView) =
        rows.forEach { it.setContent(appcontext.AppContextHolder.getContext().getString(com.melritec.trade.R.string.common_text_placeholder)) }
}

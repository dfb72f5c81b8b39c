package com.melritec.mdtrade.widget.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.mdtrade.utils.SessionUtils
import unnamed.gone
import unnamed.visible

/** The hours a trigger is watched in (the deal's session), with the tip line under the row. */
class DealTimesChangeView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    fun setDealInfo(info: DealInfoBean?, tipView: TextView?, @StringRes tipRes: Int?, disabled: Boolean) {
        val session = SessionUtils.getRthDisplayText(info?.force_only_rth)
        text = session
        isEnabled = !disabled
        if (tipRes == null) tipView?.gone() else tipView?.apply { text = context.getString(tipRes, session); visible() }
    }
}

package com.melritec.common.uiLib.epoxy

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.airbnb.epoxy.EpoxyModel
import com.melritec.common.R

/** The row at a list's end that asks for more: its text ([tipRes]) and what a tap does. */
class LoadMoreTipModel : EpoxyModel<TextView>() {
    @StringRes
    private var tipRes = 0
    private var clickListener: View.OnClickListener? = null

    fun tipRes(@StringRes res: Int) = apply { tipRes = res }

    fun clickListener(listener: View.OnClickListener?) = apply { clickListener = listener }

    override fun getDefaultLayout(): Int = R.layout.common_load_more_tip

    override fun bind(view: TextView) {
        super.bind(view)
        if (tipRes != 0) view.setText(tipRes) else view.text = null
        view.setOnClickListener(clickListener)
    }
}

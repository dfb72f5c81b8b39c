package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.melritec.market.R

/** The "edit group" button the detail top bar shows after a follow (its tap opens the group picker). */
class EditFollowView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        setText(R.string.market_stock_detail_edit_follow)
    }
}

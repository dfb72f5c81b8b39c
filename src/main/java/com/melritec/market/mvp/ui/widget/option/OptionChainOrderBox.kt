package com.melritec.market.mvp.ui.widget.option

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The option chain's order box, for the underlying the page shows. */
class OptionChainOrderBox(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var counterId: String = ""
        private set

    fun setCounterId(counterId: String) {
        this.counterId = counterId
    }
}

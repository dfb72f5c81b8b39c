package com.melritec.android.mdtrade.export.view

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import skin.support.widget.SkinCompatLinearLayout

/**
 * A card of the stock detail page that lists the account's orders of the page's counter (today's
 * orders, grid orders, plans). The page hands it the counter and its lifecycle, then calls
 * loadData; the card tells callBack whether it has anything to show.
 */
abstract class StockDetailOrderProviderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {

    var counterId: String = ""
    var lifecycleOwner: LifecycleOwner? = null
    var callBack: ((Boolean) -> Unit)? = null
    var scrollEventCallBack: (() -> Unit)? = null
    private var stockNameCallBack: (() -> String?)? = null

    val stockName: String?
        get() = stockNameCallBack?.invoke()

    fun setBaseData(counterId: String, owner: LifecycleOwner?, callBack: (Boolean) -> Unit) {
        this.counterId = counterId
        this.lifecycleOwner = owner
        this.callBack = callBack
    }

    fun setGetStockNameCallBack(callBack: () -> String?) {
        stockNameCallBack = callBack
    }

    fun setScrollCallBack(callBack: () -> Unit) {
        scrollEventCallBack = callBack
    }

    abstract fun loadData()
}

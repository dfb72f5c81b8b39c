/*
 * setCounterId requests the stock detail from QuoteDataCenter, and each call starts a new request.
 * On success it computes the change rate from prev_close and last_done, colours the text by that
 * rate and writes the name, price and formatted rate. A null result leaves the text as it was.
 */
package com.melritec.market.mvp.ui.widget.warrant

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import callback.StockDetailCallback

/** The underlying of the warrant list: its name, last price and change (in the rise/fall colour). */
class WarrantUnderlyingView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    fun setCounterId(counterId: String) {
        QuoteDataCenter.getInstance().requestStockDetail(counterId, object : StockDetailCallback<StockDetail>() {
            override fun onSuccess(netData: StockDetail?) {
                netData ?: return
                val rate = QuoteUtils.calcChangeRate(netData.prev_close, netData.last_done, 6)
                setTextColor(ServiceRouter.accountService().getChangeColor(rate))
                text = "${netData.stock_name}  ${netData.last_done}  ${QuoteUtils.formatChangeRate(rate)}"
            }
        })
    }
}

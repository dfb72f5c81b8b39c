package com.melritec.market.mvp.ui.widget.option.strategy

import android.content.Context
import com.melritec.common.global.constant.CommonConst.FieldType
import com.melritec.common.global.entity.OptionFieldSortBean
import com.melritec.common.kotlin.extends_.resColor
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.option.OptionChainData

/**
 * The option chain's cells for a strategy: the text, tag, colour and size of a column for a strike's
 * call or put. [counterId] and [scene] name the caller; empty text when the quote lacks the field.
 */
open class OptionFieldCalculator {
    private fun quote(data: OptionChainData?, isCall: Boolean): OptionChainData.Quote? =
        data?.exercisePrice?.let { if (isCall) it.call else it.put }

    open fun getText(context: Context, counterId: String, field: OptionFieldSortBean, data: OptionChainData?,
                     isCall: Boolean, supportExtend: Boolean, scene: String): String {
        val quote = quote(data, isCall) ?: return ""
        return when (field.key) {
            "last_done" -> quote.lastDone ?: ""
            "change_rate" -> if (quote.lastDone.isNullOrEmpty() || quote.prevClose.isNullOrEmpty()) ""
            else QuoteUtils.formatRate(QuoteUtils.calcChangeRate(quote.prevClose, quote.lastDone, 6))
            "bid" -> quote.bid ?: ""
            "ask" -> quote.ask ?: ""
            else -> ""
        }
    }

    /** The tag under a tag column: no chain field is one (FieldType.getType gives TAG to none), so none. */
    open fun getTagText(context: Context, counterId: String, field: OptionFieldSortBean, data: OptionChainData?,
                        isCall: Boolean, scene: String): String? = null

    /** Price and change columns in the rise/fall colour of the change; others in the text colour. */
    open fun getTextColor(context: Context, counterId: String, content: String, field: OptionFieldSortBean,
                          data: OptionChainData?, isCall: Boolean, supportExtend: Boolean, scene: String): Int {
        val quote = quote(data, isCall)
        if (quote == null || (field.key != "last_done" && field.key != "change_rate")) return resColor(R.color.text_color_1)
        val change = QuoteUtils.calcChangeRate(quote.prevClose, quote.lastDone, 6)
        val account = ServiceRouter.accountService()
        return when {
            change > 0 -> account.getRiseColor()
            change < 0 -> account.getFallColor()
            else -> resColor(R.color.text_color_1)
        }
    }

    /** The size at the bid or ask (FieldType.BID/ASK columns). */
    open fun getQuantity(context: Context, counterId: String, field: OptionFieldSortBean, data: OptionChainData?,
                         isCall: Boolean, supportExtend: Boolean, scene: String): String {
        val quote = quote(data, isCall) ?: return ""
        return when (FieldType.getType(field.key)) {
            FieldType.BID -> quote.bidSize ?: ""
            FieldType.ASK -> quote.askSize ?: ""
            else -> ""
        }
    }
}

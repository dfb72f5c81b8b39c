package com.melritec.market.mvp.ui.widget.option.strategy.chainList

import com.melritec.market.mvp.ui.widget.option.OptionChainData

/** The rows one strike takes in the chain list. */
object ChainLayoutHelper {
    /**
     * One side: one row. Both sides: a call row and a put row; with extended quotes drawn, a side
     * whose strike info says it has none is left out (a side it says nothing of stays).
     */
    fun getRowCount(
        optionData: OptionChainData?,
        drawAll: Boolean,
        drawExtend: Boolean,
        isSingleStrategy: Boolean,
        optionChainFilterBooleans: BooleanArray?
    ): Int {
        if (!drawAll) return 1
        if (!drawExtend || !isSingleStrategy) return 2
        val info = optionData?.strikePriceInfo
        return (if (info?.supportCallExtend() != false) 1 else 0) + (if (info?.supportPutExtend() != false) 1 else 0)
    }
}

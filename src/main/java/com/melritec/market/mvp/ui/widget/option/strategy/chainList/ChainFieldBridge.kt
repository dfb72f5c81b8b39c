package com.melritec.market.mvp.ui.widget.option.strategy.chainList

import com.melritec.common.global.entity.OptionFieldSortBean
import com.melritec.market.mvp.ui.widget.option.OptionChainData

/** What the chain page tells its rows (OptionChainListDataLayout): the columns, the filter and the picked option. */
interface ChainFieldBridge {
    /** The columns shown, in order. */
    fun getFields(): List<OptionFieldSortBean>?

    /** The chain filter's switches; index 0: extended-hours quotes. */
    fun getOptionFilter(): BooleanArray?

    /** The call ([isCall]) or put of [data] is the one picked. */
    fun isSelected(data: OptionChainData?, isCall: Boolean): Boolean
}

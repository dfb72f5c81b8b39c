package com.melritec.market.mvp.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.model.entity.Industries

/** A market's boards to keep the screener's stocks to, the selected board checked. */
class StockFilterBoardNewDialog : DialogFragment() {
    private var marketCode: String? = null
    private var selectedBoard = 0
    private var onSelect = OnBoardSelectListener {}

    fun setMarketCode(code: String?) = apply { marketCode = code }

    fun setSelectedBoard(id: Int) = apply { selectedBoard = id }

    /** type is the caller's mode (1: the screener's); there is no other. */
    fun setType(type: Int) = this

    fun setOnBoardSelectListener(listener: OnBoardSelectListener) = apply { onSelect = listener }

    fun interface OnBoardSelectListener {
        fun onSelect(board: Industries?)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = singleChoiceRequestDialog(
        requireContext(), R.string.market_board, MarketApi2.RelatedStockApi.getBoardList(marketCode), { it.name },
        { it.id == selectedBoard }
    ) { onSelect.onSelect(it) }
}

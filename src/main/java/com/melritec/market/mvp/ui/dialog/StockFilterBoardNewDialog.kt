package com.melritec.market.mvp.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.fragment.app.DialogFragment
import callback.RequestCallback
import com.melritec.common.global.entity.FPageResult
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.model.entity.Industries

/** A market's boards to keep the screener's stocks to, the selected board checked. */
class StockFilterBoardNewDialog : DialogFragment() {
    private var marketCode: String? = null
    private var selectedBoard = 0
    private var onSelect: (Industries?) -> Unit = {}

    fun setMarketCode(code: String?) = apply { marketCode = code }

    fun setSelectedBoard(id: Int) = apply { selectedBoard = id }

    fun setOnBoardSelectListener(listener: (Industries?) -> Unit) = apply { onSelect = listener }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val boards = ArrayList<Industries>()
        val names = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_single_choice)
        val dialog = AlertDialog.Builder(requireContext()).setTitle(R.string.market_board)
            .setSingleChoiceItems(names, -1) { d, which ->
                d.dismiss()
                onSelect(boards[which])
            }.create()
        MarketApi2.RelatedStockApi.getScreenerIndustries(marketCode, "board").enqueue(object : RequestCallback<FPageResult<Industries>>() {
            override fun onReqSuccess(result: FPageResult<Industries>?) {
                boards.addAll(result?.list.orEmpty())
                names.addAll(boards.map { it.name })
                val checked = boards.indexOfFirst { it.id == selectedBoard }
                if (checked >= 0) dialog.listView?.setItemChecked(checked, true)
            }
        })
        return dialog
    }
}

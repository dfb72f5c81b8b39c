package com.melritec.market.mvp.ui.fragment.market.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ArrayAdapter
import android.widget.ListView
import com.melritec.market.mvp.ui.fragment.market.entity.MarketRankSecTag

/** The rank page's sheet of a category's sub-categories ([secTags]; [market] is the page's market); picking one tells [listener] and closes. */
class RankSecTagDialog(
    context: Context,
    market: String,
    private val secTags: List<MarketRankSecTag>,
    private val listener: OnSecTagSelectListener
) : Dialog(context) {

    interface OnSecTagSelectListener {
        fun onSecTagSelected(position: Int)
    }

    fun Build(): Dialog {
        setContentView(ListView(context).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, secTags.map { it.name })
            setOnItemClickListener { _, _, position, _ ->
                dismiss()
                listener.onSecTagSelected(position)
            }
        })
        return this
    }
}

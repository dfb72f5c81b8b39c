package com.melritec.market.mvp.ui.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A repeated request a row: its method and path with the times sent, then each send's time and query. */
class RequestRepeatAdapter(records: ArrayList<Pair<String, ArrayList<Pair<String, String>>>>) :
    BaseQuickAdapter<Pair<String, ArrayList<Pair<String, String>>>, BaseViewHolder>(android.R.layout.simple_list_item_2, records) {

    override fun convert(holder: BaseViewHolder, item: Pair<String, ArrayList<Pair<String, String>>>) {
        holder.setText(android.R.id.text1, "${item.first} ×${item.second.size}")
        holder.setText(android.R.id.text2, item.second.joinToString("\n") { "${it.first} ${it.second}" })
    }
}

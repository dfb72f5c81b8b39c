package com.melritec.libcomment.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.global.entity.BaseStock

/** The stock picker's recently picked stocks; a long press removes one ([onRemove]). */
class ChooseLatestStockAdapter(list: MutableList<BaseStock>, private val onRemove: (BaseStock) -> Unit) :
    BaseQuickAdapter<BaseStock, BaseViewHolder>(android.R.layout.simple_list_item_1, list) {

    init {
        setOnItemLongClickListener { _, _, position ->
            onRemove(getItem(position))
            true
        }
    }

    override fun convert(holder: BaseViewHolder, item: BaseStock) {
        holder.setText(android.R.id.text1, item.name.orEmpty())
    }
}

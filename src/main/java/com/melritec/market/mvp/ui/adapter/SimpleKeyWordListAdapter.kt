/*
 * Binds strings to keyword tags; a given list is copied into a new mutable list, while a null list
 * reaches the base adapter as null.
 */
package com.melritec.market.mvp.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.market.R

/** A statement's keywords, each a small tag. */
class SimpleKeyWordListAdapter(data: List<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.market_item_simple_keyword, data?.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_keyword, item)
    }
}

package com.melritec.libcomment.adapter

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.global.entity.BaseStock

/** The stock picker's list (the watchlist, or search results with the searched text marked): name, then code and market. */
class ChooseStockAdapter(list: MutableList<BaseStock>, context: Context) :
    BaseQuickAdapter<BaseStock, BaseViewHolder>(android.R.layout.simple_list_item_2, list) {
    private var keyword: String = ""

    fun setKeyword(keyword: String?) {
        this.keyword = keyword.orEmpty()
    }

    override fun convert(holder: BaseViewHolder, item: BaseStock) {
        val name = SpannableString(item.name.orEmpty())
        val at = if (keyword.isEmpty()) -1 else name.indexOf(keyword, ignoreCase = true)
        if (at >= 0) {
            name.setSpan(ForegroundColorSpan(Color.rgb(0x2F, 0x6B, 0xFF)), at, at + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.setText(android.R.id.text1, name)
        holder.setText(android.R.id.text2, listOfNotNull(item.code, item.market).joinToString("."))
    }
}

package com.melritec.market.mvp.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.router.ServiceRouter
import com.melritec.market.R
import com.melritec.market.mvvm.entity.ConceptsInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A concept's news rows: title, then source and time. type is the page showing them (1 concept board and the stock
 * page's concept news card, 2 hot board); a row opens the news with it as the way it was reached.
 */
class NewsItemAdapter(private val type: Int, data: MutableList<ConceptsInfo.NewsItem>?) :
    BaseQuickAdapter<ConceptsInfo.NewsItem, BaseViewHolder>(R.layout.market_item_news, data) {

    init {
        setOnItemClickListener { _, view, position ->
            ServiceRouter.openNewsDetail(getItem(position).id, type.toString(), null, false).navigation(view.context)
        }
    }

    override fun convert(holder: BaseViewHolder, item: ConceptsInfo.NewsItem) {
        val time = if (item.publish_at > 0) SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(item.publish_at * 1000)) else null
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_source, listOfNotNull(item.source, time).joinToString("  "))
    }
}

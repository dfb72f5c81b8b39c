/*
 * Binds each CourseInfo to the college course row through BaseQuickAdapter, setting its title,
 * subtitle, price text and cover. Row taps go to the one lambda set with setOnItemClickListener.
 * The price shows free text when the course is freed or costs 0 coins, and the coin count
 * otherwise.
 */
package com.melritec.libnews.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdnews.export.entity.CourseInfo
import com.melritec.core.image.ImageLoader
import com.melritec.libnews.R

/**
 * The course rows of a college list; mode 1 (the subscribed courses) shows no price.
 */
class CourseInfoAdapter(list: MutableList<CourseInfo>?, private val mode: Int) :
    BaseQuickAdapter<CourseInfo, BaseViewHolder>(R.layout.news_item_college_course, list) {

    /**
     * Only one listener is kept, and setting another replaces it. While none is set, taps do
     * nothing.
     */
    private var itemClick: ((Any?, RecyclerView.ViewHolder, Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (item: Any?, holder: RecyclerView.ViewHolder, position: Int) -> Unit) {
        itemClick = listener
    }

    override fun convert(holder: BaseViewHolder, item: CourseInfo) {
        holder.setText(R.id.tv_course_title, item.title)
        holder.setText(R.id.tv_course_subtitle, item.subtitle)
        // For example, 30 coins and not freed gives the coin string formatted with 30. Zero coins
        // shows free even when freed is false.
        holder.setText(R.id.tv_course_price, if (item.freed || item.coins == 0) context.getString(R.string.college_course_free)
            else context.getString(R.string.college_course_coins, item.coins))
        holder.setGone(R.id.tv_course_price, mode == 1)
        ImageLoader.load(holder.getView(R.id.iv_course_cover), item.cover, R.mipmap.common_placeholder_head)
        holder.itemView.setOnClickListener {
            // The adapter position counts header rows, so they are subtracted to index the data. A
            // row that is no longer bound gives -1 minus the headers, and getItemOrNull then
            // returns null.
            val position = holder.bindingAdapterPosition - headerLayoutCount
            itemClick?.invoke(getItemOrNull(position), holder, position)
        }
    }
}

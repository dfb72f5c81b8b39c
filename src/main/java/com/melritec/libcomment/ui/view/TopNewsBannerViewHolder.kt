package com.melritec.libcomment.ui.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import banner.BannerHolder
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.core.image.ImageLoader
import com.melritec.libcomment.R

/**
 * A page of the top-news banner (PostFeatureTopNewBoxView): the article's picture [data], corners
 * rounded by [radiusPx], [placeholderRes] while it loads or when there is none, and the title of
 * the article at the same index of [articles].
 */
class TopNewsBannerViewHolder(
    private val radiusPx: Int,
    private val placeholderRes: Int,
    private val articles: List<Article>?
) : BannerHolder<String?> {

    override fun getLayoutId(): Int = R.layout.comment_item_top_news_banner

    override fun onBind(itemView: View, data: String?, position: Int, size: Int) {
        val image = itemView.requireViewById<ImageView>(R.id.iv_banner)
        if (data.isNullOrEmpty()) image.setImageResource(placeholderRes)
        else ImageLoader.loadRounded(image, data, placeholderRes, radiusPx)
        itemView.requireViewById<TextView>(R.id.tv_title).text = articles?.getOrNull(position)?.title
    }
}

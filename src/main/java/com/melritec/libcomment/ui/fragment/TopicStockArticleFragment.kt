package com.melritec.libcomment.ui.fragment

import android.os.Bundle
import com.melritec.android.mdcomment.export.inter.ArticleListView
import com.melritec.android.mdcomment.export.inter.DataActionListener
import com.melritec.common.mvvm.PageStateListener

/**
 * A stock's posts (list [slug], e.g. "stock_opinion" for the deep page) in a page that drives the
 * list's refresh and load-more itself (TopicStockDeepFragment). [stockName] and [tpl] don't change
 * the list.
 */
open class TopicStockArticleFragment : TopicStockArticleNewFragment(), ArticleListView {

    private var articleType = ArticleListView.ARTICLE_TYPE_NONE

    override fun setOnLoadListener(listener: PageStateListener?) = setListener(listener)

    override fun onRefreshStart() = refresh()

    /** The host's load-more. */
    override fun onRefreshEnd() = loadMore()

    override fun finishLoadMore() = Unit

    override fun setShowAnimation(showAnimation: Boolean) {
        if (showAnimation) refresh()
    }

    /** The posts listed so far. */
    override fun getPageSize(): Int = getArticleCount()

    override fun setArticleListener(listener: DataActionListener?) = setDataActionListener(listener)

    override fun getArticleTypeValue(): Int = articleType

    override fun setArticleType(articleType: Int) {
        this.articleType = articleType
        changeArticleType(articleType)
    }

    companion object {
        @JvmStatic
        fun newInstance(slug: String?, counterId: String?, stockName: String?, tpl: Int?): TopicStockArticleFragment =
            TopicStockArticleFragment().apply {
                arguments = Bundle().apply {
                    putString("slug", slug)
                    putString("counter_id", counterId)
                    putString("stock_name", stockName)
                    putInt("tpl", tpl ?: 0)
                }
            }
    }
}

package com.melritec.libnews.utils.newsdetail

import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModel
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.DensityUtils

/**
 * The rows under the article of [id]'s detail page: the related articles, then the newest ones,
 * each opening its own detail page. Rebuilt from the view model on every change.
 */
class NewsDetailController(private val id: String?) : EpoxyController() {
    private var data: NewsDetailViewModel? = null

    fun setData(viewModel: NewsDetailViewModel) {
        data = viewModel
        requestModelBuild()
    }

    override fun buildModels() {
        val model = data ?: return
        val shown = HashSet<String>()
        for (list in listOf(model.relatedList.value, model.topicList.value, model.hotList.value, model.latestList.value)) {
            list.orEmpty().filter { it.id != id && shown.add(it.id) }.forEach { ArticleRowModel(it).id(it.id).addTo(this) }
        }
    }

    /** A row with an article's title. */
    private class ArticleRowModel(private val article: Article) : EpoxyModel<TextView>() {
        override fun getDefaultLayout(): Int = throw UnsupportedOperationException("built in code")

        override fun getViewType(): Int = ArticleRowModel::class.java.hashCode()

        override fun buildView(parent: ViewGroup): TextView = TextView(parent.context).apply {
            val pad = DensityUtils.dp2px(16f)
            setPadding(pad, pad / 2, pad, pad / 2)
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        override fun bind(view: TextView) {
            view.text = article.title
            view.setOnClickListener {
                ServiceRouter.instance.openNewsDetail(article.id, article.content_via, article.source_url, false).navigation(view.context)
            }
        }

        override fun equals(other: Any?): Boolean = other is ArticleRowModel && other.article.id == article.id && other.article.title == article.title

        override fun hashCode(): Int = article.id.hashCode()
    }
}

package com.melritec.libnews.utils.newsdetail

import com.airbnb.epoxy.EpoxyController
import com.melritec.libnews.uiLib.NewsDetailRecommendArticleItemViewModel_
import com.melritec.libnews.uiLib.NewsDetailRelativeStockViewModel_

/**
 * The rows under the article of [id]'s detail page: the stocks it names (NewsDetailRelativeStockView, one
 * NewsDetailRelativeStockItemView each: quote, follow button, a live about it; a tap opens the stock's
 * page), then the related articles and the newest ones, each a recommended-reading row
 * (NewsDetailRecommendArticleItemView) that opens its own page.
 * Rebuilt from the view model on every change.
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
        val articles = listOf(model.relatedList.value, model.topicList.value, model.hotList.value, model.latestList.value)
            .flatMap { list -> list.orEmpty().filter { it.id != id && shown.add(it.id) } }
        val stocks = model.relatedStocks.value.orEmpty()
        if (stocks.isNotEmpty()) {
            NewsDetailRelativeStockViewModel_().id("stocks").stocks(stocks).lives(model.relatedLives.value)
                .newsContentId(id).showBmp(articles.isNotEmpty()).addTo(this)
        }
        articles.forEachIndexed { index, article ->
            NewsDetailRecommendArticleItemViewModel_().id(article.id).article(article).position(index).pageName("资讯详情").addTo(this)
        }
    }
}

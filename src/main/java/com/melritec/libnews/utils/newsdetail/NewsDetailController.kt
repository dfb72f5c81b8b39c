package com.melritec.libnews.utils.newsdetail

import com.airbnb.epoxy.EpoxyController
import com.melritec.libnews.uiLib.NewsDetailRecommendArticleItemViewModel_
import com.melritec.libnews.uiLib.NewsDetailRelativeStockItemViewModel_

/**
 * The rows under the article of [id]'s detail page: the stocks it names (NewsDetailRelativeStockItemView:
 * quote, follow button; a tap opens the stock's page), then the related articles and the newest ones,
 * each a recommended-reading row (NewsDetailRecommendArticleItemView) that opens its own page.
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
        model.relatedStocks.value.orEmpty().forEachIndexed { index, stock ->
            NewsDetailRelativeStockItemViewModel_().id("stock", stock.counter_id).stock(stock).position(index).newsContentId(id).addTo(this)
        }
        val shown = HashSet<String>()
        for (list in listOf(model.relatedList.value, model.topicList.value, model.hotList.value, model.latestList.value)) {
            list.orEmpty().filter { it.id != id && shown.add(it.id) }.forEach {
                NewsDetailRecommendArticleItemViewModel_().id(it.id).article(it).position(shown.size - 1).pageName("资讯详情").addTo(this)
            }
        }
    }
}

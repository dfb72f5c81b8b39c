package com.melritec.market.mvp.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.utils.track.TrackUtils
import com.melritec.common.router.UrlRouter
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.StockABRandListBean

/**
 * A stock's hot list tags ("Most traded HK No.2"): a tap opens the hot list page at that ranking with the stock
 * marked in it. [setSource] names the place that shows the tags, for the click's analytics.
 */
class HotListTagItemAdapter(data: MutableList<StockABRandListBean>, layoutResId: Int) :
    BaseQuickAdapter<StockABRandListBean, BaseViewHolder>(layoutResId, data) {

    private var source: String? = null
    private var counterId: String? = null

    fun setSource(source: String?) {
        this.source = source
    }

    fun setCounterId(counterId: String?) {
        this.counterId = counterId
    }

    override fun convert(holder: BaseViewHolder, item: StockABRandListBean) {
        holder.setText(R.id.tv_hot_tag, context.getString(R.string.market_hot_list_tag, item.name ?: "", item.rank))
        holder.itemView.setOnClickListener {
            TrackUtils.trackClick("HotListTagItemAdapter", "hot_list_tag", counterId, item.key, source)
            UrlRouter.open(context, "lb://page/market/stock_hot_list?initTagKey=${item.key}&counter_id=$counterId")
        }
    }
}

package com.melritec.libnews.uiLib

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.OnVisibilityStateChanged
import com.melritec.android.mdnews.export.entity.LiveEntity
import com.melritec.common.dataCenter.StockFollowCountDataCenter
import com.melritec.common.utils.track.TrackHelper
import com.melritec.libnews.R
import com.melritec.libnews.entity.RelatedStock
import listeners.VisibilityChangeListener
import skin.support.widget.SkinCompatLinearLayout

/**
 * The stocks an article names, one NewsDetailRelativeStockItemView row each (with the first of [lives]
 * about the stock), and a gap under them when more rows follow ([showBmp]).
 */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class NewsDetailRelativeStockView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SkinCompatLinearLayout(context, attrs) {
    private val rows = LinearLayout(context)
    private val bottomSpace = View(context)

    @set:ModelProp
    var showBmp = false

    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var lives: List<LiveEntity>? = null

    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var stocks: List<RelatedStock>? = null

    @set:ModelProp
    var newsContentId: String? = null

    /** A row's live that comes into view is recorded as shown on the article page. */
    private val liveShowListener = object : VisibilityChangeListener<LiveEntity> {
        override fun onVisibilityChanged(position: Int?, item: LiveEntity, visible: Boolean) {
            if (visible) TrackHelper.trackLiveShow(item.id, "文章详情页", "直播", null, null)
        }
    }

    init {
        orientation = VERTICAL
        rows.orientation = VERTICAL
        addView(rows, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        bottomSpace.setBackgroundResource(R.color.common_color_line_layer)
        addView(bottomSpace, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (8 * resources.displayMetrics.density).toInt()))
    }

    @AfterPropsSet
    fun setData() {
        val list = stocks.orEmpty()
        while (rows.childCount > list.size) {
            rows.removeViewAt(rows.childCount - 1)
        }
        list.forEachIndexed { index, stock ->
            val row = rows.getChildAt(index) as NewsDetailRelativeStockItemView?
                ?: NewsDetailRelativeStockItemView(context).also {
                    rows.addView(it, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                }
            row.stock = stock
            row.lives = lives
            row.position = index
            row.newsContentId = newsContentId
            row.visibleListener = liveShowListener
            row.setData()
        }
        // A bound follow button shows "0": the rows' follower counts are asked once, after all rows are bound (as the
        // first commit's NewsStockDialog and StockRelatedView ask for their rows).
        if (list.isNotEmpty()) StockFollowCountDataCenter.getInstance().requestFollowCount(list.map { it.counter_id })
        bottomSpace.visibility = if (showBmp) View.VISIBLE else View.GONE
    }

    @OnVisibilityStateChanged
    fun onVisibilityStateChanged(visibilityState: Int) {
        for (i in 0 until rows.childCount) {
            (rows.getChildAt(i) as NewsDetailRelativeStockItemView).onVisibilityStateChanged(visibilityState)
        }
    }
}

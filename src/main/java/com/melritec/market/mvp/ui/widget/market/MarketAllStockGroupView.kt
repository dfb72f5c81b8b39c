/*
 * A vertical card that fetches share lists as a JSON string on a background thread and shows each
 * entry in a horizontally snapping list. StockGroupLoadCallback reads the "sharelists" array,
 * turns each element into a string, refills itemList in place and notifies itemAdapter. Each row's
 * card is then emptied and given a new item view from the comment build service, which is fed that
 * string. Tapping the title and dragging past the end both call lookMore. The view starts GONE,
 * and bindWs and unbindWs only defer to the interface defaults.
 */
package com.melritec.market.mvp.ui.widget.market

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdcomment.export.api.ApiComponentHolder
import com.melritec.android.mdcomment.export.service.CommentBuildService
import com.melritec.common.kotlin.extends_.findView
import com.melritec.common.router.ServiceRouter
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.utils.track.NewsTrackReporter
import com.melritec.core.cache.ApiRequestHelper
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.network.NetworkRequest
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.JsonUtils
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.ui.fragment.market.MarketAllNewFragment
import marketmodule.MarketModule as WsBindable
import global.longbridge.libpierui.card.CardLinearLayout
import global.longbridge.libpierui.scroll.JellyLayout
import global.longbridge.libpierui.widget.RightDragToOpenView
import skin.support.widget.SkinCompatLinearLayout
import unnamed.setVisible
import callback.RequestCallback2

@SuppressLint("ViewConstructor")
class MarketAllStockGroupView : SkinCompatLinearLayout, WsBindable {

    /**
     * The callback clears and refills this list in place, and itemAdapter is built from it on the
     * next line.
     */
    var itemList: MutableList<String> = mutableListOf()
    var itemAdapter = StockGroupItemAdapter(itemList)

    /**
     * Besides the lookup in the constructor, the load callback uses this to hide the title when no
     * lists are loaded.
     */
    private val tvHotStockGroupTitle: TextView by lazy { findView<TextView>(R.id.tv_hot_stock_group_title) }

    private val recycleView: RecyclerView by lazy { findView<RecyclerView>(R.id.recycle_view) }

    private val jellyLayout: JellyLayout by lazy { findView<JellyLayout>(R.id.jelly_layout) }

    /**
     * Inflation must come first because every findView below looks up children of the inflated
     * layout. The locals shadow the lazy properties of the same name but look up the same IDs.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        LayoutInflater.from(context).inflate(R.layout.market_layout_market_all_stock_group, this, true)
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        val snapHelper: SnapHelper = PagerSnapHelper()
        val recycleView = findView<RecyclerView>(R.id.recycle_view)
        val jellyLayout = findView<JellyLayout>(R.id.jelly_layout)
        snapHelper.attachToRecyclerView(recycleView)
        // Tapping the title opens the full share lists, as the drag-to-open view does.
        findView<View>(R.id.tv_hot_stock_group_title).setOnClickListener { lookMore() }
        recycleView.adapter = itemAdapter
        jellyLayout.setLeftView(View(context)) //留个空位，靠右
        jellyLayout.setRightView(RightDragToOpenView(context).setJellLayout(jellyLayout).setLookMoreListener { lookMore() })
        // Hidden until a response has a non-empty "sharelists" array.
        visibility = View.GONE
    }

    constructor(context: Context?, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)


    /**
     *子项
     * */
    inner class StockGroupItemAdapter(data: MutableList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.market_item_market_all_stock_group, data) {
        // Fetched once per adapter and reused for every row.
        private val commentService =
            ApiComponentHolder.commentBuildService()

        // Rows are recycled, so the card is emptied before a new item view is added; without this,
        // a reused card would stack views from earlier bindings.
        override fun convert(helper: BaseViewHolder, item: String) {
            item ?: return
            val itemView = helper.getView<CardLinearLayout>(R.id.market_item_view)

            MarketAllNewFragment.exposureTracker.bindExposure( helper.layoutPosition,itemView)

            itemView.removeAllViews()
            val shareListListItemViewNew = commentService.createShareListItemView(context)
            (shareListListItemViewNew.layoutParams ?: LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)).also {
                it.height = ViewGroup.LayoutParams.MATCH_PARENT
                shareListListItemViewNew.layoutParams = it
            }
            itemView.addView(shareListListItemViewNew)
            shareListListItemViewNew.setData(item)
            // Resource 0 removes the item view's own background.
            shareListListItemViewNew.setBackgroundResource(0)

        }
    }

    override fun bindWs() {
        super.bindWs()
    }

    override fun loadData() {
        val apiRequest: NetworkRequest<String> = MarketApi2.RelatedStockApi.getShareLists(4)
        // The request object is built on the calling thread, and only the call itself runs on the
        // executor.
        ThreadUtils.EXECUTOR.submit { fetchStockGroups(apiRequest) }

    }

    private fun fetchStockGroups(apiRequest: NetworkRequest<String>) {
        ApiRequestHelper.request(apiRequest, StockGroupLoadCallback(this))
    }


    fun lookMore() {
        ServiceRouter.instance.getShareListRouter().openShareLists()
        NewsTrackReporter.trackClick("stocklist", "more")
        LbTrackerManager.trackClick("20117", 30)

    }

    class StockGroupLoadCallback(private val stockGroupView: MarketAllStockGroupView) : RequestCallback2<String>() {
        override fun onReqSuccess(isCache: Boolean, result: String?) {
            // A null or empty body returns before anything changes, so the list, the title and the
            // visibility stay as they were.
            if (TextUtils.isEmpty(result)) {
                return
            }
            val parent = JsonUtils.toStringMap(result)
            // If the key is missing, the old items are kept, but the title check and redraw below
            // still run on them.
            if (parent.containsKey("sharelists")) {
                val itemList = parent["sharelists"]

                stockGroupView.itemList.clear()
                val dataArray = JsonUtils.toList(JsonUtils.parseArray(itemList))
                // Visibility is only ever switched to VISIBLE here. An empty array clears the list
                // without hiding the view; only the title is hidden.
                if(!CollectionUtils.isEmpty(dataArray)){
                    stockGroupView.visibility = View.VISIBLE
                }

                // Each parsed element becomes its string form, and that string is what convert
                // passes to setData.
                dataArray.map { "$it" }.forEach { stockGroupView.itemList.add(it) }


            }
            // The title is shown only when at least one list was loaded.
            stockGroupView.tvHotStockGroupTitle.setVisible(!stockGroupView.itemList.isNullOrEmpty())
            stockGroupView.itemAdapter.notifyDataSetChanged()

        }
    }

    override fun unbindWs() {
        super.unbindWs()
    }


}

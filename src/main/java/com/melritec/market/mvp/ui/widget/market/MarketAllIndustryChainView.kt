/*
 * Shows a strip of industrial chain cards in a RecyclerView that snaps to one card at a time,
 * inside a skinnable LinearLayout. The view starts hidden. loadData sends a cached request from a
 * background executor, and ChainLoadCallback fills the shared itemList and makes the view visible
 * only when the result has items. The adapter is built on that same itemList, so it renders
 * whatever the callback stores there. Tapping the "to chains" text or using the jelly layout's
 * right drag view both call lookMore, which opens a web page of all chains.
 */
package com.melritec.market.mvp.ui.widget.market

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.utils.track.NewsTrackReporter
import com.melritec.common.webview.WebViewActivity
import com.melritec.common.webview.WebViewUtils
import com.melritec.core.cache.ApiRequestHelper
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.databinding.ItemMarketSupplyChainBinding
import com.melritec.market.mvp.ui.fragment.market.MarketAllNewFragment
import com.melritec.market.mvvm.entity.IndustrialChainEntity
import com.melritec.market.mvvm.entity.IndustrialChainModel
import global.longbridge.libpierui.adapter.BaseBindingAdapter
import global.longbridge.libpierui.scroll.JellyLayout
import global.longbridge.libpierui.widget.RightDragToOpenView
import callback.RequestCallback2
import skin.support.widget.SkinCompatLinearLayout
import marketmodule.MarketModule as IWebSocketController

/**
 * Implements MarketModule; bindWs and unbindWs here only call the inherited versions, and loadData
 * starts the fetch.
 */
class MarketAllIndustryChainView : SkinCompatLinearLayout, IWebSocketController {
    /**
     * Nothing is looked up until first use, and the first use comes after the constructor inflates
     * the layout; reading these before inflation would hit the !! and throw.
     */
    private val recyclerViewLazy: Lazy<RecyclerView> = lazy { findViewById<RecyclerView>(R.id.recycler_view)!! }
    private val jellyLayoutLazy: Lazy<JellyLayout> = lazy { findViewById<JellyLayout>(R.id.jelly_layout)!! }
    private val toChainsLazy: Lazy<TextView> = lazy { findViewById<TextView>(R.id.tv_to_chains)!! }


    private val recycler_view by recyclerViewLazy
    private val jelly_layout by jellyLayoutLazy
    private val tv_to_chains by toChainsLazy

    /**
     * Rebuilt on every read, so it follows the current value of WebViewUtils.getBaseUrl().
     */
    private val url: String
        get() = StringBuffer()
                .append(WebViewUtils.getBaseUrl())
                .append("/community/industrial-chains/all")
                .toString()


    /**
     * Holds the view it updates. The isCache flag is not checked, so cached and network results
     * both replace the list. A null or empty result leaves the view untouched, so it stays GONE if
     * nothing was shown before.
     */
    class ChainLoadCallback(private val chainView: MarketAllIndustryChainView) : RequestCallback2<IndustrialChainEntity>() {
        override fun onReqSuccess(isCache: Boolean, result: IndustrialChainEntity?) {
            if (result != null && !CollectionUtils.isEmpty(result.items)) {
                chainView.visibility = View.VISIBLE
                chainView.itemList.clear()
                // The list is cleared and refilled in place rather than reassigned, so the adapter
                // built on itemList sees the new items.
                chainView.itemList.addAll(result.items!!)
                chainView.recycler_view.adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun bindWs() {
        super.bindWs()
    }

    override fun loadData() {
        // Sends the request from ThreadUtils.EXECUTOR rather than the calling thread.
        ThreadUtils.EXECUTOR.submit { requestChains(this) }
    }

    private fun requestChains(chainView: MarketAllIndustryChainView) {
        ApiRequestHelper.requestWithCache(MarketApi2.RelatedStockApi.industrialChains(10), ChainLoadCallback(chainView))
    }

    /**
     * Does nothing while context is null; otherwise it logs the click and opens the page built
     * from the url getter.
     */
    fun lookMore() {
        context?.let {
            val title = resources.getString(R.string.ndustry_chain)
            NewsTrackReporter.trackClick("indchain", "more")
            WebViewActivity.startIntent(it, title, url)
        }
    }

    override fun unbindWs() {
        super.unbindWs()
    }

    /**
     * Declared inner so binding can read the outer view's context for the screen width.
     */
    inner class MarketSupplyChainAdapter(list: List<IndustrialChainModel>) : BaseBindingAdapter<ItemMarketSupplyChainBinding, IndustrialChainModel>(list) {
        override fun getLayoutResId(viewType: Int): Int {
            return R.layout.item_market_supply_chain
        }

        override fun onBindItem(binding: ItemMarketSupplyChainBinding?, item: IndustrialChainModel?, position: Int, holder: BaseViewHolder?) {
            binding?.let {
                it.supplyChainView.run {

                    item?.let { _ ->
                        val layoutParams = layoutParams as RecyclerView.LayoutParams
                        // Only the first card has no start margin; each later card is spaced 8dp
                        // from the one before it.
                        if (position == 0) {
                            layoutParams.marginStart = 0
                        } else {
                            layoutParams.marginStart = 8.dp.toInt()
                        }
                        // 如果只有一个 就填满
                        if (itemCount == 1) {
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                        } else {
                            // Card width is the screen width minus the fragment's start padding,
                            // end padding and item spacing. For example, 1080 − 48 − 48 − 24 =
                            // 960px, which leaves part of the next card in view.
                            val width = DensityUtils.getScreenWidth(this@MarketAllIndustryChainView.context) - MarketAllNewFragment.getStartPadding() - MarketAllNewFragment.getEndPadding() - MarketAllNewFragment.getItemSpacing()
                            layoutParams.width = width
                        }
                        // Every card gets a fixed 178dp height, converted to pixels, whatever its
                        // width.
                        layoutParams.height = DensityUtils.dp2px(178f)
                        this.setType(1)
                        // The holder's layout position is passed on, falling back to 0 when there
                        // is no holder.
                        this.setData(item, true, "", holder?.layoutPosition ?: 0)
                    }
                }
            }
        }

        private fun chainItemWidth(): Int {
            return (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(20f)) * 4 / 5
        }
    }

    /**
     * This list is shared with the adapter created in the constructor. Assigning a new list to
     * this var would leave the adapter showing the old one.
     */
    var itemList: MutableList<IndustrialChainModel> = mutableListOf()

    val counterIdSet: Set<String> = HashSet()

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context?, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * All constructors lead here. The layout must be inflated before the lazy view fields below
     * are first read.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.market_layout_market_all_industry_supply_chain, this, true)
        orientation = VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        // Makes a fling stop with one card snapped into place.
        PagerSnapHelper().attachToRecyclerView(recycler_view)
        recycler_view.adapter = MarketSupplyChainAdapter(itemList)
        tv_to_chains.setOnClickListener {
            lookMore()
        }
        // The left side gets an empty placeholder, and the right drag view opens the same page as
        // the text link.
        jelly_layout.setLeftView(View(context))
        jelly_layout.setRightView(RightDragToOpenView(context)
                .setJellLayout(jelly_layout)
                .setLookMoreListener { lookMore() })
        // Hidden until ChainLoadCallback receives a non-empty result.
        visibility = GONE
    }

}

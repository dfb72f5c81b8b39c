/*
 * Renders one related-stock row in an Epoxy list, with an optional live-broadcast line. `setData`
 * configures the embedded `StockItemFollowView` with page and control ids and a follow listener,
 * passes the stock to it and then calls `bindLiveInfo`. `bindLiveInfo` picks the first entry of
 * `lives` related to the stock's counter id, stores it in `matchedLive` and shows its animation
 * and text. `onVisibilityStateChanged` later forwards that stored match to `visibleListener`. Row
 * clicks open stock detail when the counter id is valid, and live-line clicks open the live
 * broadcast; both send tracking.
 */
package com.melritec.libnews.uiLib

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.View.OnAttachStateChangeListener
import android.widget.TextView
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.OnVisibilityStateChanged
import com.airbnb.epoxy.VisibilityState
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.melritec.android.mdnews.export.entity.LiveEntity
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.utils.track.ArticleTracker
import com.melritec.common.utils.track.TrackHelper
import com.melritec.libnews.R
import com.melritec.libnews.entity.RelatedStock
import com.melritec.libnews.ui.widget.StockItemFollowView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import listeners.VisibilityChangeListener
import skin.support.constraint.SkinCompatConstraintLayout

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class NewsDetailRelativeStockItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * This lookup resolves after `init` inflates the layout; the `!!` throws if the id is missing.
     */
    private val stockItemFollowView by lazy { findViewById<StockItemFollowView>(R.id.market_item_market)!! }
    /**
     * Written only by `bindLiveInfo` and read by `onVisibilityStateChanged`. It stays null when no
     * live matches the stock.
     */
    private var matchedLive: LiveEntity? = null

    /**
     * Pauses the animation when the Lottie view leaves the window and resumes it when the view
     * returns. It is registered only for live status 2.
     */
    private val liveAnimationAttachListener = object : OnAttachStateChangeListener {
        override fun onViewDetachedFromWindow(v: View) {
            (v as LottieAnimationView).pauseAnimation()
        }

        override fun onViewAttachedToWindow(v: View) {
            (v as LottieAnimationView).playAnimation()
        }
    }

    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var stock: RelatedStock? = null

    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var lives: List<LiveEntity>? = null

    @set:ModelProp
    var position = 0

    @set:ModelProp
    var newsContentId: String? = null

    /**
     * As an Epoxy callback prop, Epoxy sets this to null when the view is unbound.
     */
    @set:CallbackProp
    var visibleListener: VisibilityChangeListener<LiveEntity>? = null

    init {
        View.inflate(context, R.layout.news_detail_recommend_stock_item_view, this)
    }

    private fun bindLiveInfo() {
        // The local copy gives a stable non-null `stock` for the closure below.
        val stock = stock
        if (stock == null || lives == null) {
            return
        }
        val lottieLiveView = stockItemFollowView.findViewById<LottieAnimationView>(R.id.lottie_live_view)
        // If either child view is missing from the follow view, the live info is left as it is.
        lottieLiveView ?: return
        val liveInfo = stockItemFollowView.findViewById<TextView>(R.id.tv_description) ?: return

        // Cleared before the search so that a match from an earlier bind of this recycled view
        // does not survive.
        matchedLive = null
        // The first related entry wins: if lives A and B both relate to the stock, A is shown.
        for (live in lives!!) {
            if (live.isRelatedWithStock(stock.counter_id)) {
                matchedLive = live
                break
            }
        }
        // The match is stored on the view so that `onLiveClick` can read it back from the clicked
        // view's tag.
        liveInfo.tag = matchedLive
        if (matchedLive != null) {
            setLiveAnimation(lottieLiveView, matchedLive!!.status)
            // The title is prefixed with the status string built from the "[%s]" pattern.
            liveInfo.text = matchedLive!!.getStatusString(context, "[%s]") + matchedLive!!.title
            liveInfo.visibility = View.VISIBLE
            liveInfo.setOnClickListener {
                onLiveClick(stock, it)
            }
        } else {
            // Removing the listener stops a reattach from restarting an animation on a row that
            // has no live.
            lottieLiveView.removeOnAttachStateChangeListener(liveAnimationAttachListener)
            lottieLiveView.visibility = View.GONE
            liveInfo.visibility = View.GONE
            liveInfo.setOnClickListener(null)
        }
    }

    private fun onLiveClick(stock: RelatedStock, view: View) {
        // A null tag sends only the generic click tracking and opens nothing.
        val liveEntity = view.tag as LiveEntity?
        liveEntity ?: run {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        ServiceRouter.liveDetail(liveEntity.id).navigation(context)
        ArticleTracker.trackClick(stock.counter_id, "直播", "相关直播")
        TrackHelper.trackLiveItem(liveEntity.id, "文章详情页", "直播", null, null)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun setLiveAnimation(lottieLiveView: LottieAnimationView, liveStatus: Int) {
        lottieLiveView.visibility = View.VISIBLE
        // The listener is removed first so that rebinding never registers it twice.
        lottieLiveView.removeOnAttachStateChangeListener(liveAnimationAttachListener)
        // Status 2 gets the looping "common_live_ing.json" animation; every other status shows the
        // static live icon instead.
        if (2 == liveStatus) {
            lottieLiveView.apply {
                // 直播中
                //  设置动画名字
                setAnimation("common_live_ing.json")
                //  设置动画重复次数
                repeatCount = LottieDrawable.INFINITE
                //  开始播放动画
                playAnimation()
                // Registered after `playAnimation` so that later detach and attach events pause
                // and resume this looping animation.
                addOnAttachStateChangeListener(liveAnimationAttachListener)
            }
        } else
            lottieLiveView.setImageResource(R.mipmap.icon_stock_live)
    }

    /**
     * Nothing is reported unless a live matched. The flag passed on is true only for VISIBLE;
     * every other state reports false.
     */
    @OnVisibilityStateChanged
    fun onVisibilityStateChanged(visibilityState: Int) {
        matchedLive?.let { live ->
            visibleListener?.let {
                it.onVisibilityChanged(null, live, visibilityState == VisibilityState.VISIBLE)
            }
        }
    }

    private fun onStockClick(stock: RelatedStock) {
        // An invalid counter id skips navigation, but all four tracking calls below still run.
        if (QuoteUtils.isValidCounterId(stock.counter_id)) {
            val securities = ArrayList<String>()
            securities.add(stock.counter_id)
            ServiceRouter.stockDetail(0, securities).navigation(context)
        }
        LbTrackerManager.trackClick("20012", 9, stock.counter_id);
        ArticleTracker.trackContentClick(stock.counter_id, stock.name, "相关证券")
        ArticleTracker.trackClick(stock.counter_id, "股票", "资讯详情")
        ArticleTracker.trackRecommendClick("stock", position, stock.market, stock.counter_id, newsContentId)
    }

    /**
     * Epoxy calls this once all props for a bind have been set. A null stock leaves the view and
     * its click listener unchanged.
     */
    @AfterPropsSet
    fun setData() {
        stock?.let { stock ->
            stockItemFollowView.setNeedDelay(false)
            stockItemFollowView.setPageName("20012")
            stockItemFollowView.setControlId(76)
            stockItemFollowView.setNeedPreAndAfter(true)
            // The follow listener receives both the stock and this view.
            stockItemFollowView.setOnFollowListener(StockFollowListener(stock, this))
            stockItemFollowView.setData(stock)
            // Runs after `setData` on the follow view, because the live views are looked up inside
            // `stockItemFollowView`.
            bindLiveInfo()
            setOnClickListener {
                onStockClick(stock)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

}

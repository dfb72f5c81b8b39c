/*
 * Shows one stock mentioned in a topic as a card with its name, market tag, mention count and a
 * kline trend chart, and opens the stock's trend page when tapped. Epoxy sets the props first,
 * then calls setDataUI. setDataUI builds trendCallback and passes it to
 * StockSubscriptionManager.fetchTrend. When an update arrives whose targetType, targetId and
 * counter id match this view's props and stock, and which has a stockDetail, the callback either
 * hides the view (hidden template) or builds a TopicStockItem and hands it to bindItem.
 * onViewRecycled clears the callback, the click listener, the texts and the chart so a reused view
 * carries nothing over from its previous stock.
 */
package com.melritec.libcomment.ui.view.topic

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.OnViewRecycled
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.global.entity.Stock
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.toSafeInt
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.ViewTopicItemStockTrendBinding
import com.melritec.libcomment.ui.widget.chart.KlineCurrencyUtils
import com.melritec.libcomment.ui.widget.chart.KlinePeriodUtils
import com.melritec.libcomment.ui.widget.chart.TopicStockKlineView
import com.melritec.libcomment.uilib.TopicStockItem
import com.melritec.libcomment.util.StockSubscriptionManager
import com.melritec.libcomment.util.TopicStockUpdate

@SuppressLint("NonConstantResourceId")
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
open class TopicItemStockTrendView : FrameLayout {
    @set:ModelProp
    var articleId: String? = null

    @set:ModelProp
    var userName: String? = null

    @set:ModelProp
    var targetType: String? = null

    @set:ModelProp
    var targetId: String? = null

    @set:ModelProp
    var startAt: Long? = null

    /**
     * Excluded from Epoxy's hashCode requirement. When it is null, setDataUI does nothing, so the
     * view keeps whatever visibility and content it already had.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var data: Stock? = null

    /**
     * Kept in a field so onViewRecycled can drop this view's reference. The same lambda is what
     * fetchTrend receives.
     */
    private var trendCallback: ((TopicStockUpdate?) -> Unit)? = null

    protected lateinit var mBinding: ViewTopicItemStockTrendBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Runs from the constructor, so mBinding is set before any Epoxy callback touches it. An
        // override of initView that does not assign mBinding makes later access throw
        // UninitializedPropertyAccessException.
        initView()
    }

    protected open fun initView() {
        mBinding = ViewTopicItemStockTrendBinding.inflate(LayoutInflater.from(context), this, true)
    }

    @OnViewRecycled
    fun onViewRecycled() {
        trendCallback = null
        setOnClickListener(null)
        mBinding.tvStockName.text = ""
        mBinding.tvMarket.text = ""
        mBinding.tvDeclareCount.text = ""
        mBinding.chartTopicStock.reset()
    }

    @AfterPropsSet
    fun setDataUI() {
        data?.let { stock ->
            this.visibility = VISIBLE
            // The lambda captures stock but reads targetType and targetId when it runs, so it
            // compares against the props current at that moment.
            trendCallback = {
                // Only react to updates for this view's target and stock; a hidden template hides the whole item
                if (it?.targetType == targetType && it?.targetId == targetId && it?.counterId == stock.counter_id
                                && it?.stockDetail != null && CommonConst.isHiddenTpl(it.stockDetail.tpl)) {
                    // For example, a matching update whose tpl is a hidden template sets GONE. An
                    // update with a different counter id, or with a null stockDetail, falls
                    // through both branches and leaves the view unchanged.
                    this.visibility = GONE
                } else {
                    if (it?.targetType == targetType && it?.targetId == targetId && it?.counterId == stock.counter_id
                            && it?.stockDetail != null) {
                        val item = TopicStockItem(counterId = stock.counter_id, stockTrend = stock.trend)
                        item.stockDetail = it.stockDetail
                        item.priceLine = it.priceLine
                        item.trendPoints = it.mention?.security_trends
                        // With no mention data the count falls back to 0, which selects the
                        // singular string in bindItem.
                        item.mentionCount = it.mention?.year_topics_count ?: 0
                        bindItem(item)
                    }
                }
            }
            StockSubscriptionManager.instance.fetchTrend(targetType, targetId, stock.counter_id, callback = trendCallback)
        }
    }

    private fun bindItem(item: TopicStockItem?) {
        item ?: return
        val detail: StockDetail? = item.stockDetail

        mBinding.tvStockName.text = detail?.stock_name ?: "--"
        val market = QuoteUtils.getMarket(item.counterId)
        QuoteUtils.setMarketTag(mBinding.tvMarket, market)
        // A count of 2 or more uses the plural string. A count of 1 or 0 uses the "_one" string,
        // still formatted with the count.
        mBinding.tvDeclareCount.text = if (item.mentionCount > 1) {
            context.getString(R.string.topic_stock_declare_count, item.mentionCount)
        } else {
            context.getString(R.string.topic_stock_declare_count_one, item.mentionCount)
        }

        val kline: TopicStockKlineView = mBinding.chartTopicStock
        // The currency is set to an empty string for counters that do not need one, so a recycled
        // chart does not keep a currency label from its previous stock.
        if (KlineCurrencyUtils.needShowCurrency(item.counterId)) {
            kline.setPriceCurrency(detail?.currency ?: "")
        } else {
            kline.setPriceCurrency("")
        }
        // The chart period is taken from the detail's first kline timestamp, which may be null.
        val period = KlinePeriodUtils.periodFromFirstKline(item.stockDetail?.first_kline_timestamp)
        kline.setTopicKlinePeriod(period)
        kline.setEditMode(false)
        kline.setPaddingHor(14.dp)
        // startAt comes straight from the prop and may be null. klineType is converted with
        // toSafeInt before it reaches the chart.
        kline.setData(item.counterId, item.priceLine, item.trendPoints, startAt, item.klineType?.toSafeInt())

        // The listener captures this item, so the tap routes with the counter id and klineType
        // from the last bound update.
        setOnClickListener {
            ServiceRouter.buildTopicStockTrend(
                    userName,
                    targetType,
                    targetId,
                    articleId,
                    item.counterId,
                    startAt?.toString(),
                    item.klineType
            ).start()
        }
    }

}

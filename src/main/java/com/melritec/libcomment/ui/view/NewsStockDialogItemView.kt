/*
 * Binds one stock to a card inside a news stock dialog: name and code, trade status, follow
 * button, price with change amount and rate, description, half-year change, a minute chart and a
 * row of label tags. setData is the entry point. It stores the item in stock so updateFollowData
 * can rebind the follow button later, then fills each section in turn. Child views are looked up
 * lazily after init inflates the card layout into this view. Tags that do not fit are trimmed
 * after layout, and clicks open the stock detail page and send tracking events.
 */
package com.melritec.libcomment.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.global.entity.Stock
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.uiLib.CommonStockFollowView
import com.melritec.common.utils.track.ArticleTracker
import com.melritec.common.kotlin.extends_.tplType
import com.melritec.core.uitls.ColorUtils
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.NumberFormatUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.core.uitls.TextViewUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.ui.widget.chart.NewsStockDialogMinutesChartView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.content.res.SkinCompatResources
import java.math.BigDecimal

/**
 * Built on the skin-support ConstraintLayout, and its colors are read through SkinCompatResources
 * or the account service rather than fixed values.
 */
class NewsStockDialogItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) :
        SkinCompatConstraintLayout(context, attrs, defStyleAttr) {

    private val tvName: TextView by lazy { findViewById<TextView>(R.id.tv_name) }
    private val tvTradeStatus: TextView by lazy { findViewById<TextView>(R.id.tv_trade_status) }
    private val followView: CommonStockFollowView by lazy { findViewById<CommonStockFollowView>(R.id.iv_follow_status) }
    private val tvLastPrice: TextView by lazy { findViewById<TextView>(R.id.tv_last_price) }
    private val tvChangeAmount: TextView by lazy { findViewById<TextView>(R.id.tv_change_amount) }
    private val tvChangeRate: TextView by lazy { findViewById<TextView>(R.id.tv_change_rate) }
    private val llTag: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_tag) }
    private val tvDesc: TextView by lazy { findViewById<TextView>(R.id.tv_desc) }
    private val chart: NewsStockDialogMinutesChartView by lazy { findViewById<NewsStockDialogMinutesChartView>(R.id.market_chart_market_item) }
    private val tvHalfYear: TextView by lazy { findViewById<TextView>(R.id.tv_half_year) }
    /**
     * Set only by setData for a non-null item. updateFollowData does nothing while it is null.
     */
    private var stock: Stock? = null
    /**
     * Supplies the rise, fall and neutral colors used for price and chart coloring.
     */
    private val accountService = ServiceRouter.RouterInstance.accountRouter().routeTo().service as AccountService
    init {

        // Inflating with this view as root adds the layout's children here, so the lazy
        // findViewById fields must not be read before this runs.
        View.inflate(context, R.layout.card_news_stock_dialog, this)
    }

    companion object {


        /**
         * Removes tags from the end while the last one's right edge reaches or passes the row
         * width, and stops at the first that fits. With width 300 and right edges 120, 250 and
         * 310, only the third is removed.
         */
        private fun removeOverflowTags(view: NewsStockDialogItemView) {
            val parentWidth = view.llTag.width
            var lastChild: View? = view.llTag.getChildAt(view.llTag.childCount - 1)
            while (lastChild != null) {
                if (lastChild.right >= parentWidth) {
                    view.llTag.removeView(lastChild)
                    // After the last tag is removed the index becomes 0, getChildAt returns null
                    // on the empty row, and the loop ends.
                    lastChild = view.llTag.getChildAt((view.llTag.childCount - 1).coerceAtLeast(0))
                } else {
                    break
                }
            }
        }

        /**
         * Opens stock detail with the clicked position and the id list, then logs a "stock_detail"
         * list event and the auto-track click.
         */
        private fun onItemClick(position: Int, ids: ArrayList<String>?, view: View) {
            ServiceRouter.RouterInstance
                    .stockDetailRouter(position, ids)
                    .navigate()
            ArticleTracker.trackStockList("stock_detail",ids)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        /**
         * Logs a one-id list event ("like" or "unlike") and a click event whose action text is
         * "关注" when followed, "取消关注" otherwise.
         */
        private fun trackFollowClick(stock: Stock, isFollowed: Boolean) {
            val clickEventName = if (isFollowed) "like" else "unlike"

            val counterIdList = ArrayList<String>()
            counterIdList.add(stock.counter_id)

            ArticleTracker.trackStockList(clickEventName, counterIdList)
            ArticleTracker.trackClickEvent("资讯详情-小卡", stock.name, stock.counter_id, if (isFollowed) "关注" else "取消关注")
        }
    }

    /**
     * 裁剪掉超出边界的标签
     */
    private fun trimTagOverflow() {
        if (llTag.childCount == 0) {
            return
        }
        val o = this
        // Posting defers the check until the tags have been laid out, so their widths and right
        // edges are real. o carries this view into the companion helper.
        llTag.post {
            removeOverflowTags(o)
        }
    }

    /**
     * Gives the chart color from the sign of last_done minus prev_close: positive uses the rise
     * color and exactly 0.0 the skin's neutral color. Anything else uses the fall color.
     */
    private fun resolveChangeColor(item: Stock): Int {
        val change = NumberUtils.change(item.last_done, item.prev_close)
        return when {
            change > 0 -> {
                accountService.riseColor()
            }
            change == 0.0 -> {
                SkinCompatResources.getColor(context, R.color.color_neutral_colour_80)
            }
            else -> {
                accountService.fallColor()
            }
        }
    }

    /**
     * A nonzero status maps through CommonConst to a string resource. Status 0 is read from the
     * tpl type instead: 12 gives the prepare text, 15 the not-IPO text, and any other type an
     * empty label.
     */
    private fun getTradeStatusText(item: Stock): String {
        return if (item.trade_status == 0) {
            when (item.tpl.tplType()) {
                12 -> resources.getString(R.string.common_trade_status_prepare)
                15 -> {
                    resources.getString(R.string.common_trade_status_notipo)
                }
                else -> ""
            }
        } else {
            resources.getString(CommonConst.tradeStatusResId(item.trade_status))
        }
    }

    /**
     * 为股票详情中的label 创建视图, 并添加到LinearLayout中
     */
    private fun addTagView(llTag: LinearLayout, name: String, position: Int) {
        // Callers pass the current child count as position, so tags are appended. Only the tag at
        // index 0 has no leading margin.
        val textview = TextView(llTag.context)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (position != 0) {
            lp.marginStart = DensityUtils.dp2px(6f)
        }
        textview.layoutParams = lp
        textview.setTextSize(10f)
        textview.setTextColor(SkinCompatResources.getColor(llTag.context, R.color.text_color_1))

        textview.text = name
        val pdp = DensityUtils.dp2px(4f)
        textview.setPadding(pdp, pdp, pdp, pdp)
        textview.setBackgroundColor(SkinCompatResources.getColor(context, R.color.tag_bg_color))

        llTag.addView(textview, position)
    }

    /**
     * Status 0 is remapped the same way as in getTradeStatusText. Tpl 12 becomes 1002 and shows
     * the IPO range. Tpl 15 and any other tpl stay 0, which hides the change views.
     */
    private fun setPriceData(stock: Stock) {

        val lastDone = stock.last_done
        val prevClose = stock.prev_close


        val neutralColor = accountService.neutralColor()
        // The decimal format is derived from the quote's own formatted last_done, so the displayed
        // price and change keep its number of decimals.
        val priceDecimalFormat = NumberFormatUtils.decimalFormat(QuoteUtils.formatQuote(stock.last_done.toString()))
        var tradeStatus = stock.trade_status
        if (stock.trade_status == 0) {
            when (stock.tpl.tplType()) {
                12 -> tradeStatus = 1002
                15 -> tradeStatus = 0
            }
        }
        when (tradeStatus) {
            0 -> {
                // Under status 0 the last price text and color are left as they are here.
                tvChangeAmount.visibility = View.GONE
                tvChangeRate.visibility = View.GONE
            }
            // 1002: not listed yet, the IPO price range is shown instead of the last price
            1002 -> {
                // A missing bound prints as empty, so a range with only a minimum of 10 shows as
                // "10~".
                val minPrice = stock.ipo_min_price ?: ""
                val maxPrice = stock.ipo_max_price ?: ""
                TextViewUtils.setText(tvLastPrice, String.format("%s~%s", minPrice, maxPrice))
                tvChangeAmount.visibility = View.GONE
                tvChangeRate.visibility = View.GONE
            }
            else -> {
                TextViewUtils.setText(tvLastPrice, NumberFormatUtils.formatPrice(NumberUtils2.toFloat(lastDone), priceDecimalFormat))

                // Change amount and rate are shown only when both last_done and prev_close are
                // present.
                if (!(TextUtils.isEmpty(lastDone) || TextUtils.isEmpty(prevClose))) {
                    tvChangeAmount.visibility = View.VISIBLE
                    tvChangeRate.visibility = View.VISIBLE
                    val change = NumberUtils.change(lastDone, prevClose)
                    val showChange = QuoteUtils.formatChange(change, priceDecimalFormat)
                    TextViewUtils.setText(tvChangeAmount, showChange)
                    // The rate is computed from the change's string form and prev_close.
                    TextViewUtils.setText(tvChangeRate, QuoteUtils.formatChangeRate(NumberUtils.changeRate(change.toString(), prevClose)))

                    // Price, amount and rate always share one color chosen by the change's sign.
                    when {
                        change > 0 -> {
                            val riseColor = accountService.riseColor()
                            tvLastPrice.setTextColor(riseColor)
                            tvChangeAmount.setTextColor(riseColor)
                            tvChangeRate.setTextColor(riseColor)
                        }
                        change == 0.0 -> {
                            tvLastPrice.setTextColor(neutralColor)
                            tvChangeAmount.setTextColor(neutralColor)
                            tvChangeRate.setTextColor(neutralColor)
                        }
                        else -> {
                            val fallColor = accountService.fallColor()
                            tvLastPrice.setTextColor(fallColor)
                            tvChangeAmount.setTextColor(fallColor)
                            tvChangeRate.setTextColor(fallColor)
                        }
                    }
                } else {
                    // If only prev_close is missing, the formatted price stays visible. The
                    // placeholder replaces it only when last_done is empty.
                    tvChangeAmount.setTextColor(neutralColor)
                    tvChangeRate.setTextColor(neutralColor)

                    if (TextUtils.isEmpty(lastDone)) {
                        tvLastPrice.setText(R.string.common_text_placeholder)
                    }

                    tvChangeAmount.visibility = View.GONE
                    tvChangeRate.visibility = View.GONE
                }
            }
        }

    }

    /**
     * A null item hides the card and returns early, leaving the previously stored stock untouched.
     * stock is assigned before updateFollowData, which reads it.
     */
    fun setData(position: Int, ids: ArrayList<String>? = null, item: Stock? = null) {
        if (item == null) {
            visibility = View.GONE
            return
        }
        stock = item
        visibility = View.VISIBLE

        // The listener is replaced on every bind, so it captures the current position and id list.
        setOnClickListener { view ->
            onItemClick(position, ids, view)
        }
        val market = QuoteUtils.getMarket(item.counter_id)

        // Produces, for example, "Name（CODE.MARKET）" with full-width parentheses around the code
        // and market.
        val stockName = String.format("%s（%s.%s）", item.name, QuoteUtils.getCode(item.counter_id), market)
        tvName.text = stockName

        val tradeStatusText = getTradeStatusText(item)
        tvTradeStatus.text = tradeStatusText

        updateFollowData()

        setPriceData(item)


        if (TextUtils.isEmpty(item.description)) {
            tvDesc.visibility = GONE
        } else {
            tvDesc.visibility = View.VISIBLE
            tvDesc.text = item.description
        }
        // Tradability only feeds the default minute count used when minutes_count is not positive.
        val tradable = QuoteUtils.isTradable(item.trade_status)
        val halfYearPrice = NumberUtils2.toFloat(item.half_year_chg)
        if (TextUtils.isEmpty(item.half_year_chg)) {
            tvHalfYear.visibility = View.GONE
        } else {
            tvHalfYear.visibility = View.VISIBLE
            // The parsed float is turned back into a string for BigDecimal before formatting.
            tvHalfYear.text = String.format("%s：%s", resources.getString(R.string.comment_news_stock_dialog_6_month), NumberUtils2.format(BigDecimal(halfYearPrice.toString())))
        }
        //绑定分时密度

        if (!CollectionUtils.isEmpty(item.minutes)) {
            // The chart is drawn only when minute data exists. Otherwise both the chart and the
            // half-year text are hidden, even when half_year_chg is set.
            val resolveChangeColor = resolveChangeColor(item)
            val curTime = item.timestamp
            val isMarketOpen = QuoteUtils.isInSession(item.trade_status)
            val loadNumber = item.minutes_count
            // Takes the larger of minutes_count and the number of loaded points. A count of 240
            // with 100 points gives 240, and a count of 0 falls back to the market default below.
            val numberToDraw = loadNumber.coerceAtLeast(
                    when {
                        CollectionUtils.isEmpty(item.minutes) -> 0
                        else -> item.minutes?.size ?: 0
                    })
            chart.visibility = View.VISIBLE
            chart.setStroke(true)
            // The chart stroke uses the change color at half alpha.
            chart.setStrokeColor(ColorUtils.withAlpha(resolveChangeColor, 0.5F))

            // The first minute's price is the chart's base and last_done its latest value. A
            // missing first price is passed to toFloat as an empty string.
            chart.setData(item.minutes,
                    NumberUtils2.toFloat(item.minutes?.getOrNull(0)?.price ?: ""),
                    NumberUtils2.toFloat(item.last_done),
                    curTime,
                    isMarketOpen,
                    resolveChangeColor,
                    if (loadNumber > 0) numberToDraw else QuoteUtils.defaultMinutesCount(market, tradable)
            )
        } else {
            chart.visibility = View.GONE
            tvHalfYear.visibility = View.GONE
        }

        val labels = item.labels
        //添加标签
        llTag.removeAllViews()
        if (!CollectionUtils.isEmpty(labels)) {
            llTag.visibility = View.VISIBLE
            // Each tag is appended after those already added, and all but the first get the 6dp
            // leading margin; empty labels are skipped.
            labels!!.forEachIndexed { index, label ->
                if (!TextUtils.isEmpty(label)) addTagView(llTag, label!!, llTag.childCount)
            }
            // Runs only when at least one tag was added, since trimTagOverflow returns on an empty
            // row.
            trimTagOverflow()
        } else {
            llTag.visibility = View.GONE
        }
    }

    /**
     * Public so callers can refresh the follow button alone. It binds the stored counter id and
     * routes follow toggles to trackFollowClick.
     */
    fun updateFollowData() {
        stock?.let { stock ->
            followView.setData(stock.counter_id).setFollowTrackListener { follow -> trackFollowClick(stock, follow) }
        }
    }
}

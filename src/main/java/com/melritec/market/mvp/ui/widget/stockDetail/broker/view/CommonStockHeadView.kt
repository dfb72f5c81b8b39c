/*
 * Shows a stock's name, last price, code with tags and percent change at the top of a detail page,
 * with colours and backgrounds taken from the skin library. A caller sets the stock with
 * updateCounterId, which replaces any previous presenter with a new StockDetailPresenter2 that
 * loads the detail and starts a push subscription; refreshData asks it to reload. Results come
 * back through the StockDataWatcher callbacks, and both the initial detail and each pushed quote
 * detail end in renderStockDetail, which reads the symbol and market from the stored counter id.
 * Detaching from the window stops the subscription and releases the presenter.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.broker.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.market.R
import com.melritec.market.mvp.presenter.StockDetailPresenter2
import com.melritec.market.mvp.ui.widget.stockDetail.related.StockRelatedHelper
import app.stockdetail.StockDataWatcher
import container.DetailView
import lb.push.quote.gateway.OSLQuoteDetail
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatRelativeLayout
import viewutil.setFakeBold
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 适用于详情页面 的头部数据
 */
class CommonStockHeadView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0
) : SkinCompatRelativeLayout(context, attrs, defStyleAttr), StockDataWatcher, DetailView {

    @BindView(R.id.core_vg)
    lateinit var mCoreVg: SkinCompatRelativeLayout

    @BindView(R.id.stock_name)
    lateinit var mStockName: TextView

    @BindView(R.id.stock_price)
    lateinit var mStockPrice: TextView

    @BindView(R.id.stock_change)
    lateinit var mStockChange: TextView

    @BindView(R.id.stock_code)
    lateinit var mStockCode: TextView

    @BindView(R.id.stock_tag)
    lateinit var mStockTag: TextView

    /**
     * Set only by updateCounterId; renderStockDetail derives the displayed symbol and the market
     * used for tag binding from it.
     */
    private var counterId: String? = null

    /**
     * Stays null until updateCounterId gets an id that QuoteUtils accepts as valid and supported,
     * so refreshData and the push handler do nothing before then.
     */
    private var presenter: StockDetailPresenter2? = null

    private fun renderStockDetail(stockDetail: StockDetail?) {
        if (stockDetail == null) {
            return
        }
        mStockName.text = stockDetail.stock_name
        mStockPrice.text = stockDetail.last_done
        val symbol = QuoteUtils.getCode(counterId)
        val market = QuoteUtils.getMarket(counterId)
        mStockCode.text = symbol
        // The !! operators throw NullPointerException if QuoteUtils cannot get a market or symbol
        // from the counter id.
        StockRelatedHelper.bindTags(context, mStockCode, market!!, symbol!!)
        val lastDone = stockDetail.last_done?.toFloatOrNull() ?: 0f
        val preClose = stockDetail.prev_close?.toFloatOrNull() ?: 0f
        // A zero or unparsable previous close or last price returns early and leaves the change
        // text as it was, which avoids dividing by zero and showing a -100% rate for a missing
        // price.
        if (preClose == 0f) {
            return
        }
        if (lastDone == 0f) {
            return
        }
        // Percent change rounded half-up to two places, e.g. last 10.5 and previous close 10 give
        // (0.5 / 10) * 100 = 5.00.
        val rate = BigDecimal(((lastDone - preClose) / preClose * 100).toDouble())
                .setScale(2, RoundingMode.HALF_UP)
                .toFloat()
        StockRelatedHelper.bindChangeRate(context, mStockChange, rate)
    }

    init {
        // The layout must be inflated into this view before ButterKnife.bind, which looks up the
        // @BindView fields in it; reading those lateinit fields earlier throws
        // UninitializedPropertyAccessException.
        LayoutInflater.from(context).inflate(R.layout.common_stock_head_view, this, true)
        ButterKnife.bind(this, this)
        setBackgroundColor(SkinCompatResources.getColor(context, R.color.tag_bg_color))
        mCoreVg.setBackgroundResource(SkinCompatResources.getTargetResId(context, R.drawable.common_front_bg_color_1_r1_top))

        mStockName.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
        mStockName.setFakeBold()
        mStockPrice.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
        layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter?.let {
            it.stopDataSubscription()
            presenter?.release()
        }
    }

    override fun onStockDetailInited(stockDetail: StockDetail) {
        renderStockDetail(stockDetail)
    }

    override fun onWsQuoteDetail(data: OSLQuoteDetail.QuoteDetail?) {
        // Renders the presenter's current stock detail rather than the pushed message itself, and
        // only when a presenter exists and has a detail.
        super<StockDataWatcher>.onWsQuoteDetail(data)
        presenter?.let {
            val stockDetail = it.getStockDetail()
            stockDetail?.let {
                renderStockDetail(stockDetail)
            }
        }
    }

    /**
     * 触发刷新
     */
    fun refreshData() {
        presenter?.loadDetail(false)
    }

    /**
     * 更新 counter id
     */
    fun updateCounterId(counterId: String?) {
        // The old presenter is stopped and released before a new one is made, so the previous
        // stock's subscription no longer feeds this view.
        this.counterId = counterId
        presenter?.let {
            it.stopDataSubscription()
            it.release()
        }
        presenter = null
        if (QuoteUtils.isValidCounterId(this.counterId) && !QuoteUtils.isUnsupportedCounterId(this.counterId)) {
            presenter = StockDetailPresenter2(this.counterId, this, this)
        }
        presenter?.loadDetail(false)
        presenter?.startDataSubscription()
    }

    companion object {
        private const val TAG = "StockRelatedViewTag"
    }
}

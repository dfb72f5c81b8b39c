/*
 * Fills the basic-info block of a stock detail page for a security that may have no live quote: a
 * market-value row, a link to the market's trading rules, top news and a one-line summary. Nothing
 * is drawn until loadData finds the host interface and its stock detail. It then applies the
 * module skin and runs initView, which copies the stock detail, unquoted detail and counter id
 * from that interface and sets visibility from QuoteUtils.isShowPrice. Later calls to
 * onStockDetailInitiated replace the stored detail and redraw only the market value.
 */
package com.melritec.market.mvp.ui.widget.stocknoquote

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.setCompoundDrawable
import com.melritec.common.kotlin.extends_.toDoubleValue
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.webview.LBJsApi
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketViewDetailNoQuoteBaseInfoNewBinding
import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView
import com.melritec.market.mvvm.entity.UnQuoteDetail
import com.melritec.market.mvvm.utils.MarketUtils

@SuppressLint("SetTextI18n")
class StockDetailNoQuoteBaseInfoNewView(context: Context, attrs: AttributeSet?) : BaseStockDetailView(context, attrs) {
    /**
     * Set in initView or onStockDetailInitiated; updateMarketValue reads it, so calling that
     * before either has run throws.
     */
    lateinit var mStockDetail: StockDetail
    private var unQuoteDetail: UnQuoteDetail? = null
    /**
     * True when QuoteUtils.isShowPrice is false for counterId; it hides the help link and the
     * second display view.
     */
    private var noQuoteMarket = false
    private var counterId: String = ""

    /**
     * Inflated with attachToRoot false, then attached by addView in init.
     */
    private val binding: MarketViewDetailNoQuoteBaseInfoNewBinding =
        DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.market_view_detail_no_quote_base_info_new,
                this, false)

    init {
        addView(binding.root)
    }

    override fun refreshData() {
    }

    /**
     * The market code from the counter id is lowercased, so "AU" and "au" both match; any other
     * market gives an empty string, and the Chinese link text then starts with the translate
     * string.
     */
    private fun getMarketName(): String {
        return when (QuoteUtils.getMarketFromCounterId(counterId).lowercase()) {
            "au" -> context.getString(R.string.market_lite_market_au)
            "jp" -> context.getString(R.string.market_lite_market_jp)
            "uk" -> context.getString(R.string.market_lite_market_uk)
            "de" -> context.getString(R.string.market_lite_market_de)
            else -> ""
        }
    }

    private fun updateMarketValue() {
        var marketValueStr = resources?.getString(R.string.market_stock_market_value)
        val estimateStr = resources?.getString(R.string.stock_detail_estimate_market_value)

        // Without a shown price the row is labelled as an estimated market value, otherwise as the
        // plain market value.
        val marketValue =
                if (!QuoteUtils.isShowPrice(counterId)) {
                    estimateStr
                } else {
                    marketValueStr
                }
        CommonConst.checkTpl(mStockDetail.tpl)
        binding.marketValueView.initData(
                counterId, mStockDetail.market_cap.toDoubleValue(),
                marketValue, MarketUtils.getCurrency(mStockDetail),
                fragmentManager = iStockDetailInterface?.fragmentManger)
        binding.displayTwoView.refreshDisplayTwo(counterId)
    }

    private fun initView() {
        // initView only runs after loadData has checked the interface and its stockDetail; the
        // counterId !! can still throw if the interface returns null.
        mStockDetail = iStockDetailInterface!!.stockDetail
        unQuoteDetail = iStockDetailInterface?.unQuoteStockDetail
        counterId = iStockDetailInterface?.counterId!!
        noQuoteMarket = !QuoteUtils.isShowPrice(counterId)
        binding.tvHelpLink.setCompoundDrawable(resources.getDrawable(R.mipmap.common_arrow_right_new),
                dp(6), dp(9), R.color.text_color_2, 3)

        // Both branches set visibility, so a reused view is reset whichever way isShowPrice
        // answers.
        if (noQuoteMarket) {
            binding.tvHelpLink.visibility = View.GONE
            binding.displayTwoView.visibility = View.GONE
        } else {
            binding.tvHelpLink.visibility = View.VISIBLE
            binding.displayTwoView.visibility = View.VISIBLE
        }

        // Chinese text is market name + translate string + rules string; any other language gets
        // the fixed English "Rules".
        binding.tvHelpLink.text =
                if (LanguageUtils.isChinese()) {
                    String.format("%s%s%s", getMarketName(), context.getString(R.string.market_translate),
                            context.getString(R.string.market_transaction_rules))
                } else {
                    "Rules"
                }
        binding.topNewsView.onStockDetailInitiated(stockDetail)
        // The callback drives the showTopNews binding variable, so the layout shows or hides the
        // news block from the loader's answer.
        binding.topNewsView.setData(1) { show: Boolean ->
            binding.showTopNews = show
        }

        binding.oneWordView.setUnquoteData(counterId,
                unQuoteDetail?.name,
                unQuoteDetail?.desc,
                unQuoteDetail?.desc,
                unQuoteDetail?.icon)
        // With no unquoted detail the click does nothing; otherwise rule_url opens in a web page
        // registered with LBJsApi.
        binding.tvHelpLink.setOnClickListener {
            unQuoteDetail?.let {
                ServiceRouter.webPage(it.rule_url, LBJsApi::class.java).navigation()
            }
        }
        // Runs last so it reads the counterId and mStockDetail just assigned above.
        updateMarketValue()
    }

    override fun loadData(counterId: String) {
        // Returns without drawing anything; the counterId parameter is not used, since initView
        // reads it from the interface.
        if (iStockDetailInterface == null || iStockDetailInterface?.stockDetail == null) {
            return
        }
        MarketUtils.applyModuleSkin(this)
        initView()
    }

    /**
     * Swaps in a flat background with zero corner radius for the shared image; afterForShare
     * restores the skin.
     */
    override fun beforeForShare() {
        background = DrawableUtils.createRoundDrawable(R.color.front_bg_color_1, 0)
    }

    override fun afterForShare() {
        MarketUtils.applyModuleSkin(this)
    }

    override fun applySkin() {
        super.applySkin()
        MarketUtils.applyModuleSkin(this)
    }

    /**
     * A null detail is ignored and the previous one kept; if this comes before loadData, counterId
     * is still empty when the market value is drawn.
     */
    override fun onStockDetailInitiated(stockDetail: StockDetail?) {
        super.onStockDetailInitiated(stockDetail)
        stockDetail?.let {
            this.mStockDetail = it
            updateMarketValue()
        }
    }
}

/*
 * Shows a stock's market value (binding.a) and an expandable industry intro (binding.b) on the
 * stock detail page. loadData sets the placeholder text, runs setData, then asks the
 * activity-scoped view model for the industry brief. setData picks the value caption by the stock
 * template. For templates 11 and 12 it fetches IPO info and passes both a max and a min value
 * instead. onStockDetailInitiated runs setData again while marketCap is still 0.0.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.melritec.common.base.FBaseActivity
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.kotlin.extends_.toDoubleOrDefault
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.core.uitls.StringUtils
import com.melritec.market.R
import com.melritec.market.databinding.StockNewDetailviewScore2Binding
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel
import unnamed.setVisible

class StockDetailScoreInfo2View(context: Context, attrs: AttributeSet?) : BaseStockDetailView(context, attrs) {
    private val binding: StockNewDetailviewScore2Binding =
            DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.stock_new_detailview_score_2, this, true)
    private var viewModel: StockDetailDataViewModel? = null
    private var counterId: String? = null
    private var priceRange: String? = null
    private var placeholder: String? = null
    private var template = 0
    private var marketCap = 0.0

    init {
        orientation = VERTICAL
        MarketUtils.applyModuleSkin(this)
        if (context is FBaseActivity<*>) {
            // The view model exists only when the host is an FBaseActivity; otherwise it stays
            // null and every fetch below is skipped.
            viewModel = ViewModelProvider(context).get(StockDetailDataViewModel::class.java)
        }
    }

    override fun loadData(counterId: String) {
        MarketUtils.applyModuleSkin(this)
        // Without the interface nothing is loaded, and placeholder stays null.
        if (iStockDetailInterface == null) {
            return
        }
        // Set before setData because the template 11/12 range logic compares formatted values
        // against it.
        placeholder = getResources()?.getString(R.string.common_text_placeholder) ?: "--"
        setData()
        // Uses the counterId field that setData has just read from iStockDetailInterface, not the
        // loadData argument, so setData must run first.
        viewModel?.fetchIndustryBriefInfo(this.counterId) {
            binding.b.setVisible(!it?.intro.isNullOrEmpty())
            binding.b.setOnClickListener {
                binding.b.expand()
            }
            // The text is assigned in a posted runnable, so it is set on a later pass of the
            // view's message queue.
            binding.b.post {
                binding.b.text = it?.intro
            }
        }
    }

    private fun showMarketValue(desc: String) {
        // The stored value is what onStockDetailInitiated checks before rerunning setData.
        marketCap = toDoubleOrDefault(stockDetail?.market_cap)
        binding.a.initData(
            counterId,
            marketCap,
            desc,
            MarketUtils.getCurrency(stockDetail),
            fragmentManager = iStockDetailInterface?.fragmentManger
        )
    }

    private fun setData() {
        counterId = iStockDetailInterface?.counterId ?: ""
        template = iStockDetailInterface?.stockDetail?.tpl ?: 0
        // counterId and template are cached even when the detail is not ready yet; the value block
        // is filled only once it is.
        val stockDetail = stockDetail ?: return
        binding.a.setMaxValueWidth(300f)
        when (stockDetail.tpl) {
            5 -> {
                showMarketValue(context.getString(R.string.market_industry_value_total))
            }
            6 -> {
                showMarketValue(context.getString(R.string.stock_detail_concept_market_value))
            }
            11, 12 -> {
                val marketValueHint = context.getString(R.string.stock_detail_estimate_market_value)
                viewModel?.fetchIpoBaseInfo(counterId) {
                    MarketUtils.calculateMarketValue(it.max_price, it.total_shares)
                    var max: String? = MarketUtils.formatMarketValue(it.max_price, it.total_shares)
                    // Show a "min-max" range, skipping bounds that only format to the placeholder
                    if (it.max_price != it.min_price) {
                        val min = MarketUtils.formatMarketValue(it.min_price, it.total_shares)
                        // For example, min "1.2B" and max "3.4B" give "1.2B-3.4B". If max formats
                        // to the placeholder and min is "1.2B", only "1.2B" is kept.
                        max = when {
                            StringUtils.isEqual(max, placeholder) && StringUtils.isEqual(min, placeholder) -> {
                                placeholder
                            }
                            StringUtils.isEqual(max, placeholder) -> {
                                min
                            }
                            StringUtils.isEqual(min, placeholder) -> {
                                max
                            }
                            else -> "$min-$max"
                        }
                    }
                    priceRange = max
                    // Unlike showMarketValue, this passes the max-price value and, as the last
                    // argument, the min-price value computed from the same share count.
                    binding.a.initData(
                        counterId,
                        MarketUtils.calculateMarketValue(it.max_price, it.total_shares),
                        marketValueHint,
                        MarketUtils.getCurrency(stockDetail),
                        false,
                        iStockDetailInterface?.fragmentManger,
                        MarketUtils.calculateMarketValue(it.min_price, it.total_shares)
                    )
                }
            }
            15 -> {
                showMarketValue(context.getString(R.string.stock_detail_estimate_market_value))
            }
            else -> {
                showMarketValue(context.getString(R.string.market_stock_market_value))
            }
        }
    }

    override fun refreshData() {

    }

    override fun onStockDetailInitiated(stockDetail: StockDetail?) {
        super.onStockDetailInitiated(stockDetail)
        // Templates 11 and 12 never set marketCap, so for them every non-null detail refetches the
        // IPO info.
        if (stockDetail != null && marketCap == 0.0) {
            setData()
        }
    }

    override fun applySkin() {
        super.applySkin()
        MarketUtils.applyModuleSkin(this)
    }

    override fun beforeForShare() {
        // Uses a plain background with zero corner radius while a share image is taken;
        // afterForShare restores the skin.
        setBackground(
                DrawableUtils.createDrawable(R.color.front_bg_color_1, 0f)
        )
    }

    override fun afterForShare() {
        MarketUtils.applyModuleSkin(this)
    }
}

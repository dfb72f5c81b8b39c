/*
 * Shows an ETF's detail rows and a market value module inside the stock detail screen. The market
 * value is first computed from the stock detail's last price times total shares. loadData then
 * asks the shared StockDetailDataViewModel for two things: fund base info, whose fund asset figure
 * stands in for the market value only when that product is missing or not positive, and ETF
 * description info, which fills the rows through renderEtfInfo. onStockDetailInitiated recomputes
 * the value later and passes it to the existing market value view instead of initialising that
 * view again.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.melritec.common.base.FBaseActivity
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.kotlin.extends_.toSafeDouble
import com.melritec.common.uiLib.dialog.BottomTipDialog
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.databinding.StockNewDetailviewScore3Binding
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView
import com.melritec.market.mvvm.entity.StockETFDecInfo
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel
import unnamed.setVisible

/**
 * 标的详情-ETF信息
 *
 */
class StockDetailETFInfoView(context: Context, attrs: AttributeSet?) :
    BaseStockDetailConstraintView(context, attrs) {

    /**
     * Inflated and attached in the property initializer, so it exists before the init block runs
     * initView and before any load callback touches a row.
     */
    private val binding: StockNewDetailviewScore3Binding =
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.stock_new_detailview_score_3, this, true)

    private var counterId: String? = null
    private var tradingTemplate = 0

    /**
     * Stays null unless the context is an FBaseActivity, and then every viewModel call in loadData
     * is skipped, so nothing is fetched.
     */
    private var viewModel: StockDetailDataViewModel? = null

    /**
     * 市值
     */
    private var marketValue = 0.0
    /**
     * Sets marketValue only when both last_done and total_shares are non-empty, e.g. "12.5" times
     * "1000" gives 12500.0; otherwise the previous value is kept and the view is not touched. With
     * update the already initialised view just takes the new value; without it the view is
     * initialised through refreshMarketValueView.
     */
    private fun getMarketValueFromStockDetail(update: Boolean = false) {
        if (stockDetail?.last_done.isNullOrEmpty().not() && stockDetail?.total_shares.isNullOrEmpty().not()) {
            marketValue = NumberUtils.multiply(stockDetail?.last_done, stockDetail?.total_shares).toSafeDouble()
            if (update) {
                binding.marketValueView.updateMarketValue(marketValue)
            } else {
                refreshMarketValueView()
            }
        }
    }

    init {
        if (context is FBaseActivity<*>) {
            // Scoped to the activity, so this view shares one view model instance with anything
            // else that gets it from the same activity.
            viewModel = ViewModelProvider(context as ViewModelStoreOwner).get(StockDetailDataViewModel::class.java)
        }
        initView()
    }

    @SuppressLint("SetTextI18n")
    private fun renderEtfInfo(dec: StockETFDecInfo) {
        binding.tvEtfName.text = dec.etf_name
        binding.llEtfName.setVisible(dec.etf_name.isNullOrEmpty().not())
        binding.tvBenchmark.text = dec.benchmark
        binding.llBenchmark.setVisible(!dec.benchmark.isNullOrEmpty() && dec.is_index_fund)
        binding.tvEtfType.text = dec.etf_type
        binding.llEtfType.setVisible(dec.etf_type.isNullOrEmpty().not())
        binding.tvExpenseRatio.text = dec.expense_ratio
        binding.clExpenseRatio.setVisible(dec.expense_ratio.isNullOrEmpty().not())
        binding.tvMgmtFee.text = dec.mgmt_fee
        binding.llMgmtFee.setVisible(dec.mgmt_fee.isNullOrEmpty().not())
        binding.tvDividendPolicy.text = dec.dividend_policy
        binding.llDividendPolicy.setVisible(dec.dividend_policy.isNullOrEmpty().not())
        // The NAV text joins nav, currency and the date in parentheses, e.g. nav 1.02, currency
        // USD and date D give "1.02USD (D)", while the row's visibility depends on nav alone.
        binding.tvNav.text = StringBuilder().apply {
            dec.nav?.let {
                append(it)
            }
            if (dec.currency.isNullOrEmpty().not()) {
                append(dec.currency)
            }
            if (dec.nav_date.isNullOrEmpty().not()) {
                append(" (${dec.nav_date})")
            }
        }
        binding.llNav.setVisible(dec.nav.isNullOrEmpty().not())
        // The shares_date suffix is appended only when it is present, the same way as the NAV
        // date.
        binding.tvShares.text = "${NumberUtils2.formatNumber(dec.shares)}${if (dec.shares_date.isNullOrEmpty().not()) " (${dec.shares_date})" else ""}"
        binding.llShares.setVisible(dec.shares.isNullOrEmpty().not())
        binding.tvListingDate.text = dec.listing_date
        binding.llListingDate.setVisible(dec.listing_date.isNullOrEmpty().not())
        binding.tvIssuer.text = dec.issuer
        binding.llIssuer.setVisible(dec.issuer.isNullOrEmpty().not())
        binding.tvCustodian.text = dec.custodian
        binding.llCustodian.setVisible(dec.custodian.isNullOrEmpty().not())
        binding.tvDescription.text = dec.description
        binding.llDescription.setVisible(dec.description.isNullOrEmpty().not())

        // The listener is set again on every render, and setting it replaces the earlier one, so
        // repeated loads do not stack dialogs.
        binding.clExpenseRatio.setOnClickListener {
            BottomTipDialog()
                .setTitleText(resources.getString(R.string.market_etf_fee_total_rate))
                .setContentText(resources.getString(R.string.market_etf_total_fee_tip))
                .show(context)
        }
    }

    private var investStyleDescription: String? = null
    private var investStyleGrid: Int = -1
    /**
     * Initialises the market value module with the stored counterId and marketValue, so it needs
     * loadData to have set counterId first.
     */
    private fun refreshMarketValueView() {
        binding.marketValueView.initData(
            counterId,
            marketValue,
            currency = MarketUtils.getCurrency(stockDetail),
            fragmentManager = iStockDetailInterface?.getFragmentManger()
        )
    }

    override fun applySkin() {
        super.applySkin()
        MarketUtils.applyModuleSkin(this)
    }

    fun initView() {
        setPadding(DensityUtils.dp2px(20f), dpToPx(4).toInt(), DensityUtils.dp2px(20f), DensityUtils.dp2px(16f))
        MarketUtils.applyModuleSkin(this)
    }

    override fun loadData(counterId: String) {
        // The id is read from iStockDetailInterface, falling back to an empty string, and both
        // requests below use this stored value.
        this.counterId = iStockDetailInterface?.counterId ?: ""
        tradingTemplate = iStockDetailInterface?.stockDetail?.tpl ?: 0
        getMarketValueFromStockDetail()

        viewModel?.loadFundBaseInfo(this.counterId, { t ->
            if (marketValue <= 0) {
                marketValue = t.fund_asset.toSafeDouble()
                refreshMarketValueView()
            }
            binding.stockScoreRatingBar.setRating(t.rating)
            investStyleGrid = t.invest_style_grid
            investStyleDescription = t.invest_style_description
        }, { })
        viewModel?.loadEtfDecInfo(this.counterId, { t ->
            renderEtfInfo(t)
        }, { })
    }

    override fun onStockDetailInitiated(stockDetail: StockDetail?) {
        super.onStockDetailInitiated(stockDetail)
        // Passing true updates the already initialised market value view rather than initialising
        // it again. Nothing changes if price or shares are still empty.
        getMarketValueFromStockDetail(true)
    }
}

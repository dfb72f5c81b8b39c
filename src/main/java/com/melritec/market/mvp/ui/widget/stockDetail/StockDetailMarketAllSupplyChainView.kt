/*
 * Shows a stock-detail card that first fetches the codes related to a counter, then asks the view
 * model for supply-chain data and inflates one row per returned category into a container. The
 * categories are industry, concept, upstream/downstream and supplier. loadData stores the counter
 * and detail before starting this two-step fetch, and an empty result hides the card. Each
 * category callback re-titles the header and records its tab, which the "more" button passes on.
 * While the share dialog is open, the share and tip icons are hidden, and they come back on
 * dismiss. The companion helpers are public so other views can bind a title or an
 * upstream/downstream row.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import appcontext.AppContextHolder
import com.melritec.android.mdmarket.export.util.FontMediumStyleSpan
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.uiLib.dialog.BottomTipDialog
import com.melritec.common.utils.track.TrackUtils
import com.melritec.core.uitls.ActivityUtils
import com.melritec.core.uitls.CollectionUtils
import com.melritec.market.R
import com.melritec.market.databinding.ItemCommonSupplyChainBinding
import com.melritec.market.databinding.ItemCommonSupplyViewFragmentBinding
import com.melritec.market.databinding.MarketItemSupplyChainPlateNewBinding
import com.melritec.market.databinding.MarketLayoutSupplyChainPlateStockdetailBinding
import com.melritec.market.mvp.model.SupplyChainModel
import com.melritec.market.mvp.ui.activity.StockSupplyActivity
import com.melritec.market.mvp.ui.activity.StockSupplyChainDetailActivity
import com.melritec.market.mvp.ui.dialog.OverviewShareDialog2
import com.melritec.market.mvp.ui.widget.stockDetail.supplychain.StockDetailMarketAllSupplyChainViewFragment
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.StakeholdersViewModel
import skin.support.constraint.SkinCompatConstraintLayout
import unnamed.setViewVisible
import ui.ViewHelper

class StockDetailMarketAllSupplyChainView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?) : SkinCompatConstraintLayout(context, attrs) {

    private val binding: MarketLayoutSupplyChainPlateStockdetailBinding
    /**
     * Created on first access with this view's context; the viewModel getter only delegates here.
     */
    private val viewModelLazy by lazy {
        StakeholdersViewModel(context)
    }
    /**
     * counterId and counterName stay empty until loadData runs.
     */
    private var counterId = ""
    private var counterName = ""
    /**
     * Holds the key of the last category callback that ran. If no callback ran, it stays empty
     * when passed to the detail activity.
     */
    private var tab = ""
    /**
     * Replaced wholesale on each non-empty related-codes result.
     */
    private val stockCodes = mutableListOf<String>()
    private var visibleListener: ((Boolean) -> Unit)? = null
    private val viewModel: StakeholdersViewModel
        get() = viewModelLazy
    private var stockDetail: StockDetail? = null

    /**
     * Set on the first render and never reset here, so this view fills its container at most once.
     */
    private var dataLoaded = false

    init {
        // Attached to this layout, so the inflated content becomes this view's child.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.market_layout_supply_chain_plate_stockdetail,
            this,
            true
        ) as MarketLayoutSupplyChainPlateStockdetailBinding
        initView()
    }

    private fun initView() {
        ViewHelper.setMediumTypeface(binding.tvHeader)
        binding.ivShare.setOnClickListener {
            TrackUtils.track("overview-supplychain", "share", counterId)
            shareCard()
        }
        binding.ivTips.setOnClickListener {
            // The dialog body is the disclaimer label, a colon and a newline, then the
            // supply-chain tips text.
            val disclaimer: String = context.getString(R.string.common_disclaimer) + ":\n"
            BottomTipDialog().setTitleText(context.getString(R.string.market_stock_supply_chain))
                .setContentText(disclaimer + resources.getString(R.string.market_stock_supply_chain_tips))
                .show(context)
        }
        binding.tvMore.setOnClickListener {
            // tab reflects whichever category callback ran last, so the detail screen opens on
            // that category.
            StockSupplyChainDetailActivity.start(counterId, counterName, tab, context)
        }
    }

    /**
     * Call setVisibleListener first if the caller needs to hear that the card was hidden, because
     * the listener is read when the fetch result arrives.
     */
    fun loadData(
        counterId: String,
        counterName: String,
        stockDetail: StockDetail?
    ) {
        this.counterId = counterId
        this.counterName = counterName
        this.stockDetail = stockDetail
        loadRelatedCodes()
    }

    fun setVisibleListener(listener: (Boolean) -> Unit) {
        visibleListener = listener
    }

    private fun loadRelatedCodes() {
        // A null or empty list hides the card and reports false to the listener. A non-empty list
        // is copied into stockCodes and rendered. The listener is never called with true.
        viewModel.fetchRelatedCodes(counterId) {
            if (it.isNullOrEmpty()) {
                setViewVisible(false)
                visibleListener?.invoke(false)
            } else {
                stockCodes.clear()
                stockCodes.addAll(it)
                renderChains()
            }
        }
    }

    private fun renderChains() {
        // This path hides the card without notifying visibleListener.
        if (CollectionUtils.isEmpty(stockCodes)) {
            setViewVisible(false)
            return
        }
        // Later calls return here, even after loadData has stored a different counter.
        if (dataLoaded) return
        dataLoaded = true
        setViewVisible(true)

        // Cleared first so the category callbacks below append to an empty container.
        binding.llContainer.removeAllViews()
        // Five callbacks are passed: industry, concept, upstream/downstream, supplier, and a last
        // one that hides the whole card. Each category callback overwrites tab and the header
        // title, so the header shows the last category handled.
        viewModel.fetchSupplyChains(counterId, stockCodes,
            {
                // 行业
                tab = INDUSTRY
                bindTitle(binding.tvTitle, tab, counterName)
                val industryView = ItemCommonSupplyChainBinding.inflate(
                    LayoutInflater.from(context),
                    binding.llContainer,
                    true
                )
                val industryStock = it.firstOrNull() ?: return@fetchSupplyChains
                industryView.supplyChainView.setData(industryStock, true,counterId, counterName, null, 0)
            },
            {
                // 概念
                tab = CONCEPT
                bindTitle(binding.tvTitle, tab, counterName)
                val conceptView = ItemCommonSupplyChainBinding.inflate(
                    LayoutInflater.from(context),
                    binding.llContainer,
                    true
                )
                val conceptStock = it.firstOrNull() ?: return@fetchSupplyChains
                conceptView.supplyChainView.setData(conceptStock, false,counterId, counterName, null, 0)
            },
            {
                // 上下游
                if (it.isEmpty()) return@fetchSupplyChains
                tab = UP_DOWN
                bindTitle(binding.tvTitle, tab, counterName)
                val upDownView = MarketItemSupplyChainPlateNewBinding.inflate(
                    LayoutInflater.from(context),
                    binding.llContainer,
                    true
                )
                bindUpDownItem(upDownView, counterId, it.firstOrNull())
            },
            {
                // 供应商
                val supplyStock = it.firstOrNull() ?: return@fetchSupplyChains
                tab = SUPPLIER
                bindTitle(binding.tvTitle, tab, counterName)
                val supplierView = ItemCommonSupplyViewFragmentBinding.inflate(
                    LayoutInflater.from(context),
                    binding.llContainer,
                    true
                )
                supplierView.supplyView.setData(supplyStock, 2)
            },
            {
                // Only hides the card; visibleListener is not told.
                setViewVisible(false)
            }
        )
    }


    /**
     * Hides the icons while the share dialog is showing; afterForShare restores them when the
     * dialog is dismissed.
     */
    private fun beforeForShare() {
        binding.ivShare.setViewVisible(false)
        binding.ivTips.setViewVisible(false)
    }

    private fun afterForShare() {
        binding.ivShare.setViewVisible(true)
        binding.ivTips.setViewVisible(true)
    }

    private fun shareCard() {
        // The dialog is shown through the top activity's fragment manager. If that activity is no
        // longer alive, nothing is shared.
        val mActivity = AppContextHolder.getTopActivity() as AppCompatActivity
        if (!ActivityUtils.isActivityAlive(mActivity)) return
        // Built from the stockDetail stored by loadData, which may be null.
        val shareData = MarketUtils.buildStockShareData(stockDetail)
        val dialog = OverviewShareDialog2(
            this,
            stockDetail,
            null,
            shareData,
            false
        )
        beforeForShare()
        dialog.setOnDismiss {
            afterForShare()
        }
        dialog.show(mActivity.supportFragmentManager)
    }

    companion object {
        /**
         * A null model returns at once and leaves the binding untouched. Tapping the name or the
         * arrow opens StockSupplyActivity with the counter id, index 0 and the model's kind.
         */
        fun bindUpDownItem(
            binding: MarketItemSupplyChainPlateNewBinding,
            counterId: String,
            hotChannel: SupplyChainModel?,
        ) {
            hotChannel ?: return
            val ctx = binding.root.context
            val res = binding.root.resources
            binding.tvName.text = hotChannel.name
            val onClickListener = View.OnClickListener {
                val intent = Intent(ctx, StockSupplyActivity::class.java)
                intent.putExtra("counterId", counterId)
                intent.putExtra("index", 0)
                intent.putExtra("kind", hotChannel.kind)
                ctx.startActivity(intent)
            }

            binding.tvName.setOnClickListener(onClickListener)
            binding.ivArrow.setOnClickListener(onClickListener)
            binding.llValueHeader.visibility = View.VISIBLE
            // value_kind 1 selects the monthly range header and 3 selects the data-source header.
            // Any other value gets the business-related header. All three are end-aligned and
            // vertically centred.
            if (hotChannel.value_kind == 1) {
                binding.tvValueTitle.text = res.getString(R.string.market_stock_upAndDown_range_month)
                binding.tvValueTitle.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            } else if (hotChannel.value_kind == 3) {
                binding.tvValueTitle.text = res.getString(R.string.market_data_source)
                binding.tvValueTitle.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            } else {
                binding.tvValueTitle.text = res.getString(R.string.market_stock_work_about)
                binding.tvValueTitle.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
            // Starts hidden. Whether the list is shown is left to bindSupplyStocks, which fills it
            // from the same model.
            binding.llStocks.visibility = View.GONE
            binding.tvText.text = hotChannel.text
            StockDetailMarketAllSupplyChainViewFragment.bindSupplyStocks(hotChannel, binding.llStocks, 0, null)
        }

        /**
         * Picks a string template by tab key; an unknown key uses counterName alone. The first
         * occurrence of the name is then set in medium weight. For example, if the title is
         * "Industries of ABC", startIndex is 14 and the span covers 14 to 17. The formatted title
         * must contain counterName, because setSpan rejects a start index of -1.
         */
        fun bindTitle(textView: TextView, tab: String, counterName: String) {
            val title =
                when (tab) {
                    INDUSTRY -> AppContextHolder.getContext().getString(
                            R.string.market_supply_chain_industry_include,
                            counterName
                        )

                    CONCEPT -> AppContextHolder.getContext().getString(
                            R.string.market_supply_chain_concept_include,
                            counterName
                        )

                    SUPPLIER -> AppContextHolder.getContext().getString(
                            R.string.market_supply_supplier_down_include,
                            counterName
                        )

                    UP_DOWN -> AppContextHolder.getContext().getString(
                            R.string.market_supply_chain_up_down_include,
                            counterName
                        )

                    else -> counterName
                }
            val span: SpannableString =
                SpannableString(title)
            val startIndex = title.indexOf(counterName)
            span.setSpan(
                FontMediumStyleSpan(),
                startIndex,
                startIndex + counterName.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textView.text = span
        }


        /**
         * Tab keys stored in tab, matched by bindTitle and handed to the detail activity.
         */
        const val INDUSTRY = "industry"
        const val CONCEPT = "concept"
        const val SUPPLIER = "supplier"
        const val UP_DOWN = "up_down"
    }
}

/*
 * Shows an investment-style analysis card on a stock detail page, plus a refreshable block of up
 * to four recommended stocks. loadData picks a request by counter id: a valid quote id loads a
 * stock score, and any other id loads fund base info, which setData receives with isEtf set.
 * setData either hides the whole view through showEmptyState or fills the card and then requests
 * recommendations. Each recommendation request sends lastStockId, which the success callback sets
 * to the id of the last stock kept, so the next click sends a new starting id.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.melritec.common.base.FBaseActivity
import com.melritec.common.global.entity.ContainerTabBean
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.dialog.BottomTipDialog
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.common.utils.EntityAbbrUtils
import com.melritec.common.utils.FastClickUtils
import com.melritec.common.utils.GridSpaceItemDecoration
import com.melritec.common.utils.track.TrackUtils
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.databinding.StockNewDetailviewLbStyleBinding
import com.melritec.market.mvp.ui.utils.ShareUrlBuilder
import com.melritec.market.mvvm.adapter.RecommendStockNewAdapter
import com.melritec.market.mvvm.entity.RecommendStockBean
import com.melritec.market.mvvm.entity.StockStyleTextData
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel
import unnamed.setVisible

class StockDetailLBStyleView constructor(
    context: Context,
    attrs: AttributeSet?
) : BaseStockDetailView(context, attrs), View.OnClickListener {

    private val binding: StockNewDetailviewLbStyleBinding = DataBindingUtil
        .inflate(LayoutInflater.from(context), R.layout.stock_new_detailview_lb_style, this, true)

    /**
     * Stays null unless the context is an FBaseActivity; every call goes through ?., so without
     * one no request is made and the card keeps its initial state.
     */
    private var viewModel: StockDetailDataViewModel? = null
    /**
     * Backing list handed to the adapter once; it is cleared and refilled in place, so the adapter
     * sees the new contents after notifyDataSetChanged.
     */
    private val recommendStocks: ArrayList<RecommendStockBean> = arrayListOf()
    private var commonDialog: CommonDialog? = null
    private var adapter: RecommendStockNewAdapter? = null
    /**
     * Starts at 0 and changes only when a response leaves at least one stock in the list.
     */
    private var lastStockId = 0
    private var counterId: String? = null

    /**
     * Copied from accepted data in setData; while it is 0, onMoreClick tracks the click but opens
     * nothing.
     */
    private var investStyleGrid = 0

    /**
     * Set true by showEmptyState and set back to false only when setData accepts data.
     */
    var dataEmpty: Boolean = false

    init {
        orientation = VERTICAL
        // ViewModelProvider keyed on the activity returns the same StockDetailDataViewModel
        // instance to every caller in that activity.
        if (context is FBaseActivity<*>) {
            viewModel =
                ViewModelProvider(context).get(StockDetailDataViewModel::class.java)
        }
        initView()
        binding.f.setOnClickListener(this)
        binding.a.setOnClickListener(this)
        binding.h.setTypeNameTextSize(14f)
    }

    private fun trackOverviewClick(eventName: String) {
        TrackUtils.track("overview-style", eventName, counterId)
    }

    override fun setSensorModeName() {
        mSensorModeName = "投资风格"
    }

    /**
     * Null counter ids are dropped; the subscribe callback only redraws the adapter and does not
     * change the list.
     */
    private fun notifyStocksUpdated(list: List<RecommendStockBean>?) {
        val counterIds = ArrayList<String>()
        list?.forEach { it.counter_id?.let { id -> counterIds.add(id) } }
        MarketUtils.subscribeCounterIds(counterIds) { adapter?.notifyDataSetChanged() }
    }

    private fun setupRecyclerView() {
        binding.c.addItemDecoration(
            GridSpaceItemDecoration(
                2, DensityUtils.dpToPx(8f),
                DensityUtils.dpToPx(8f)
            )
        )
        RecommendStockNewAdapter(recommendStocks).also {
            adapter = it
            binding.c.adapter = it
        }
    }

    private fun requestRecommendStocks() {
        // Asks for 4 stocks after lastStockId. With 6 items, the first 4 are kept, showChange is
        // true and lastStockId becomes the fourth id. With 3 items, all are kept and showChange is
        // false. With null items, the list stays cleared, showStyleStock is false and lastStockId
        // keeps its old value.
        viewModel?.loadRecommendStocks(
            counterId,
            lastStockId,
            4,
            { data, isEmptyCallback ->
                recommendStocks.clear()
                // Both flags use the response size before it is trimmed to four.
                binding.showStyleStock = !CollectionUtils.isEmpty(data.items)
                binding.showChange = (data.items?.size
                        ?: 0) >= 4
                val items = data.items
                if (items != null) {
                    if (items.size > 4) {
                        recommendStocks.addAll(items.subList(0, 4))
                    } else {
                        recommendStocks.addAll(items)
                    }
                    // When the flag is set the stocks are shown without subscribing their ids; the
                    // adapter is still redrawn below.
                    if (!isEmptyCallback) {
                        notifyStocksUpdated(recommendStocks)
                    }
                }
                if (recommendStocks.isNotEmpty()) {
                    lastStockId = recommendStocks.last().id
                }
                adapter?.notifyDataSetChanged()
            },
            {
                binding.showStyleStock = false
            },
            lifecycleOwner
        )
    }

    /**
     * Shared by both failed loads and by incomplete style data in setData.
     */
    private fun showEmptyState() {
        dataEmpty = true
        setVisible(false)
    }

    override fun afterForShare() {
        binding.h.afterForShare()
    }

    override fun applySkin() {
        super.applySkin()
        MarketUtils.applyModuleSkin(this)
    }

    override fun beforeForShare() {
        binding.h.beforeForShare()
    }

    /**
     * Starts from the title bar's own list, then adds the recommendation views and those of
     * binding.h.
     */
    override fun getShareHideViews(): MutableList<View> {
        return binding.e.getNeedHideBtnViews().apply {
            add(binding.d)
            add(binding.c)
            addAll(binding.h.shareHideViews)
        }
    }

    fun initView() {
        binding.e.init(
            context.getString(R.string.stock_detail_style_analysis),
            true,
            true,
            false,
            object : CommonStockTitleBarView.TitleBarClickListener {
                override fun onMoreClick() {
                    trackOverviewClick("more")
                    if (investStyleGrid != 0) {
                        val tabBeans =
                            MarketUtils.buildTabList(this@StockDetailLBStyleView, ContainerTabBean("tab_style"))
                        ServiceRouter.openTab(
                            tabBeans,
                            "tab_style", stockDetail
                        ).navigate()
                    }
                }

                override fun onShareClick() {
                    trackOverviewClick("share")
                    shareCard(
                        ShareUrlBuilder.buildUrl(
                            "/stock/detail",
                            stockDetail?.counter_id,
                            "overview"
                        ),
                        R.string.stock_detail_style_analysis
                    )
                }

                override fun onTipsClick() {
                    trackOverviewClick("info")
                    // Bottom text is the disclaimer label, a colon and a newline, then the
                    // invest-type disclaimer.
                    val hint =
                        context.getString(R.string.common_disclaimer) + ":\n"
                    BottomTipDialog()
                        .setTitleText(context.getString(R.string.stock_detail_style_analysis))
                        .setContentText(EntityAbbrUtils.updateEntityAbbr(R.string.stock_detail_invest_type_tips))
                        .setBottomText(
                            hint + resources.getString(
                                R.string.invest_type_disclaimer_tips
                            )
                        ).show(context)
                }

            })

        // Called with no argument, so the label is the plain "more" title; this also calls
        // setMore(true) before loadData decides on it.
        setMoreStr()
        MarketUtils.initModuleStyle(this)
        setupRecyclerView()
    }

    @SuppressLint("SetTextI18n")
    override fun loadData(counterId: String) {
        // The id is taken from iStockDetailInterface and falls back to an empty string.
        if (iStockDetailInterface != null) {
            MarketUtils.applyModuleSkin(this)
            val currentCounterId = iStockDetailInterface?.counterId ?: ""
            this.counterId = currentCounterId
            // Valid quote ids keep the "more" entry and load a stock score; any other id hides it
            // and loads fund info instead.
            if (QuoteUtils.isValidCounterId(currentCounterId)) {
                binding.e.setMore(true)
                viewModel?.loadStockScore(this.counterId, {
                    setData(it)
                }, {
                    showEmptyState()
                }, lifecycleOwner)
            } else {
                binding.e.setMore(false)
                viewModel?.loadFundBaseInfo(this.counterId, {
                    setData(data = it, isEtf = true)
                }, {
                    showEmptyState()
                })
            }
        }
    }

    override fun onClick(v: View?) {
        // A click that FastClickUtils reports as too fast is dropped; otherwise each click on the
        // two registered views fetches another batch.
        if (FastClickUtils.isFastClick()) return
        requestRecommendStocks()
    }


    /**
     * isEtf is true:是将Fund的信息转换为个股打分详情的数据格式
     *
     */
    fun setData(data: StockStyleTextData?, isEtf: Boolean = false) {
        data?.let {
            // A grid of 0 or a null or empty description hides the view, and no recommendation
            // request is made. A null data argument does nothing at all.
            if (it.invest_style_grid == 0 || it.invest_style_description.isNullOrEmpty()) {
                showEmptyState()
                return
            }
            // Recommendations are requested before the card is filled, and dataEmpty is cleared
            // before notifyVisibleModelView is called.
            requestRecommendStocks()
            dataEmpty = false
            notifyVisibleModelView()
            binding.showInfo = true
            investStyleGrid = it.invest_style_grid
            binding.h.setData(it, isEtf, true)

            binding.e.showNotEmpty()
        }
    }

    /**
     * With str "A", English gives "A, " plus the title, and other languages give "A、" plus the
     * title. A null or empty str leaves the title alone.
     */
    fun setMoreStr(str: String? = "") {
        val moreStr = context?.getString(R.string.stock_detail_more_title_style_analysis)
        var moreStrType = moreStr
        if (!str.isNullOrEmpty()) {
            val txt = if (LanguageUtils.isEnglish()) ", " else "、"
            moreStrType = "$str$txt$moreStr"
        }
        binding.e.setMore(true, 0, moreStrType)
    }
}

/*
 * Shows one industry's related stocks grouped into sections and items, under a tab bar that picks
 * which data view is drawn for each stock. Arguments give the industry id, counter id and industry
 * flag, which go to the view model. When the state's entry changes, the fragment subscribes to
 * quotes for its counter ids and refetches whenever quotes arrive. Each state change rebuilds the
 * list models from the current tab and sort choices, and caches the entry for the picker dialog.
 * Tab and sort taps only change fields and ask for a new model build, so those fields must be set
 * before the rebuild runs.
 */
package com.melritec.market.mvp.ui.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import events.FollowEvent

import com.airbnb.epoxy.EpoxyModel
import com.airbnb.mvrx.MavericksView
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.fragmentViewModel
import com.airbnb.mvrx.withState
import com.melritec.common.base.MBaseFragment
import com.melritec.common.eventbus.BindEventBus
import com.melritec.common.global.entity.PopupListItemBean
import com.melritec.common.global.entity.StockQuoteParam
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.BitmapUtils2
import com.melritec.core.uitls.CollectionUtils
import com.melritec.market.R
import com.melritec.market.databinding.FragmentIndustryStockBinding
import com.melritec.market.mvp.ui.widget.industry.CarouselGride2ItemViewModel
import com.melritec.market.mvp.ui.widget.industry.IndustryHeaderModel
import com.melritec.market.mvp.ui.widget.industry.IndustryItemModel
import com.melritec.market.mvp.ui.widget.industry.IndustryCompanyModel
import com.melritec.market.mvp.ui.widget.industry.IndustryRecentModel
import com.melritec.market.mvp.ui.widget.industry.IndustryStockCardModel
import com.melritec.market.mvp.ui.widget.industry.IndustryStockItemModel
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.IndustryEntry
import com.melritec.market.mvvm.viewmodel.IndustryStockState
import com.melritec.market.mvvm.viewmodel.IndustryStockViewModel
import com.melritec.market.mvvm.viewmodel.IndustrySection

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.setVisible

@BindEventBus
class IndustryStockFragment : MBaseFragment<FragmentIndustryStockBinding>(), MavericksView {

    /**
     * The TYPE_ values are stored as the tab items' values and compared against selectedType when
     * rendering; the SORT_ values are sort popup positions.
     */
    companion object {
        const val TYPE_QUOTE_DATA = 0
        const val TYPE_RECENT_INDICATOR = 1
        const val TYPE_MODEL_DATA = 2
        const val TYPE_ANALYSE_DATA = 3
        const val TYPE_COMPANY_DATA = 4
        const val SORT_PRE_CHG = 0
        const val SORT_MONTH_CHG = 1
        const val SORT_YTD_CHG = 2

        /**
         * Missing values are stored as nulls; initParams turns them into empty strings, and the
         * industry flag defaults to true.
         */
        fun newInstance(id: String?, counterId: String?, isIndustry: Boolean = true): IndustryStockFragment {
            val fragment = IndustryStockFragment()
            val bundle = Bundle()
            bundle.putString("id", id)
            bundle.putString("counterId", counterId)
            bundle.putBoolean("isIndustry", isIndustry)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Holds the entry, quote data and view config that invalidate reads on every rebuild.
     */
    private val viewModel: IndustryStockViewModel by fragmentViewModel()
    private var industryId = ""
    private var counterId = ""
    private var isIndustry = true
    private val tabItems = mutableListOf<PopupListItemBean>()
    /**
     * A TYPE_ constant taken from the chosen tab item, not a tab position, because the tab list
     * can start without the quote tab.
     */
    private var selectedType: Int = TYPE_QUOTE_DATA
    /**
     * The sort popup position, passed only to quote-data models.
     */
    private var sortIndex: Int = SORT_PRE_CHG
    private var showQuoteData = false
    /**
     * The entry from the latest model build; until the first build it is null and the picker
     * button does nothing.
     */
    private var industryEntry: IndustryEntry? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_industry_stock
    }

    override fun initDataBinding() {
        mBinding.lifecycleOwner = this
    }

    override fun initObserver() {
        // UniqueOnly with this id keeps a value that was already delivered from being delivered
        // again when the view is recreated, so quotes are not subscribed twice for the same entry.
        viewModel.onEach(IndustryStockState::entry, UniqueOnly("data")) { data ->
            if (!isDetached && isAdded) {
                // A null entry or an empty counter id list subscribes to nothing.
                data?.let {
                    val counterIds = data.counter_id_list
                    if (!CollectionUtils.isEmpty(counterIds)) {
                        val params = mutableListOf<StockQuoteParam>()
                        counterIds!!.forEach {
                            // Blank counter ids are skipped, so the subscription can be shorter
                            // than the list.
                            if (!TextUtils.isEmpty(it)) {
                                val stockQuoteParam = StockQuoteParam()
                                stockQuoteParam.counter_id = it
                                stockQuoteParam.last_line_no = 0
                                stockQuoteParam.index = 0
                                params.add(stockQuoteParam)
                            }
                        }
                        // The callback refetches the whole industry info instead of patching
                        // single quotes into the state.
                        QuoteDataCenter.getInstance()
                                .subscribeQuotes(params, {
                                    viewModel.fetchIndustryStockInfo()
                                })
                    }
                }
            }
        }
    }

    override fun initParams(bundle: Bundle?) {
        super.initParams(bundle)
        // A missing bundle or key falls back to an empty id and to industry mode.
        industryId = bundle?.getString("id") ?: ""
        counterId = bundle?.getString("counterId") ?: ""
        isIndustry = bundle?.getBoolean("isIndustry", true) ?: true
    }

    override fun initViews() {
        MarketUtils.applyModuleSkin(mBinding.container)
        // The view model is given the ids before the tabs are built, so its first state already
        // matches these arguments.
        viewModel.initData(industryId, counterId, isIndustry)
        setupTabs()
        setupSortPopup()
        mBinding.choseTab.setOnClickListener(this::onChoseClick)
        mBinding.choseTip.setTitle(resources.getString(R.string.market_relation_industry_chose_tip_1))
        // With the switch off, the picker stays INVISIBLE so it keeps its layout space, and its
        // listener is removed so it cannot open the dialog.
        if (!ConfigManager2.getInstance().isSwitchOn("supplychain_stock_vs")) {
            mBinding.choseTab.visibility = View.INVISIBLE
            mBinding.choseTab.setOnClickListener(null)
        }
    }

    fun setupTabs() {
        // The quote tab exists only when quote data is enabled in config. Example: with it off,
        // the list starts at the recent indicator tab, so selectedType becomes 1 and the sort tab
        // is hidden.
        showQuoteData = ConfigManager2.getInstance().isQuoteDataOpen
        tabItems.clear()
        if (showQuoteData) {
            tabItems.add(PopupListItemBean(resources.getString(R.string.market_relation_industry_qoute_data), TYPE_QUOTE_DATA, true))
        }
        tabItems.add(PopupListItemBean(resources.getString(R.string.market_stock_recent_indicator), TYPE_RECENT_INDICATOR, false))
        tabItems.add(PopupListItemBean(resources.getString(R.string.market_relation_industry_model_data), TYPE_MODEL_DATA, false))
        tabItems.add(PopupListItemBean(resources.getString(R.string.market_relation_industry_analyse_data), TYPE_ANALYSE_DATA, false))
        tabItems.add(PopupListItemBean(resources.getString(R.string.market_relation_industry_company_data), TYPE_COMPANY_DATA, false))
        // The first tab is the selected one, matching the 0 passed to setData.
        selectedType = tabItems[0].value
        mBinding.tab.setData(tabItems, 0)
        mBinding.tab.setFinancialTimeChoseInterface { pos ->
            onTabSelected(pos)
        }
        mBinding.sortTab.setVisible(tabItems[0].value == TYPE_QUOTE_DATA)
    }

    private fun onTabSelected(pos: Int) {
        // pos is a position in tabItems and is mapped to its type here. Example: without the quote
        // tab, position 0 gives TYPE_RECENT_INDICATOR.
        selectedType = tabItems[pos].value
        when (selectedType) {
            TYPE_QUOTE_DATA -> {
                // The hint is shown only for model, analyse and company data, each with its own
                // text; the first two tabs hide it.
                mBinding.choseTip.visibility = View.GONE
                mBinding.choseTip.setTitle(resources.getString(R.string.market_relation_industry_chose_tip_1))
            }
            TYPE_RECENT_INDICATOR -> {
                mBinding.choseTip.visibility = View.GONE
                mBinding.choseTip.setTitle(resources.getString(R.string.market_relation_industry_chose_tip_1))
            }
            TYPE_MODEL_DATA -> {
                mBinding.choseTip.visibility = View.VISIBLE
                mBinding.choseTip.setTitle(resources.getString(R.string.market_relation_industry_chose_tip_2))
            }
            TYPE_ANALYSE_DATA -> {
                mBinding.choseTip.visibility = View.VISIBLE
                mBinding.choseTip.setTitle(resources.getString(R.string.market_relation_industry_chose_tip_3))
            }
            TYPE_COMPANY_DATA -> {
                mBinding.choseTip.visibility = View.VISIBLE
                mBinding.choseTip.setTitle(resources.getString(R.string.market_relation_industry_chose_tip_4))
            }
        }
        // Sorting applies only to quote data, so the sort tab is shown only on that tab.
        mBinding.sortTab.setVisible(selectedType == TYPE_QUOTE_DATA)
        // A rebuild is needed because the child model types depend on selectedType.
        mBinding.content.requestModelBuild()
    }

    private fun setupSortPopup() {
        val sortTabs = ArrayList<PopupListItemBean>()
        val preChg = PopupListItemBean(resources.getString(R.string.stock_pre_chg), SORT_PRE_CHG, true)
        val monthChg = PopupListItemBean(resources.getString(R.string.stock_month_chg), SORT_PRE_CHG, false)
        val ytdChg = PopupListItemBean(resources.getString(R.string.stock_ytd_chg), SORT_PRE_CHG, false)
        sortTabs.add(preChg)
        sortTabs.add(monthChg)
        sortTabs.add(ytdChg)
        // The popup starts on position 0, which matches the initial sortIndex of SORT_PRE_CHG.
        mBinding.sortTab.setData(sortTabs, 0)
        mBinding.sortTab.setFinancialTimeChoseInterface { pos ->
            onSortSelected(pos)
        }
    }

    private fun onSortSelected(pos: Int) {
        // The position is stored as is, so its order must match the SORT_ constants.
        sortIndex = pos
        mBinding.content.requestModelBuild()
    }

    private fun onChoseClick(v: View) {
        industryEntry?.let {
            // The dialog gets the cached entry and the current tab type, and its entry is read
            // back when it closes.
            val chose = IndustryStockChoseFragment.newInstance(it, selectedType, counterId)
            chose.setDismissListener {
                onChoseDismiss(chose)
            }
            chose.show(childFragmentManager)
        }
    }

    private fun onChoseDismiss(chose: IndustryStockChoseFragment) {
        // The picked entry is written to the state, which triggers a rebuild and, when the entry
        // changes, a new quote subscription.
        viewModel.updateEntry(chose.entry)
    }

    fun captureBitmap(listener: (bitmap: Bitmap) -> Unit) {
        // Screenshot mode is set first and the capture waits 100 ms, so the grab happens after the
        // state change has had time to reach the list.
        viewModel.updateScreenShot(false)
        mBinding.content.postDelayed({
            // Only the content list is captured, not the tab bars above it.
            val bitmap: Bitmap? = BitmapUtils2.captureView(mBinding.content)
            if (bitmap != null) {
                listener(bitmap)
            }
            // The normal mode is restored whether or not a bitmap was captured.
            viewModel.updateScreenShot(true)
        }, 100)
    }

    private fun routeToStockList(position: Int, counterIds: ArrayList<String>) {
        ServiceRouter
                .stockDetail(position, counterIds)
                .navigation()
    }

    /**
     * Every state change runs this: it reads the state once and rebuilds the whole model list, so
     * any field it reads must be set before calling requestModelBuild.
     */
    override fun invalidate() = withState(viewModel) { state ->
        mBinding.content.withModels {
            // Cached here so the picker dialog always gets the entry that was last drawn.
            industryEntry = state.entry
            state.entry?.items?.forEachIndexed { index, section ->
                val item = IndustryHeaderModel()
                // IDs join the name and the position so that equal names in different places stay
                // distinct. Example: the first section named Upstream gets the id Upstream0.
                item.id(section.name + index)
                item.title(section.name)
                add(item)
                section.items?.forEachIndexed { subIndex, items ->
                    val innerItem = IndustryItemModel()
                    innerItem.id(section.name + index, items.name + subIndex)
                    innerItem.title(items.name)
                    innerItem.opened(items.opened)
                    innerItem.onClick {
                        // Opening or closing goes through the view model by section and item
                        // index; the next state then draws or drops this item's grid.
                        viewModel.toggleItem(index, subIndex, "", true)
                    }
                    add(innerItem)
                    // Stock models are built only for open items, so closed items cost one row.
                    if (items.opened) {
                        val epoxyModels = mutableListOf<EpoxyModel<*>>()
                        // The grid id depends only on the section and item names, so it stays the
                        // same across tab switches.
                        val groupId = "stock${section.name}_${items.name}"
                        when (selectedType) {
                            TYPE_QUOTE_DATA -> {
                                // This index is the stock's position and hides the section index;
                                // both the child id and the click position use it.
                                items.stocks?.forEachIndexed { index, item ->
                                    val id = "stock${section.name}_${items.name}_$index"
                                    epoxyModels.add(
                                        IndustryCompanyModel()
                                                .stock(item)
                                                .id(id)
                                                .quoteData(state.quoteData)
                                                .sortIndex(sortIndex)
                                                .viewConfig(state.viewConfig)
                                                .onClick {
                                                    onCompanyClick(items, index)
                                                }
                                                .spanSizeOverride { _, _, _ ->
                                                    return@spanSizeOverride 1
                                                }
                                    )
                                }
                            }
                            TYPE_RECENT_INDICATOR -> {
                                items.stocks?.forEachIndexed { index, item ->
                                    val id = "stock${section.name}_${items.name}_$index"
                                    epoxyModels.add(
                                        IndustryRecentModel()
                                                .stock(item)
                                                .id(id)
                                                .viewConfig(state.viewConfig)
                                                .onClick {
                                                    onRecentIndicatorClick(items, index)
                                                }
                                                .spanSizeOverride { _, _, _ ->
                                                    return@spanSizeOverride 1
                                                }
                                    )
                                }
                            }
                            TYPE_COMPANY_DATA -> {
                                items.stocks?.forEachIndexed { index, item ->
                                    val id = "stock${section.name}_${items.name}_$index"
                                    epoxyModels.add(
                                        IndustryStockItemModel()
                                                .stock(item)
                                                .id(id)
                                                .viewConfig(state.viewConfig)
                                                .onClick {
                                                    onStockClick(items, index)
                                                }
                                                .spanSizeOverride { _, _, _ ->
                                                    return@spanSizeOverride 1
                                                }
                                    )
                                }
                            }
                            else -> {
                                // Model and analyse data both draw the card model, which is told
                                // the tab type through dataType.
                                items.stocks?.forEachIndexed { index, item ->
                                    val id = "stock${section.name}_${items.name}_$index"
                                    epoxyModels.add(
                                        IndustryStockCardModel()
                                                .stock(item)
                                                .dataType(selectedType)
                                                .viewConfig(state.viewConfig)
                                                .onClick {
                                                    onStockCardClick(items, index)
                                                }
                                                .id(id)
                                                .spanSizeOverride { _, _, _ ->
                                                    return@spanSizeOverride 1
                                                }
                                    )
                                }
                            }
                        }

                        // Every opened item ends in one grid row that holds all its stock models.
                        if (selectedType == TYPE_COMPANY_DATA) {
                            val gridViewModel = CarouselGride2ItemViewModel()
                            gridViewModel.id(groupId)
                            gridViewModel.models(epoxyModels)
                            add(gridViewModel)
                        } else {
                            val gridViewModel = CarouselGride2ItemViewModel()
                            gridViewModel.id(groupId)
                            gridViewModel.models(epoxyModels)
                            add(gridViewModel)
                        }
                    }
                }
            }
        }
    }

    /**
     * The four click handlers work the same way: they send the item's whole counter id list plus
     * the tapped position, so stock detail can page through its neighbours.
     */
    private fun onStockClick(items: IndustrySection, position: Int) {
        val counterIds = ArrayList<String>()
        items.stocks?.forEach {
            // Null stocks become empty strings instead of being dropped, so positions keep
            // matching the list. Example: stocks A, null, C and a tap on position 2 send A, empty,
            // C with position 2.
            counterIds.add(it?.counter_id ?: "")
        }
        routeToStockList(position, counterIds)
    }

    private fun onStockCardClick(items: IndustrySection, position: Int) {
        val counterIds = ArrayList<String>()
        items.stocks?.forEach {
            counterIds.add(it?.counter_id ?: "")
        }
        routeToStockList(position, counterIds)
    }

    private fun onRecentIndicatorClick(items: IndustrySection, position: Int) {
        val counterIds = ArrayList<String>()
        items.stocks?.forEach {
            counterIds.add(it?.counter_id ?: "")
        }
        routeToStockList(position, counterIds)
    }

    private fun onCompanyClick(items: IndustrySection, position: Int) {
        val counterIds = ArrayList<String>()
        items.stocks?.forEach {
            counterIds.add(it?.counter_id ?: "")
        }
        routeToStockList(position, counterIds)
    }

    /**
     * Runs on the main thread and refetches the industry info whatever the event holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowEvent(followEvent: FollowEvent?) {
        viewModel.fetchIndustryStockInfo()
    }

    override fun applySkin() {
        super.applySkin()
        // Applies the module skin again after the base class skin, the same call initViews makes
        // at start.
        MarketUtils.applyModuleSkin(mBinding.container)
    }

}

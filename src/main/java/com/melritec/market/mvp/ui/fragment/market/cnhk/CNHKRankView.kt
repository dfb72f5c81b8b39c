/*
 * Shows a paged ranking list of southbound or northbound capital-flow items, with a header that
 * holds the capital chart and detail views, top-level tabs, a capsule menu of sub-categories, a
 * row of sortable indicators and a date selector. setDirection starts it: it asks the shared view
 * model to load the rank config and then observes it. applyConfig stores the config, builds the
 * tabs, menu and indicators, and loads the first page. Each tab, menu, indicator or date choice
 * updates mFirstTagIndex, mSecTagIndex, masterIndicator, order or the stored date, then reloads
 * from offset 0. EventBus load-more and refresh events for the same direction append a page or
 * reload. setDirection must run before anything reads the lateinit direction or marketRankConfig.
 */
package com.melritec.market.mvp.ui.fragment.market.cnhk

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.melritec.android.libui.scroll.ScrollSynchronizer
import com.melritec.android.libui.widget.DataEmptyView
import com.melritec.common.kotlin.expansion.notifyDataSetChangedSafely
import com.melritec.common.kotlin.expansion.notifyItemRangeInsertedSafely
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.getOrDefaultAt
import com.melritec.common.kotlin.extends_.replaceItems
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.DatePickerUtils
import com.melritec.core.uitls.AppLog
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.databinding.LayoutCnHkRankListViewBinding
import com.melritec.market.databinding.ModuleCnHkCapitalHeaderBinding
import com.melritec.market.mvp.ui.fragment.market.entity.CNHKRankItemData
import com.melritec.market.mvp.ui.fragment.market.entity.CNHKRankResultBody
import com.melritec.market.mvp.ui.fragment.market.entity.MarketRankConfig
import com.melritec.market.mvp.ui.fragment.market.entity.MarketRankFirstTag
import com.melritec.market.mvp.ui.fragment.market.entity.MarketRankSecTag
import com.melritec.market.mvp.ui.fragment.market.viewmodel.MarketCNHKViewModel
import com.melritec.market.mvp.ui.utils.ValueFormatter
import com.melritec.market.widget.IndicatorViewFactory

import event.LoadMoreEvent
import com.melritec.market.mvp.ui.fragment.market.LoadStateEvent
import event.RefreshEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus

import skin.support.widget.SkinCompatLinearLayout

import unnamed.setRoundedBackground

import callback.RequestCallback2

class CNHKRankView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : SkinCompatLinearLayout(context, attrs) {
    /**
     * The root layout is inflated straight into this LinearLayout, attached as its child.
     */
    private val binding: LayoutCnHkRankListViewBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_cn_hk_rank_list_view, this, true)
    /**
     * Set only in setDirection; it chooses the config source and filters the incoming events.
     */
    private lateinit var direction: String
    private var headerBinding: ModuleCnHkCapitalHeaderBinding? = null
    private val scrollSynchronizer = ScrollSynchronizer()
    private lateinit var marketRankConfig: MarketRankConfig
    /**
     * The config lookups index first_categories with this value, and sec_categories with
     * mSecTagIndex, without a bounds check, so both must stay in range for the current config.
     */
    var mFirstTagIndex: Int = 0
    var mSecTagIndex: Int = 0
    private val secTags: ArrayList<MarketRankSecTag> = ArrayList()
    /**
     * Both maps are keyed by the first-tag index, so each top-level tab keeps its own selected
     * date and its own list of dates.
     */
    private val defaultDates: MutableMap<Int, String?> = LinkedHashMap()
    private val dateLists: MutableMap<Int, List<String>> = LinkedHashMap()
    var order: String = ""
    var masterIndicator: String = ""
    /**
     * The adapter holds this same list instance, so loads change it in place and never replace it.
     */
    var rankItems: MutableList<CNHKRankItemData> = ArrayList()
    /**
     * The count of rows already loaded; a paged request starts at this position.
     */
    var offset: Int = 0
    val capitalChartView: CNHKCapitalChartView?
        get() = headerBinding?.capitalChartView

    val capitalDetailView: CNHKCapitalDetailView?
        get() = headerBinding?.capitalDetailView

    private val indicatorTextHelperLazy = lazy { ValueFormatter(context) }
    private val emptyViewLazy = lazy {
        DataEmptyView(context).apply {
            setDataEmpty(R.mipmap.common_list_empty, R.string.market_common_data_empty)
        }
    }
    /**
     * The view's context is cast to ViewModelStoreOwner here and to LifecycleOwner elsewhere, so
     * the view must be created with a context that is both.
     */
    private val marketCNHKViewModelLazy = lazy { ViewModelProvider(this.context as ViewModelStoreOwner).get(MarketCNHKViewModel::class.java) }

    init {
        orientation = VERTICAL
        context.resources.getDimension(R.dimen.card_radius_1)
        initView()
    }

    /**
     * The adapter calls this lambda to read the currently selected sub-category whenever it needs
     * it.
     */
    private fun getSecTag(): MarketRankSecTag = marketRankConfig.first_categories[mFirstTagIndex].sec_categories[mSecTagIndex]

    /**
     * Offers the dates known for the current tab; on confirm it stores the picked entry as that
     * tab's date and reloads from the first page.
     */
    private fun showDatePicker(context: Context, view: View) {
        val dates = dateLists[mFirstTagIndex] ?: arrayListOf()
        DatePickerUtils.showPicker(context, context.getString(R.string.cn_hk_rank_select_date), dates, defaultDates[mFirstTagIndex], { i, i1, i2, view ->
            defaultDates[mFirstTagIndex] = dates.getOrDefaultAt(i)
            loadRankData(true)
        }, null)
    }

    /**
     * Only the LiveData matching the direction is observed; the `!!` means a null config emitted
     * there would throw.
     */
    private fun initObserver() {
        if (TextUtils.equals(direction, "cn_hk")) {
            marketCNHKViewModelLazy.value.getSouthboundRankConfig().observe(context as LifecycleOwner, Observer { applyConfig(it!!) })
        } else {
            marketCNHKViewModelLazy.value.getNorthboundRankConfig().observe(context as LifecycleOwner, Observer { applyConfig(it!!) })
        }

    }

    /**
     * Builds the header once, registers its indicator scroll as the sync source passed to the
     * adapter, and adds it as the adapter's header view.
     */
    private fun initView() {
        val context = binding.recyclerView.context
        // header  资金曲线图表
        val headerView = LayoutInflater.from(context).inflate(R.layout.module_cn_hk_capital_header, binding.recyclerView, false)
        headerBinding = DataBindingUtil.bind(headerView)
        headerBinding?.let {
            scrollSynchronizer.register(it.groupIndicatorScroll)  // 注册滑动信号源
            it.groupIndicator.setRoundedBackground(dp(12), R.color.transparent)
            val cornersRadius = context.resources.getDimension(R.dimen.card_radius_1)

            it.rankHeader.background = DrawableUtils.createCornerDrawable(R.color.front_bg_color_1, cornersRadius, cornersRadius, cornersRadius, cornersRadius, 0f, 0f, 0f, 0f)
            it.tvDate.setOnClickListener { v -> showDatePicker(context, v) }
        }
        binding.recyclerView.isNestedScrollingEnabled = true
        // The adapter takes getSecTag as a lambda, so it always sees the sub-category selected at
        // that moment.
        binding.recyclerView.setAdapter(CNHKRankAdapter(rankItems, scrollSynchronizer, indicatorTextHelperLazy.value, { getSecTag() }).apply {
            // Keeps the header shown together with the empty view, so the tabs and filters stay
            // usable when a list is empty.
            setHeaderFooterEmpty(true, true)
            emptyView = emptyViewLazy.value
            addHeaderView(headerView)
        })
    }

    /**
     * With clear true, the request starts at offset 0 and the list is replaced on success; with
     * false, it continues from the current row count, 20 rows per page.
     */
    private fun loadRankData(clear: Boolean) {
        if (clear) {
            AppLog.debug("测试沪深港通", AppLog.traceInfo(2))
        }
        offset = if (!clear) {
            rankItems.size
        } else {
            0
        }

        // The tab index is captured at request time, so the returned dates are stored for the tab
        // that asked, even if the user has switched since.
        val index = mFirstTagIndex
        MarketApi2.getCNHKRankList(defaultDates[index], marketRankConfig.first_categories[index].key,
                marketRankConfig.first_categories[index].sec_categories[mSecTagIndex].key, masterIndicator, order, offset, 20)
                .bindLifecycle(context as LifecycleOwner)
                .subscribe(object : RequestCallback2<CNHKRankResultBody>() {
                    override fun onReqSuccess(result: CNHKRankResultBody?) {
                        super.onReqSuccess(result)
                        if (result != null) {
                            AppLog.debug("测试沪深港通", "是否刷新:$clear")
                            dateLists[index] = result.dt
                            updateDateText()
                            if (clear) {
                                // The old rows are cleared only once a response arrives, so a
                                // failed refresh leaves the previous list on screen.
                                rankItems.clear()
                            }
                            val size = rankItems.size
                            val oldLast = rankItems.getOrDefaultAt(rankItems.size - 1)?.name
                            // Reports whether a full page of 20 came back, the sign that more may
                            // exist; a reply with 13 items posts false.
                            EventBus.getDefault().post(LoadStateEvent(direction, result.list?.size == 20))
                            val newItems = result.list ?: emptyList<CNHKRankItemData>()
                            rankItems.addAll(newItems)

                            offset = rankItems.size
                            // An append onto a non-empty list notifies only the inserted range; a
                            // refresh or a first page redraws everything.
                            if (!clear && size != 0) {
                                val newLast = rankItems.getOrDefaultAt(rankItems.size - 1)?.name
                                AppLog.debug("测试沪深港通", "老的:size:$size,最后一条:$oldLast，新的:size:${rankItems.size},最后一条:$newLast")
                                // With 20 rows held and 20 new ones, offset becomes 40 and the
                                // range starts at 21; the +1 skips the header at adapter position
                                // 0.
                                binding.recyclerView.notifyItemRangeInsertedSafely(offset - newItems.size + 1, newItems.size)
                            } else {
                                binding.recyclerView.notifyDataSetChangedSafely { }
                            }
                        }
                    }
                })
    }

    /**
     * When the current tab has no chosen date but has a date list, its first entry becomes the
     * default before the text is shown.
     */
    internal fun updateDateText() {
        val dates = dateLists[mFirstTagIndex]
        if (TextUtils.isEmpty(defaultDates[mFirstTagIndex]) && dates?.isNotEmpty() == true) {
            defaultDates[mFirstTagIndex] = dates.getOrDefaultAt(0)
        }
        headerBinding?.tvDate?.text = defaultDates[mFirstTagIndex] ?: ""
        headerBinding?.tvDate?.background = DrawableUtils.createStrokeDrawable(R.color.front_bg_color_1, dp(18), R.color.line_color, dp(1))
    }

    /**
     * The pair's first flag, when true, skips the initial load; the tabs, menu and indicators are
     * rebuilt either way.
     */
    private fun applyConfig(it: Pair<Boolean, MarketRankConfig>) {
        marketRankConfig = it.second
        // The sort column and the direction reset to the defaults of the selected sub-category.
        masterIndicator = marketRankConfig.first_categories[mFirstTagIndex].sec_categories[mSecTagIndex].master_indicator
        order = marketRankConfig.first_categories[mFirstTagIndex].sec_categories[mSecTagIndex]?.default_order ?: ""
        setupTabs()
        setupCapsuleMenu()
        setupIndicators()
        if (!it.first) {
            loadRankData(true)
        }
    }

    /**
     * Switching tabs resets the sub-category to 0 and the sort to its defaults, rebuilds the menu
     * and the indicators, then reloads.
     */
    private fun setupTabs() {
        headerBinding?.let { binding ->
            binding.tabIndicator?.setPagerAdapter(marketRankConfig.first_categories.map { it.name }.toTypedArray())
            binding.tabIndicator?.currentItem = mFirstTagIndex
            binding.tabIndicator?.setOnTabChangeListener { i ->
                mFirstTagIndex = i
                mSecTagIndex = 0
                masterIndicator = marketRankConfig.first_categories[mFirstTagIndex].sec_categories[mSecTagIndex].master_indicator
                order = marketRankConfig.first_categories[mFirstTagIndex].sec_categories[mSecTagIndex]?.default_order ?: ""
                setupCapsuleMenu()
                setupIndicators()
                loadRankData(true)
            }
        }
    }

    /**
     * The indicator row is rebuilt on every change, so each view is created with the current
     * masterIndicator and order.
     */
    private fun setupIndicators() {
        val indicators = marketRankConfig.first_categories[mFirstTagIndex].sec_categories[mSecTagIndex].indicators ?: arrayListOf()
        headerBinding?.groupIndicator?.removeAllViews()
        indicators.forEachIndexed { index, item ->
            val view = IndicatorViewFactory.createIndicatorView(context, item.is_sort, item.key, item.name, masterIndicator, order) {
                // Tapping the active indicator flips the sort: "desc" becomes "asc", and any other
                // value, including "", becomes "desc". Tapping another indicator makes it the sort
                // column with the default order.
                if (item.key == masterIndicator) {
                    order = if (TextUtils.equals(order, "desc")) {
                        "asc"
                    } else "desc"
                    TextUtils.isDigitsOnly(order)

                } else {
                    masterIndicator = item.key
                    order = marketRankConfig.first_categories[mFirstTagIndex].sec_categories[mSecTagIndex]?.default_order ?: ""
                }
                setupIndicators()
                loadRankData(true)
            }
            headerBinding?.groupIndicator?.addView(view)
        }
    }

    /**
     * Copies the current tab's sub-categories into secTags and shows their names, with
     * mSecTagIndex selected.
     */
    private fun setupCapsuleMenu() {
        val firstCategory: MarketRankFirstTag? = marketRankConfig.first_categories.getOrDefaultAt(mFirstTagIndex)
        secTags.replaceItems(firstCategory?.sec_categories)
        headerBinding?.capsuleMenu?.initData(secTags.map { it?.name ?: "" }, mSecTagIndex)
        headerBinding?.capsuleMenu?.setOnItemClickListener {
            // Choosing a sub-category resets the sort to its defaults and rebuilds the indicators
            // before reloading.
            mSecTagIndex = it
            masterIndicator = marketRankConfig.first_categories[mFirstTagIndex].sec_categories[mSecTagIndex].master_indicator
            order = marketRankConfig.first_categories[mFirstTagIndex].sec_categories[mSecTagIndex]?.default_order ?: ""
            setupIndicators()
            loadRankData(true)
        }
    }

    /**
     * The view is registered for events only while it is attached to a window, and unregistered on
     * detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoadMore(event: LoadMoreEvent) {
        // Filtering by direction keeps a view for one direction from loading pages in response to
        // the other's events.
        if (TextUtils.equals(event.direction, direction)) {
            loadRankData(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(eventData: RefreshEvent) {
        // Ignored refresh events are dropped before the direction is even compared.
        if (eventData.isIgnored) return
        if (TextUtils.equals(eventData.direction, direction)) {
            loadRankData(true)
        }
    }

    fun setDirection(pDirection: String) {
        this.direction = pDirection
        // Any value other than "cn_hk" is treated as northbound.
        val dirName = if (pDirection == "cn_hk") "southbound" else "northbound"
        marketCNHKViewModelLazy.value.loadRankConfig(context as LifecycleOwner, dirName)

        // The header's chart and detail views receive the same direction so their data matches the
        // list.
        headerBinding?.capitalDetailView?.setDirection(pDirection)
        headerBinding?.capitalChartView?.setDirection(pDirection)
        initObserver()
    }
}

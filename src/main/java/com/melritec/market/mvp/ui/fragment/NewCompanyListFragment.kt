/*
 * Shows a stock's company events and notices inside a vertical drawer, driven by a Mavericks view
 * model. The first onResume sets up the refresh layout and calls loadData with the counter id.
 * After that, each state change reaches invalidate, which rebuilds two Epoxy lists from one state
 * snapshot and toggles the full-page empty view and the refresh and load-more flags. initObserver
 * feeds the category menu on its own, and picking an entry calls switchCategory. Pull-to-refresh
 * stays off until setShowAnimation turns it on, and invalidate turns it off again once the notice
 * request settles.
 */
package com.melritec.market.mvp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.MavericksView
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.fragmentViewModel
import com.airbnb.mvrx.Uninitialized
import com.airbnb.mvrx.withState
import com.melritec.android.libui.drawer.DrawerLayoutBinder
import com.melritec.android.libui.drawer.VerticalDrawerLayout
import com.melritec.android.libui.relativelayout.TopRefreshHeader
import com.melritec.android.mdcomment.export.event.DrawerScrollStateEvent
import com.melritec.android.mdcomment.export.inter.AnimationToggleListener
import com.melritec.android.mdnews.export.entity.NewsNotice
import com.melritec.common.base.MBaseFragment
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.uiLib.epoxy.ItemSpace
import com.melritec.common.uiLib.epoxy.EpoxySpaceModel_
import com.melritec.common.uiLib.epoxy.commonEmptyItemView
import com.melritec.common.uiLib.epoxy.commonSplitLineView
import com.melritec.common.uiLib.epoxy.commonLoadingView
import com.melritec.common.uiLib.moduleview.ViewFactory
import com.melritec.common.utils.track.ArticleTracker
import com.melritec.common.utils.track.DeferredTrack
import com.melritec.common.utils.track.ExposureTracker
import com.melritec.common.utils.track.PageTracker
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.databinding.FragmentCompanyListNewBinding
import com.melritec.market.mvp.ui.activity.CompanyActListActivity
import com.melritec.market.mvp.ui.widget.stockNoticeRecentLiveView
import com.melritec.market.mvp.ui.widget.stockDetail.CommonStockTitleBarView
import com.melritec.market.mvp.ui.widget.stockDetail.commonStockTitleBarView
import com.melritec.market.mvp.ui.widget.stockDetail.companyActItemView
import com.melritec.market.mvp.ui.widget.stockDetail.noticeItemView
import com.melritec.market.mvvm.viewmodel.CompanyListState
import com.melritec.market.mvvm.viewmodel.NewCompanyListViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import org.greenrobot.eventbus.EventBus
import skin.support.content.res.SkinCompatResources
class NewCompanyListFragment : MBaseFragment<FragmentCompanyListNewBinding>(),
        MavericksView, AnimationToggleListener, DrawerLayoutBinder {

    /**
     * newInstance stores the possibly null counterId in the arguments under the key "counterId".
     */
    companion object {
        @JvmStatic
        fun newInstance(counterId: String?) = NewCompanyListFragment().apply {
            arguments = Bundle().apply {
                putString("counterId", counterId)
            }
        }
    }

    /**
     * Set by bindDrawerLayout and null until then, so the enableDrag updates in onResume and in
     * the scroll listener do nothing before a drawer is bound.
     */
    private var drawerLayout: VerticalDrawerLayout? = null
    /**
     * Passed to loadData, the title bar's more click and every item model; each use turns null
     * into an empty string.
     */
    private var counterId: String? = ""
    /**
     * Lets onResume run initView and loadData only once, so later resumes neither re-register the
     * refresh listeners nor reload data.
     */
    private var firstResume = true
    /**
     * Holds deferred exposure tracks keyed by notice id plus a fixed suffix; innerTrack in
     * invalidate adds and removes the entries.
     */
    private val exposureTracker = ExposureTracker()
    /**
     * A null notice is ignored; otherwise the notice id is reported with fixed channel and column
     * labels.
     */
    private fun trackNoticeExposure(article: NewsNotice?){
        article?:return
        ArticleTracker.trackExposure(article.id,"新闻","个股公告","", null)
    }
    private fun trackNoticeClick(article: NewsNotice?){
        article?:return
        ArticleTracker.trackClick(article.id,"新闻","个股公告")
    }
    /**
     * fragmentViewModel scopes the view model to this fragment's lifecycle.
     */
    private val viewModel: NewCompanyListViewModel by fragmentViewModel()

    /**
     * The category menu is nullable in the binding, so the early return skips the re-skin when the
     * layout has no menu.
     */
    override fun applySkin() {
        super.applySkin()
        mBinding.categoryMenu?:return
        mBinding.categoryMenu?.background = SkinCompatResources.getDrawable(context,R.color.front_bg_color_1)
    }

    override fun bindDrawerLayout(drawerLayout: VerticalDrawerLayout?) {
        this.drawerLayout = drawerLayout
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_company_list_new
    }

    override fun getSensorPageName(): String {
        return "lb_stock_filing_drawer"
    }

    /**
     * Clones the inflater so the ViewFactory factory2 is set on a fresh copy used only for this
     * fragment's layout; LayoutInflater refuses a second factory, and the shared inflater may
     * already have one.
     */
    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val newInflater = inflater.cloneInContext(context)
        newInflater.factory2 = ViewFactory()
        return super.initContentView(newInflater, container)
    }

    override fun initDataBinding() {
        // Lets LiveData expressions in the data-bound layout follow this fragment's lifecycle.
        mBinding.lifecycleOwner = this
    }

    override fun initObserver() {
        // Runs when categoryList or currentCategoryId changes, under the fixed subscription id
        // given to UniqueOnly.
        viewModel.onEach(CompanyListState::categoryList, CompanyListState::currentCategoryId, UniqueOnly("categoryList-currCategoryId")) { categoryList, currentCategoryId ->
            if(!isDetached && isAdded){
                // An empty category list hides the menu and skips initData entirely.
                if (categoryList.isEmpty()) {
                    mBinding.categoryMenu?.visibility = View.GONE
                    return@onEach
                }
                mBinding.categoryMenu?.apply {
                    visibility = View.VISIBLE
                    // Uses title in the default language and the localized title otherwise. The
                    // selected index is the position of the current category; if it is not found,
                    // indexOfFirst gives -1, which falls back to 0, so the first entry is shown as
                    // selected.
                    initData(categoryList.map { if(LanguageUtils.isDefaultLanguage()) it.title else it.title_locales.titleByLanguage }, categoryList.indexOfFirst { it.category == currentCategoryId }.run { if (this >= 0) this else 0 }) {
                        // The menu hands back the tapped index, which is mapped back to its
                        // category id for the view model.
                        viewModel.switchCategory(categoryList[it].category)
                    }
                }
            }
        }
    }

    override fun initParams(savedInstanceState: Bundle?) {
        super.initParams(savedInstanceState)
        // A missing bundle or key leaves counterId as an empty string.
        counterId = savedInstanceState?.getString("counterId")?:""
    }

    /**
     * Called once from the first onResume. The header's primary color is 0, refresh starts
     * disabled, and load more asks for the next page through fetchNotices(true).
     */
    fun initView() {
        val header = TopRefreshHeader(context)
        header.setPrimaryColor(0)

        mBinding.refreshLayout?.setRefreshHeader(header)
        mBinding.refreshLayout?.setEnableRefresh(false)

        mBinding.refreshLayout?.setOnLoadMoreListener {
            viewModel.fetchNotices(true)
        }
        mBinding.refreshLayout?.setOnRefreshListener {
            viewModel.refresh()
        }
        // The empty view's button reuses setShowAnimation(true): scroll to top, enable refresh and
        // start it.
        mBinding.emptyView?.setOnButtonClickListener { setShowAnimation(true) }
        applySkin()
    }

    override fun initViews() {

    }

    /**
     * Mavericks calls this on every state change; both recycler views are rebuilt from the same
     * snapshot, so their empty and loading decisions agree.
     */
    override fun invalidate() {
        withState(viewModel) { state ->
            if(!isFragmentEnable()){
                return@withState
            }
            val binding = mBinding

            // Spinners stop and pull-to-refresh turns off again once categories loaded empty, or
            // once the notice request is neither Uninitialized nor Loading; otherwise they keep running.
            if ((state.categoryRequest is Success<*> && state.categoryList.isEmpty()) || (state.noticeRequest !is Uninitialized && state.noticeRequest !is Loading)) {
                binding.refreshLayout?.finishRefresh()
                binding.refreshLayout?.finishLoadMore()
                mBinding.refreshLayout?.setEnableRefresh(false)
            }
            // A non-null copy is captured by the model builders and click listeners below.
            val counter_id = counterId?:""
            val articlesIsEmpty = state.actList.isEmpty()
            val categoriesIsEmpty = state.categoryList.isEmpty()
            val noticesIsEmpty = state.noticeList.isEmpty()
            // allEmpty holds only when events, categories and notices are all empty; both lists
            // then add no models, and the empty view may cover the page.
            val allEmpty = articlesIsEmpty && categoriesIsEmpty && noticesIsEmpty

            // The full-page empty view waits until the category request is neither Uninitialized nor Loading,
            // so a pending first load never flashes "no data". Fail shows the error state;
            // anything else shows the empty placeholder.
            if (allEmpty && (state.categoryRequest !is Loading) && state.categoryRequest !is Uninitialized) {
                if (state.categoryRequest is Fail<*>) {
                    mBinding.emptyView?.showError()
                } else {
                    mBinding.emptyView?.setDataEmpty(R.mipmap.common_list_empty, R.string.common_no_data)
                }
                mBinding.emptyView?.visibility = View.VISIBLE
                // Load more stays off while the whole page is empty, even if hasMore is true.
                binding.refreshLayout?.setEnableLoadMore(false)
            } else {
                // Otherwise load more follows hasMore directly.
                binding.refreshLayout?.setEnableLoadMore(state.hasMore)
                mBinding.emptyView?.visibility = View.GONE
            }
            // Converted once per invalidate: 16dp separates notices, 20dp pads the event header
            // and spacer.
            val topMargin = DimenUtils.dpToPx(16)
            val spanSpace = DimenUtils.dpToPx(20)
            mBinding.actRecyclerView?.withModels {
                if (allEmpty) {
                    return@withModels
                }

                // The recent live row appears only while the "stock_report_live" config switch is
                // on.
                if(ConfigManager2.getInstance().isEnabled("stock_report_live")){
                    stockNoticeRecentLiveView {
                        id("stockNoticeRecentLiveView")
                        counter_id(counter_id)
                    }
                }
                // The event title bar is added whenever the page is not all empty; its more action
                // opens CompanyActListActivity with the counter id and null.
                commonStockTitleBarView {
                    id("companyItemHeaderView")
                    titleStr(this@NewCompanyListFragment.resources.getString(R.string.market_big_new_remind))
                    showMore(true)
                    moreStr(this@NewCompanyListFragment.resources.getString(R.string.market_industry_all_year))
                    paddingTopValue(spanSpace)
                    paddingBottomValue(spanSpace)
                    paddingLeftValue(spanSpace)
                    clickListener(object : CommonStockTitleBarView.TitleBarClickListener {
                        override fun onShareClick() {
                        }

                        override fun onMoreClick() {
                            CompanyActListActivity.start(this@NewCompanyListFragment.context,counter_id,null)
                        }

                        override fun onTipsClick() {
                        }
                    })
                }
                if (articlesIsEmpty) {
                    commonEmptyItemView {
                        id("commonEmptyItemView-news")
                        emptyTextId(R.string.stock_detail_overview_no_data)
                        emptyImageTop(40)
                        emptyTextBottom(40)
                    }
                } else {
                    // A 20dp full-width spacer sits between the title bar and the first event.
                    val sp = EpoxySpaceModel_()
                            .id("articles_space_top")
                            .size(ItemSpace(ViewGroup.LayoutParams.MATCH_PARENT, spanSpace))
                    add(sp)
                    state.actList.forEachIndexed { index, companyActItem ->
                        companyActItemView {
                            // Epoxy needs unique model ids, so the id joins index, item id and
                            // date. For example, index 2, id "15" and date "d" give "act id
                            // 2_15d".
                            id("act id $index" + "_" + companyActItem.id + companyActItem.date)
                            item(companyActItem)
                            counter_id(counter_id)
                        }
                    }
                }

                // An 8dp divider in bg_color closes the events list.
                val space = DimenUtils.dpToPx(8)
                commonSplitLineView {
                    id("lines-company")
                    layoutHeight(space)
                        .splitColor(SkinCompatResources.getColor(this@NewCompanyListFragment.context, R.color.bg_color))
                }
            }

            mBinding.noticeRecyclerView?.withModels {
                if (allEmpty) {
                    return@withModels
                }

                if (noticesIsEmpty) {
                    // With no categories there is nothing to request notices for, so the empty row
                    // is shown at once instead of a loading row.
                    if (categoriesIsEmpty) {
                        commonEmptyItemView {
                            id("commonEmptyItemView-notices")
                            emptyTextId(R.string.stock_detail_overview_no_data)
                            emptyImageTop(40)
                            emptyTextBottom(40)
                        }
                    } else {
                        // Categories exist but no notices yet: show a loading row while the notice
                        // request is Uninitialized or Loading, and the empty row after that.
                        if (state.noticeRequest is Uninitialized || state.noticeRequest is Loading)
                            commonLoadingView {
                                id("notices-loading")
                            }
                        else {
                            commonEmptyItemView {
                                id("commonEmptyItemView-notices")
                                emptyTextId(R.string.stock_detail_overview_no_data)
                                emptyImageTop(40)
                                emptyTextBottom(40)
                            }
                        }
                    }
                } else {
                    state.noticeList.forEachIndexed { index, item ->
                        // Queues the exposure while visible; once hidden, drops it unless the list is idle
                        fun innerTrack(position:Int?,article: NewsNotice,visible:Boolean) {
                            val key = article.id + "_NewCompanyListFragment"
                            if (visible) {
                                exposureTracker.add(DeferredTrack(key) {
                                    trackNoticeExposure(article)
                                })
                            } else {
                                if(mBinding.noticeRecyclerView?.scrollState == RecyclerView.SCROLL_STATE_IDLE){
                                    return
                                }
                                exposureTracker.remove(key)
                            }
                        }

                        // Spacers go before every notice but the first, so the 16dp gaps fall only
                        // between items.
                        if (index != 0) {
                            val sp = EpoxySpaceModel_()
                                    .id("noticeItemView_top_space_" + item.id)
                                    .size(ItemSpace(ViewGroup.LayoutParams.MATCH_PARENT, topMargin))
                            add(sp)
                        }
                        // One listener per notice reports the click to ArticleTracker and passes
                        // the view to the Sensors autotrack helper.
                        val listener =   View.OnClickListener{
                            trackNoticeClick(item)
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                        noticeItemView {
                            id("notice ${item.id}")
                            itemPosition(index)
                            notice(item)
                            counter_id(counter_id)
                            listener(listener)
                            // Every visibility callback queues the exposure, and unbinding calls
                            // innerTrack with visible set to false.
                            onVisibilityStateChanged{model, view, visibilityState ->
                                innerTrack(null,item,true)
                            }
                            onUnbind{model, view ->
                                innerTrack(null,item,false)
                            }
                        }
                        commonSplitLineView {
                            id("lines_" + item.id)
                            // The hairline is half a dp rounded down with a floor of one pixel; if
                            // floatDpToPx(.5f) gives 0.75, toInt gives 0, which is raised to 1.
                            layoutHeight(DimenUtils.floatDpToPx(.5f).toInt().coerceAtLeast(1))
                                .layoutMarginStart(16)
                                .layoutMarginEnd(20)
                                .splitColor(SkinCompatResources.getColor(this@NewCompanyListFragment.context, R.color.market_stock_detail_drawer_line_color))
                        }
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        mBinding.scrollerLayout?:return
        // Detached while paused; onResume attaches it again, so only one listener is active while
        // the fragment is visible.
        mBinding.scrollerLayout?.setOnVerticalScrollChangeListener(null)
    }

    override fun onResume() {
        super.onResume()
        if(firstResume){
            initView()
            viewModel.loadData(counterId ?: "")
            firstResume = false
        }
        // Drawer dragging is allowed only while the scroller is at its top, and each scroll posts
        // whether scrollState is non-zero.
        mBinding?.scrollerLayout?.setOnVerticalScrollChangeListener { _, _, _, scrollState ->
            drawerLayout?.enableDrag = mBinding.scrollerLayout?.isScrollTop?:false
            EventBus.getDefault().post(DrawerScrollStateEvent(scrollState !=0))
        }
        // Applies the drag state at once, without waiting for the first scroll event.
        drawerLayout?.enableDrag = mBinding.scrollerLayout?.isScrollTop?:false
        // Sets the page and tab names used by PageTracker while this fragment is shown.
        PageTracker.pageName = "个股页面"
        PageTracker.tabName = "公告"
    }

    /**
     * Only true has an effect: it scrolls the outer scroller back to the event list if needed,
     * resets that list to position 0, then enables refresh and starts it; invalidate disables
     * refresh again once the notice request settles.
     */
    override fun setShowAnimation(showAnimation: Boolean) {
        val binding = mBinding ?: return
        if (showAnimation) {
            if (binding.scrollerLayout != null && !binding.scrollerLayout.isScrollTop) {
                binding.actRecyclerView?.let {
                    binding.scrollerLayout.scrollToChildWithOffset(it, 0)
                }
            }
            binding.actRecyclerView?.scrollToPosition(0)
            binding.refreshLayout?.setEnableRefresh(true)
            binding.refreshLayout?.autoRefresh()
        }
    }


}

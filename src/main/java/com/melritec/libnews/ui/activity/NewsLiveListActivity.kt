/*
 * Shows a two-column, pageable list of live entries for one stock, identified by counterId, and
 * reports exposure and click events for them. initParams reads the extras and, when no name was
 * passed, fills the title from a quote lookup. initViews builds the grid, whose Epoxy models are
 * rebuilt from the view model's live list whenever initObserver sees it change. Pull-to-refresh
 * and load-more both go through loadData. The empty flag closes the refresh and load-more
 * indicators. Visible items queue deferred exposure tracks in a shared ExposureTracker.
 */
package com.melritec.libnews.ui.activity

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyVisibilityTracker
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdnews.export.entity.LiveEntity
import com.melritec.common.base.MBaseActivity
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.epoxy.ItemSpace
import com.melritec.common.uiLib.epoxy.SpaceModel
import com.melritec.common.utils.AppUtils
import com.melritec.common.utils.GridSpaceItemDecoration
import com.melritec.common.utils.track.DeferredTrack
import com.melritec.common.utils.track.ExposureTracker
import com.melritec.common.utils.track.TrackHelper
import com.melritec.core.uitls.DensityUtils
import com.melritec.libnews.R
import com.melritec.libnews.databinding.ActNewsliveListBinding
import com.melritec.libnews.state.NewsLiveViewModel
import com.melritec.libnews.uiLib.LiveItemModel
import callback.StockDetailCallback
import emptyview.emptyState
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshContainer
import listeners.VisibilityChangeListener
import kotlin.jvm.JvmField

@Route(path = "/news_live/stock/list")
class NewsLiveListActivity : MBaseActivity<ActNewsliveListBinding>() {

    @Autowired(name = "counterId")
    @JvmField
    var counterId: String? = null

    @Autowired(name = "stockName")
    @JvmField
    var stockName: String? = null

    private val viewModel by lazy {
        ViewModelProvider(this).get(NewsLiveViewModel::class.java)
    }

    private val liveTracker = ExposureTracker()

    private val visibilityTracker by lazy {
        EpoxyVisibilityTracker()
    }

    /**
     * An item becoming visible queues a deferred exposure keyed by its id and this class name,
     * e.g. id 42 gives "42_" plus the full class name. Hiding removes the pending entry only while
     * the list is scrolling, so items hidden while the list is idle keep theirs.
     */
    private val visibilityCallback = object : VisibilityChangeListener<LiveEntity> {
        override fun onVisibilityChanged(position: Int?, data: LiveEntity, visible: Boolean) {
            val key = "${data.id}_${this@NewsLiveListActivity.javaClass.name}"
            if (visible) {
                liveTracker.add(DeferredTrack(key) {
                    trackLive(data)
                })
            } else if (mBinding.erListLive.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                liveTracker.remove(key)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_newslive_list
    }

    override fun initDataBinding() {
    }

    override fun initParams() {
        // The intent extras overwrite whatever the Autowired injection set.
        counterId = intent.getStringExtra("counterId")
        stockName = intent.getStringExtra("stockName")
        if (stockName.isNullOrEmpty())
            // The title is filled asynchronously when the stock detail arrives. A failure, or a
            // null detail, leaves the title as it was.
            QuoteDataCenter.getInstance().requestStockDetail(counterId, object :
                StockDetailCallback<StockDetail>() {
                override fun onFail(failMessage: String?, failCode: Int) {
                }

                override fun onSuccess(netData: StockDetail?) {
                    mBinding.titleBar.titleBarTitle.text = netData?.stock_name
                }
            })
    }

    override fun initViews() {
        // Attaching the tracker to the list lets the models' visibility callbacks fire as items
        // appear and disappear.
        visibilityTracker.attach(mBinding.erListLive)

        if (!TextUtils.isEmpty(stockName)){
            mBinding.titleBar.titleBarTitle.text = stockName
        }

        mBinding.titleBar.titleBarLeftBtn.setOnClickListener {
            finish()
        }

        mBinding.refreshLayout.setEnableRefresh(true)
        mBinding.refreshLayout.setOnRefreshListener { onRefresh(it) }
        mBinding.refreshLayout.setOnLoadMoreListener { onLoadMore(it) }

        // The grid has two spans, and every live item overrides its span size to 1, so two items
        // share each row.
        mBinding.erListLive.layoutManager = GridLayoutManager(context, 2)
        mBinding.erListLive.addItemDecoration(GridSpaceItemDecoration(2, DensityUtils.dp2px(20f),
            DensityUtils.dp2px(16f)))
        mBinding.erListLive.withModels {
            // A null list means nothing has loaded yet, so no models are built. An empty list
            // shows only the empty state, without the bottom space.
            val dataList = viewModel.getLiveList().value ?: return@withModels
            if (dataList.isEmpty()) {
                emptyState(tipRes = R.string.news_live_empty_tip)
                return@withModels
            }

            dataList.forEachIndexed { index, data ->
                val liveItem = LiveItemModel()
                // The position is part of the id, so two entries with the same data id still get
                // distinct model ids.
                liveItem.id("live_item${index}_${data.id}")
                liveItem.data(data)
                liveItem.spanSizeOverride { _, _, _ ->
                    1
                }
                liveItem.visibilityCallback(visibilityCallback)
                // Opens the live detail page, then reports the click with the same status label
                // used for exposure.
                liveItem.clickListener(View.OnClickListener {
                    ServiceRouter.liveDetail(data.id).navigation(this@NewsLiveListActivity)
                    TrackHelper.trackClick(data.id.toString(), "个股直播页", "直播",
                        getStatusText(data), null)
                })
                add(liveItem)
            }

            val space = SpaceModel()
            space.id("bottom_space")
            space.space(ItemSpace(0, DimenUtils.dpToPx(20)))
            add(space)
        }

        initObserver()
        loadData(true)
    }

    override fun initObserver() {
        // 监听列表数据变化
        viewModel.getLiveList().observe(this) {
            mBinding.erListLive.requestModelBuild()
        }

        // Each emission ends the refresh animation. True means there are no more pages, so
        // load-more is closed with no more data; false just ends the current load.
        viewModel.getEmptyFlag().observe(this) {
            mBinding.refreshLayout.finishRefresh()
            if (it) {
                mBinding.refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                mBinding.refreshLayout.finishLoadMore()
            }
        }

        // Subscription events received on this channel update the booked state of the matching
        // entry in the view model.
        AppUtils.observe(this, "news_live_subscribe", LiveEntity::class.java) {
            onLiveSubscribed(it)
        }
    }

    private fun onLiveSubscribed(liveEntity: LiveEntity) {
        viewModel.updateBookedState(liveEntity)
    }

    private fun onRefresh(it: RefreshContainer) {
        loadData(true)
    }

    private fun onLoadMore(it: RefreshContainer) {
        loadData(false)
    }

    private fun loadData(isRefresh: Boolean) {
        // With a null counterId, no request is made.
        counterId?.let {
            viewModel.loadLives(isRefresh, counterId = it)
        }
    }

    private fun trackLive(data: LiveEntity) {
        val status = getStatusText(data)
        TrackHelper.trackExposure(data.id.toString(), "个股直播页", "直播", status, null)
    }

    private fun getStatusText(item: LiveEntity): String {
        // Status 1 and 2 get their own labels, and any other value falls back to the third label.
        return when (item.status) {
            1 -> "直播预告"
            2 -> "正在直播"
            else -> "直播回放"
        }
    }
}

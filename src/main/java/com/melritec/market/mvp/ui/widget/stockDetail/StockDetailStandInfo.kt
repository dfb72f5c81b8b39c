/*
 * Shows the bullish and bearish stance summary for one stock: a row of user avatars, a call/put
 * ratio bar and a line of text with the stance count. initView builds the avatar adapter and its
 * click handlers, then calls loadData, which reads the template number and counter id from the
 * stock detail interface. The call and put taps open the comment service for that stock with a
 * trend value, and the trend data from the shared view model fills the avatars, the ratio bar and
 * the count text. The widget shows itself only when the stance total reaches 10, and it reports
 * that choice to any callback set through observerData.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.template.IProvider
import com.melritec.android.mdcomment.export.entity.TopicStockTrendData
import com.melritec.common.base.FBaseActivity
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.global.entity.User
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.FollowAgentService
import com.melritec.common.router.service.FollowService
import com.melritec.common.router.service.GlobalCommentService
import com.melritec.common.router.service.MarketService
import com.melritec.common.router.service.NewsService
import com.melritec.common.router.service.WealthDataService
import com.melritec.common.router.service.WealthService
import com.melritec.common.quoteCenter.QuoteCenterHelper
import com.melritec.common.utils.track.TrackUtils
import com.melritec.market.R
import com.melritec.market.databinding.StockNewDetailviewStandInfoBinding
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView
import com.melritec.libcomment.adapter.TopicStockMiniAvatarAdapter as StockMiniAvatarAdapter
import com.melritec.libcomment.ui.widget.OnCallPutClickListener
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel
import org.greenrobot.eventbus.EventBus
import refresh.RefreshEvent
import appcontext.AppContextHolder.get
import services.route
import kotlin.Lazy

class StockDetailStandInfo constructor(context: Context, attrs: AttributeSet?) : BaseStockDetailConstraintView(context, attrs) {
    /**
     * Inflated with attachToRoot set to true, so the layout becomes this view's child as soon as
     * the field is set.
     */
    private val binding: StockNewDetailviewStandInfoBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
            R.layout.stock_new_detailview_stand_info, this, true)
    private var counterId: String? = null
    private var viewModel: StockDetailDataViewModel? = null
    private var avatarAdapter: StockMiniAvatarAdapter? = null
    /**
     * Set by observerData; each trend result calls it with the same visible flag the view applies
     * to itself.
     */
    private var visibilityCallback: ((Boolean) -> Unit)? = null
    /**
     * Template number copied from the stock detail in loadData; it stays 0 until then and decides
     * whether taps post a refresh event.
     */
    private var tpl: Int = 0

    // Resolves the comment service through the router by its interface type
    private val commentServiceLazy: Lazy<GlobalCommentService> = lazy {
        val serviceClass: Class<*> = GlobalCommentService::class.java
        // serviceClass is always GlobalCommentService here, so only that branch can match; the
        // first access to the lazy value, on a call or put tap, runs this lookup once and keeps
        // the result.
        val provider: IProvider? = when (serviceClass) {
            AccountService::class.java -> ServiceRouter.accountService().route().get() as IProvider?
            GlobalCommentService::class.java -> ServiceRouter.globalCommentService().route().get() as IProvider?
            NewsService::class.java -> ServiceRouter.newsService().route().get() as IProvider?
            WealthService::class.java -> ServiceRouter.wealthService().route().get() as IProvider?
            WealthDataService::class.java -> ServiceRouter.wealthDataService().route().get() as IProvider?
            MarketService::class.java -> ServiceRouter.marketService().route().get() as IProvider?
            FollowAgentService::class.java -> ServiceRouter.followAgentService().route().get() as IProvider?
            FollowService::class.java -> ServiceRouter.followService().route().get() as IProvider?
            else -> throw IllegalArgumentException("${GlobalCommentService::class.java.name} is not supported!")
        }
        provider as GlobalCommentService
    }

    /**
     * counterId is null until loadData has set it, so a click before that is tracked without a
     * counter.
     */
    private fun trackOverviewTrend(positionName: String) {
        TrackUtils.trackClick("overview-trend", positionName, counterId)
    }

    private val commentService: GlobalCommentService
        get() = commentServiceLazy.value

    /**
     * The view model comes from the activity's store, so it is shared with other views in the same
     * activity; with any other context it stays null and no trend data is loaded.
     */
    init {
        if (context is FBaseActivity<*>) {
            viewModel = ViewModelProvider(context).get(StockDetailDataViewModel::class.java)
        }
    }

    /**
     * Taps on avatars and on the count text only post a refresh event when the stored template is
     * not one that CommonConst marks as no-refresh.
     */
    private fun postRefreshEvent() {
        if (!CommonConst.isNoRefreshTpl(tpl)) {
            EventBus.getDefault().post(RefreshEvent())
        }
    }

    fun initView() {
        // The adapter starts empty and is filled later by setNewData from the trend callback in
        // loadData.
        avatarAdapter = StockMiniAvatarAdapter(arrayListOf())
        binding.rvAvatars.adapter = avatarAdapter
        avatarAdapter?.setOnItemClickListener { _: User, _: RecyclerView.ViewHolder, _: Int ->
            postRefreshEvent()
        }
        binding.tvStandCount.setOnClickListener {
            postRefreshEvent()
        }
        // loadData ignores its parameter and takes the counter id from the stock detail interface
        // instead.
        loadData(getCounterId())
    }

    override fun loadData(counterId: String) {
        // Nothing in this method runs while the stock detail interface is null, so the listeners,
        // the counter id and the trend request all wait for it.
        iStockDetailInterface?.let {
            if (iStockDetailInterface.getStockDetail() != null) {
                tpl = iStockDetailInterface.getStockDetail().tpl

            }
            binding.callPutView.setOnCallPutClickListener(object : OnCallPutClickListener {
                override fun onPutClick(p0: View?, p1: Float?) {
                    trackOverviewTrend("bearish")
                    // The stock is built from the stored counter id and the security name, or an
                    // empty name when there is no provider; trend "2" goes with the bearish track.
                    val stock = QuoteCenterHelper.createStock(this@StockDetailStandInfo.counterId, iBaseSecurityInfoProvide?.getStockName() ?: "")
                    stock.trend = "2"
                    // Both taps pass the same fixed source label; only the trend value differs
                    // between them.
                    commentService.openComment(get(), stock, null, "全景")


                }

                override fun onCallClick(p0: View?, p1: Float?) {
                    trackOverviewTrend("bullish")
                    val stock = QuoteCenterHelper.createStock(this@StockDetailStandInfo.counterId, iBaseSecurityInfoProvide?.getStockName() ?: "")
                    stock.trend = "1"
                    commentService.openComment(get(), stock, null, "全景")
                }
            })
            // Stored before the trend request so that later call and put taps use this id; an
            // absent id becomes an empty string.
            this.counterId = iStockDetailInterface?.getCounterId() ?: ""
            viewModel?.loadStockTrend(
                    counterId = this.counterId ?: ""
            ) { it: TopicStockTrendData ->
                val newVisible = if ((it.call + it.put) >= 10) {
                    visibilityCallback?.invoke(true)
                    View.VISIBLE
                } else {
                    visibilityCallback?.invoke(false)
                    View.GONE
                }
                visibility = newVisible
                avatarAdapter?.setNewData(it.profiles ?: arrayListOf())
                // Posted to the bar's message queue, so setData runs after the current UI pass
                // rather than inside this callback.
                binding.callPutView.post {
                    binding.callPutView.setData(it.call, it.put)
                }
                // With 5 followers and a total of 12 the text uses both numbers; with 0 followers
                // only the total of 12 is shown.
                binding.tvStandCount.text = if (it.stock_star_count > 0) {
                    context?.getString(R.string.stock_detail_person_count_to_take_a_stand, it.stock_star_count, (it.put + it.call))
                } else {
                    context?.getString(R.string.stock_detail_take_a_stand_count, (it.put + it.call))

                }
            }
        }
    }

    override fun refreshData() {

    }

    /**
     * Only trend results that arrive after this call reach the callback, so it should be set
     * before loadData runs.
     */
    fun observerData(re: (Boolean) -> Unit) {
        this.visibilityCallback = re
    }


}

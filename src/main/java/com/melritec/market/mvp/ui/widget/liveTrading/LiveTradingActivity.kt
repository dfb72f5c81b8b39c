/*
 * Runs a live-trading screen for one counter id, made of a quote header, K-line chart, info views,
 * chat, a trade board and an optional end drawer. The activity is both the host that views query
 * for shared state and a hub for events. Most listener callbacks are passed on, in registration
 * order, to a list of watchers that bindDataWatchers fills with the data bean, the sub-views, the
 * trade board and the drawer fragment. Quote-detail, market-time, market-clear and wealth pushes
 * enter through callbacks registered by bindWS and reach the watchers the same way. Fetched quote
 * and order data arrive through LiveData observers registered in onCreate. switchCounterId must
 * unbind the pushes under the old id before it changes mCounterId and binds again.
 */
package com.melritec.market.mvp.ui.widget.liveTrading

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.guideview.GuideManager
import com.melritec.android.mdmarket.export.router.MarketTenantConfigService
import com.melritec.android.mdtrade.export.api.TradeApiClient
import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.android.mdtrade.export.inter.LiveTradingDataBean
import com.melritec.android.mdtrade.export.inter.StockDealHost
import com.melritec.android.mdtrade.export.inter.TradeViewListener
import com.melritec.android.mdtrade.export.service.MdTradeService
import com.melritec.android.mdtrade.export.util.QuoteDetailUtils
import com.melritec.android.mdtrade.export.view.LiveTradingBaseView
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.base.FBaseActivity
import com.melritec.common.dataCenter.base.DataCenterBase
import com.melritec.common.global.entity.StockBidAskDepths
import com.melritec.common.global.entity.TradableChannelInfos
import com.melritec.common.kotlin.extends_.dpToPxF as dpToPx
import com.melritec.common.manager.dialog.DialogManager
import com.melritec.common.manager.dialog.DialogTask
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.quoteCenter.CapitalFlowRestriction
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.quoteCenter.subcribe.QuoteDepthSubscriber
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.WealthService
import com.melritec.common.uiLib.moduleview.ViewFactory
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.trackdata.TrackDataReporter
import com.melritec.common.ws.IWSCallBack
import com.melritec.common.ws.WSApi
import com.melritec.common.ws.oldws.LiveTradingWSManager
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.TrackLogData
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.core.uitls.stutusbar.QMUIStatusBarHelper
import com.melritec.core.uitls.systemui.SystemUiUtils
import com.melritec.market.R
import com.melritec.market.databinding.ActivityLiveTradingBinding
import com.melritec.market.mvp.model.LiveTradingChatModel
import com.melritec.market.mvp.model.data.KLineDataCenter
import com.melritec.market.mvp.ui.dialog.LiveTradingShareLiveDialog2
import com.melritec.market.mvp.ui.utils.ShareGuideSwitch
import com.melritec.market.mvp.ui.utils.stockshare.StockShareHelper
import entry.KlinePoint
import services.ServiceHolder
import lb.push.quote.gateway.OSLQuoteDetail
import lb.quote.gateway.MarketClearOuterClass
import lb.quote.gateway.MarketTimeOuterClass
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.util.Date
import kotlin.math.max
import unnamed.gone
import unnamed.visible
import callback.RequestCallback

@Route(path = "/market/live_trading", group = "market")
class LiveTradingActivity : FBaseActivity<BasePresenter<*>>(), StockDealHost, TradeViewListener {
    /**
     * Key for every subscription made in bindWS. It is empty until initParams reads the
     * "counter_id" extra, and it must only change between unbindWS and bindWS, because
     * unsubscribing uses the id the subscription was made with.
     */
    var mCounterId: String = ""
    /**
     * Replaced as a whole by the view model's quote LiveData and patched in place by
     * quoteDetailSubscriber. It is null until the first fetch arrives, and while it is null pushes
     * are not merged and getLastDoneDecimalFormat uses 3 decimals.
     */
    var mStockDetail: BaseQuoteDetail? = null
    private var channelInfoRequest: NetworkRequest<TradableChannelInfos>? = null
    private var stockShareHelper: StockShareHelper? = null

    /**
     * Resolved when the activity is constructed. initViews reads it to decide whether the end
     * drawer may be swiped open.
     */
    private val tenantConfigService: MarketTenantConfigService =
        ServiceHolder.tenantConfigService().provider().get() as MarketTenantConfigService

    /**
     * The JvmName gives this property's JVM getter a separate name, so it does not clash with the
     * getDealViewModel() override below.
     */
    @get:JvmName("lazyDealViewModel")
    private val dealViewModel: StockDealViewModel by lazy {
        ViewModelProvider(this)[StockDealViewModel::class.java]
    }

    /**
     * Also activity-scoped. Its keyboard-height and topic LiveData drive bindChatObservers.
     */
    private val chatModel: LiveTradingChatModel by lazy {
        ViewModelProvider(this).get(LiveTradingChatModel::class.java)
    }

    /**
     * Null until initViews creates it, so every use goes through a safe call.
     */
    private var tradeBoardView: LiveTradingBaseView? = null
    /**
     * Delivery order equals registration order. add does no duplicate check, so a watcher added
     * twice is notified twice, and remove drops only one of those entries. The list is cleared in
     * onDestroy.
     */
    private val watchers: MutableList<TradeViewListener> = mutableListOf()

    private val wealthService: WealthService = ServiceRouter.wealthService()

    private lateinit var mBinding: ActivityLiveTradingBinding

    /**
     * Held in a field so that the very same instance is passed to addDataUpdateListener and later
     * to removeDataUpdateListener. A fresh lambda would not match on removal.
     */
    private val wealthSummaryCallback =
        DataCenterBase.DataUpdateListener { onWealthSummaryDataUpdate(it) }
    private var usBaMinuteDialog: LiveTradingUsBaMinuteDialog? = null

    /**
     * The dialog is built once, with topOffset measured when it is built: a header top of 300 px
     * with a 75 px status bar gives 225. Later moves of the header don't change it. Listener and
     * watcher are set again on every call.
     */
    private fun getUsBaMinuteDialog(): LiveTradingUsBaMinuteDialog? {
        if (usBaMinuteDialog == null) {
            val topOffset = mBinding.quoteHeaderView.top - DensityUtils.getStatusBarHeight(context)
            usBaMinuteDialog = LiveTradingUsBaMinuteDialog.newInstance(topOffset)
        }
        usBaMinuteDialog?.setListenerAndWatcher(this, this)
        return usBaMinuteDialog
    }

    /**
     * Exists only when the share-guide switch is on. onDestroy removes its pending messages.
     */
    private var shareGuideHandler: ShareGuideHandler? = null

    /**
     * Shared state that views read through getLiveTradingDataBean. bindDataWatchers registers it
     * as the first watcher, so it sees each forwarded event before the views do.
     */
    var mLiveTradingDataBean: LiveTradingDataBean = LiveTradingDataBean()

    /**
     * Handles pushed quote detail. A push is merged only when its counterId equals the current
     * detail's, so pushes still arriving for a previous counter after a switch are dropped. After
     * a merge, the deal price follows the current market price and watchers get onDetailWS.
     */
    private val quoteDetailSubscriber = object : QuoteDepthSubscriber<OSLQuoteDetail.QuoteDetail>() {
        override fun onReceiveData(data: OSLQuoteDetail.QuoteDetail?) {
            if (data == null) return

            if (TextUtils.equals(mStockDetail?.counter_id, data.counterId)) {
                QuoteDetailUtils.updateQuoteDetail(data, mStockDetail)
                dealViewModel.getDealInfoBean().price = mStockDetail?.currentMarketPrice
                onDetailWS()
            }
        }

        // Only messages with this command code reach onReceiveData.
        override fun accept(cmdCode: Int): Boolean =
            cmdCode == 102
    }
    private val marketTimeCallback = object : IWSCallBack<MarketTimeOuterClass.MarketTime> {
        override fun onWSReceived(data: MarketTimeOuterClass.MarketTime?) {
            if (data != null) {
                onMarketTimeWS(data)
            }
        }
    }

    /**
     * Deal data is reloaded and watchers get onRefresh before onMarketClearWS, so they see the
     * refresh first. A null payload is only logged.
     */
    private val marketClearCallback = object : IWSCallBack<MarketClearOuterClass.MarketClear> {
        override fun onWSReceived(data: MarketClearOuterClass.MarketClear?) {
            LogUtils.log("wgh", "LiveTrading 收到清盘通知。")
            if (data != null) {
                refreshDealData()
                watchers.forEach {
                    it.onRefresh()
                }
                onMarketClearWS(data)
            }
        }
    }

    /**
     * Every registration here is keyed on the current mCounterId, and each has a counterpart in
     * unbindWS.
     */
    private fun bindWS() {
        QuoteDataCenter.getInstance().subscribe(mCounterId, quoteDetailSubscriber)
        KLineDataCenter.getInstance().bindQuoteDetail(mCounterId, false)
        WSApi.bindMarketTime(marketTimeCallback)
        WSApi.bindMarketClear(marketClearCallback)
        wealthService.addDataUpdateListener(wealthSummaryCallback)
    }

    /**
     * Undoes bindWS and also tears down the chat websocket manager. That manager is started again
     * only when chatWsTopic delivers a topic.
     */
    private fun unbindWS() {
        LogUtils.log("QuoteScribeLog", "LiveTradingActivity unBindWS")
        QuoteDataCenter.getInstance().unsubscribe(mCounterId, quoteDetailSubscriber)
        KLineDataCenter.getInstance().unbindQuoteDetail(mCounterId)
        WSApi.unBindMarketTime(marketTimeCallback)
        WSApi.unBindMarketClear(marketClearCallback)
        LiveTradingWSManager.getInstance().destroy()
        wealthService.removeDataUpdateListener(wealthSummaryCallback)
    }

    /**
     * The request is tied to this activity's lifecycle. A null result or a null channel list
     * leaves the channel view unchanged. It runs from initViews.
     */
    private fun requestTradableChannels() {
        channelInfoRequest = TradeApiClient.api().tradableChannelInfos(mCounterId).bindLifecycle(this).enqueue(object : RequestCallback<TradableChannelInfos>() {
            override fun onReqSuccess(result: TradableChannelInfos?) {
                result?.channel_infos?.let {
                    mBinding.tradeChannelView.tradeChannelInfos = it
                }
            }

            // The response is attached to the log data before the report is sent.
            override fun onTrackLog(trackLogData: TrackLogData?, result: TradableChannelInfos?) {
                super.onTrackLog(trackLogData, result)
                trackLogData?.setResponseLog(result?.toUploadLog())
                TrackDataReporter.report(trackLogData)
            }

            override fun onReqFailed(code: Int, msg: String?) {
            }
        })
    }

    /**
     * Either trading and chat are shown, or the unavailable view is shown. switchCounterId calls
     * this again, so the views follow the new counter.
     */
    private fun updateViewsForCounter() {
        if (QuoteUtils.isTradeUnsupported(mCounterId)) {
            mBinding.transactionView.visibility = View.GONE
            mBinding.chatView.visibility = View.GONE
            mBinding.tradeUnavailableView.visibility = View.VISIBLE
        } else {
            mBinding.transactionView.visibility = View.VISIBLE
            mBinding.chatView.visibility = View.VISIBLE
            mBinding.tradeUnavailableView.visibility = View.GONE
        }
    }

    /**
     * Lifts the chat view by the keyboard height minus the space already below it. For example,
     * content 2000 px tall with the chat bottom at 1800 px leaves 200 px, so a 700 px keyboard
     * gives a translation of -500. A 150 px keyboard, or 0, gives 0, which puts the view back in
     * place. The !! throws if null is posted.
     */
    private fun bindChatObservers() {
        chatModel.sendMessageKeyboardHeight.observe(this) {
            val keyboardBottom = it!!
            val bottomHidden = mBinding.contentLayout.height - mBinding.chatView.bottom
            val tranY = keyboardBottom - bottomHidden
            val anim = ObjectAnimator.ofFloat(mBinding.chatView, View.TRANSLATION_Y, -max(tranY, 0).toFloat())
            anim.duration = 200
            anim.interpolator = FastOutLinearInInterpolator()
            anim.start()
        }

        // Null topics are skipped. Each topic subscribes the current counter and starts the
        // manager.
        chatModel.chatWsTopic.observe(this) {
            if (it == null) return@observe

            LiveTradingWSManager.getInstance().subLiveTrading(mCounterId, it)
            LiveTradingWSManager.getInstance().start()
        }
    }

    /**
     * The order here sets the delivery order. The data bean goes first, so views reading it in the
     * same event see values that are already updated. A null trade board is skipped.
     */
    private fun bindDataWatchers() {
        addLiveTradingDataWatcher(mLiveTradingDataBean)
        mBinding.infoView.setWatcher(this)
        mBinding.ltKlineView.setWatcher(this)
        mBinding.quoteHeaderView.setWatcher(this)
        tradeBoardView?.setWatcher(this)
        mBinding.chatView.setWatcher(this)
        mBinding.tradeChannelView.setWatcher(this)
        mBinding.transactionView.setWatcher(this)
        mBinding.liveInfoView.setWatcher(this)

        // The fragment is cast to LiveTradingDrawerFragment. If no fragment sits in that
        // container, no watcher is added for it.
        supportFragmentManager.findFragmentById(R.id.drawer_fragment)?.let { fragment ->
            (fragment as LiveTradingDrawerFragment).setWatcher(this@LiveTradingActivity)
        }
    }

    /**
     * A new quote detail replaces mStockDetail, fans out through onFetchStockDetail, and dismisses
     * the progress that onRefresh showed.
     */
    private fun observeDealData() {
        dealViewModel.getQuoteDetailLiveData().observe(this) {
            this.mStockDetail = it
            onFetchStockDetail()
            dismissProgress()
        }

        dealViewModel.getOrderStockInfoLiveData().observe(this) {
            onFetchOrderInfo(it)
        }
    }

    /**
     * Returns nothing. Results come back through the observers set up in observeDealData.
     */
    private fun refreshDealData() {
        dealViewModel.refreshStockData(mCounterId)
    }

    /**
     * Skipped for counters that can't trade, because transactionView is hidden then. Otherwise it
     * runs 100 ms later on the posted queue.
     */
    private fun scheduleExpandStateInit() {
        if (!QuoteUtils.isTradeUnsupported(mCounterId)) {
            ThreadUtils.postDelayed({ mBinding.transactionView.initExpandState() }, 100)
        }
    }

    override fun getTradeBoardHeight(): Int {
        // Returns 0 while the board has not been created.
        return tradeBoardView?.getTradeBoardHeight() ?: 0
    }

    /**
     * The last value posted, which is null before the first fetch.
     */
    override fun getOrderStockInfo(): OrderStockInfo? {
        return dealViewModel.getOrderStockInfoLiveData().value
    }

    override fun getStockDetail(): BaseQuoteDetail? {
        return mStockDetail
    }

    override fun getCounterId(): String {
        return mCounterId
    }

    override fun getLiveTradingDataBean(): LiveTradingDataBean {
        return mLiveTradingDataBean
    }

    override fun getLiveFragmentManager(): FragmentManager {
        return supportFragmentManager
    }

    /**
     * Precision comes from the scale of the last done price, so a price with scale 2 formats with
     * two decimals. With no detail yet, the format has three decimals.
     */
    override fun getLastDoneDecimalFormat(): DecimalFormat {
        return mStockDetail?.run {
            val precision = QuoteUtils.getPriceScale(last_done)
            NumberUtils2.getDecimalFormat(precision)
        } ?: NumberUtils2.getDecimalFormat(3)

    }

    override fun isBmp(): Boolean {
        return QuoteUtils.isBmpMarket(mCounterId)
    }

    override fun isLatency(): Boolean {
        return CapitalFlowRestriction.getInstance().isLatency(mCounterId, mStockDetail)
    }

    /**
     * The first call creates the lazy instance.
     */
    override fun getDealViewModel(): StockDealViewModel = dealViewModel

    override fun addLiveTradingDataWatcher(watcher: TradeViewListener) {
        watchers.add(watcher)
    }

    override fun removeLiveTradingDataWatcher(watcher: TradeViewListener) {
        watchers.remove(watcher)
    }

    /**
     * Returns 0 because the layout comes from view binding in initContentView.
     */
    override fun getLayoutId(): Int {
        return 0
    }

    /**
     * cloneInContext gives an inflater of its own. A factory can be set only once per
     * LayoutInflater, and LayoutInflater.from returns the context's shared inflater, which may
     * already hold one.
     */
    override fun initContentView() {
        var inflater = LayoutInflater.from(this)
        inflater = inflater.cloneInContext(this)
        inflater.factory2 = ViewFactory()
        mBinding = ActivityLiveTradingBinding.inflate(inflater)
        setContentView(mBinding.root)
    }

    override fun initParams() {
        intent?.let {
            // A missing extra leaves the id empty.
            mCounterId = it.getStringExtra("counter_id") ?: ""
        }
    }

    override fun initViews() {
        // The trade module's service makes the board. The board is laid
        // over android.R.id.content at full size. If that view is not a FrameLayout, the board is
        // not added at all.
        tradeBoardView =
            ServiceRouter.service(MdTradeService::class.java).createLiveTradingView(this)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val rootView = window.decorView.findViewById<View>(android.R.id.content) as? FrameLayout
        rootView?.addView(tradeBoardView, params)

        // The first tick is posted 1 s from now. ShareGuideHandler then decides when the guide
        // appears.
        if (ShareGuideSwitch.Companion.isEnabled()) {
            shareGuideHandler = ShareGuideHandler(this)
            shareGuideHandler?.sendEmptyMessageDelayed(0, 1000)
        }
        // Binding uses mCounterId, so the id must already hold the extra's value when initViews
        // runs.
        bindWS()
        updateViewsForCounter()
        requestTradableChannels()
        bindChatObservers()
        // Watchers are registered here. Events forwarded before this point reach no one.
        bindDataWatchers()

        stockShareHelper = StockShareHelper()
        // All eight radius values are 20 dp, so every corner gets the same rounding whatever order
        // the values are read in.
        mBinding.cardContainer.background = DrawableUtils.getRoundRectDrawable(
            R.color.front_bg_color_1,
            floatArrayOf(
                20.dpToPx(), 20.dpToPx(), 20.dpToPx(), 20.dpToPx(),
                20.dpToPx(), 20.dpToPx(), 20.dpToPx(), 20.dpToPx()
            )
        )

        mBinding.shareView.setOnClickListener {
            share()
        }

        // Locked closed means the end drawer can't be swiped open. It can still be opened in code
        // through onDrawerChange.
        if (tenantConfigService.isDrawerEnabled()) {
            mBinding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        } else {
            mBinding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }

    /**
     * Each resume reloads deal data with a progress indicator that stays until the quote observer
     * fires. It sets the expand state 100 ms later and the buy/sale info 1000 ms later, and wealth
     * refreshing stays on until onPause.
     */
    override fun onResume() {
        super.onResume()
        onRefresh()
        scheduleExpandStateInit()
        ThreadUtils.postDelayed({ mBinding.transactionView.initBuySaleInfo() }, 1000)
        wealthService.setWealthRefreshing(true)
    }

    override fun onPause() {
        super.onPause()
        wealthService.setWealthRefreshing(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observers are bound to this activity's lifecycle, so they deliver only while it is
        // at least started.
        observeDealData()
    }

    /**
     * Pending share-guide ticks are removed, so the guide can't appear after destruction. Pushes
     * are unbound and watchers are cleared, so no event reaches views that are being torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        shareGuideHandler?.removeCallbacksAndMessages(null)
        unbindWS()
        watchers.clear()
    }

    override fun finish() {
        super.finish()
        // The chat websocket is torn down as soon as the activity finishes. unbindWS does it again
        // in onDestroy.
        LiveTradingWSManager.getInstance().destroy()
    }

    override fun switchCounterId(counterId: String) {
        // 先注销 其他股票ws
        unbindWS()

        // The new id is set only after unbinding under the old one, and bindWS then subscribes
        // under the new one.
        this.mCounterId = counterId

        updateViewsForCounter()
        // 绑定新股票ws
        bindWS()
        // The reload result reaches watchers through the observers. They also get switchCounterId
        // directly.
        refreshDealData()
        watchers.forEach {
            it.switchCounterId(counterId)
        }
    }

    /**
     * VISIBLE means the board is opening, so the chat fades out. Any other status hides the soft
     * input and shows the chat. Watchers are told in every case.
     */
    override fun onTradeBoardVisibleChange(visibleStatus: Int, direction: Int, needAnim: Boolean) {
        if (visibleStatus == View.VISIBLE) {
            hideTradeBoard()
        } else {
            onHideSoftInput()
            showChatView(needAnim)
        }
        watchers.forEach {
            it.onTradeBoardVisibleChange(visibleStatus, direction, needAnim)
        }
    }

    /**
     * Animates the chat view's alpha from 0 to 1 over 300 ms and makes it visible when the
     * animation starts. Without the animation, alpha is first reset to 1, because hideTradeBoard
     * leaves it at 0.
     */
    private fun showChatView(needTradeAnim: Boolean = true) {
        mBinding.chatView.visibilitySelf()
        if (needTradeAnim) {
            val alpha = ObjectAnimator.ofFloat(mBinding.chatView, "alpha", 0.0f, 1.0f)
            val set = AnimatorSet()
            set.play(alpha)
            set.duration = 300
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {
                    mBinding.chatView.visible()
                }

                override fun onAnimationEnd(p0: Animator) {}
                override fun onAnimationCancel(p0: Animator) {}
                override fun onAnimationRepeat(p0: Animator) {}

            })
            set.start()
        } else {
            mBinding.chatView.alpha = 1f
            mBinding.chatView.visible()
        }
    }

    /**
     * Fades the chat view's alpha to 0 over 300 ms and sets it to gone at the end. Alpha stays 0
     * afterwards.
     */
    private fun hideTradeBoard() {
        val anim = ObjectAnimator.ofFloat(mBinding.chatView, "alpha", 1.0f, 0f)
        val set = AnimatorSet()
        set.play(anim)
        set.duration = 300
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {}

            override fun onAnimationEnd(p0: Animator) {
                mBinding.chatView.gone()
            }

            override fun onAnimationCancel(p0: Animator) {}
            override fun onAnimationRepeat(p0: Animator) {}
        })
        set.start()
    }

    /**
     * After a skin change, a dialog that the bean marks as shown and that isn't hidden is
     * dismissed, and the flag is cleared. getUsBaMinuteDialog builds the dialog if it doesn't
     * exist yet.
     */
    override fun applySkin() {
        super.applySkin()
        if (getLiveTradingDataBean().isUsBeforeAfterMinuteDialogShown) {
            if (getUsBaMinuteDialog()?.isHidden == false) {
                getUsBaMinuteDialog()?.dismissAllowingStateLoss()
                getLiveTradingDataBean().isUsBeforeAfterMinuteDialogShown = false
            }
        }
    }

    /**
     * The stock name is null before the first quote detail arrives. The three views are passed in
     * for the dialog to use.
     */
    fun share() {
        LiveTradingShareLiveDialog2(
            mCounterId,
            mStockDetail?.getStock_name(),
            mBinding.ltKlineView,
            mBinding.infoView,
            mBinding.transactionView
        ).show(supportFragmentManager)
    }

    override fun onKlineHighlight(dragEntry: KlinePoint?, statusEntry: KlinePoint?) {
        watchers.forEach {
            it.onKlineHighlight(dragEntry, statusEntry)
        }
    }

    override fun onOrderBookVisibleChange(visibleStatus: Int) {
        watchers.forEach {
            it.onOrderBookVisibleChange(visibleStatus)
        }
    }

    /**
     * The view model gets the new depths before any watcher does.
     */
    override fun onRefreshDepth(
        buyDepth: List<StockBidAskDepths>,
        sellDepth: List<StockBidAskDepths>
    ) {
        dealViewModel.updateDepths(buyDepth, sellDepth)
        watchers.forEach {
            it.onRefreshDepth(buyDepth, sellDepth)
        }
    }

    /**
     * The progress shown here is dismissed by the quote-detail observer in observeDealData.
     */
    override fun onRefresh() {
        showProgress()
        refreshDealData()
        watchers.forEach {
            it.onRefresh()
        }
    }

    override fun onFetchStockDetail() {
        onStockDetailUpdate()
        watchers.forEach {
            it.onFetchStockDetail()
        }
    }

    override fun onFetchOrderInfo(mOrderStockInfo: OrderStockInfo?) {
        watchers.forEach {
            it.onFetchOrderInfo(mOrderStockInfo)
        }
    }

    private fun onStockDetailUpdate() {

    }

    override fun onKlineDrag() {
        watchers.forEach {
            it.onKlineDrag()
        }
    }

    override fun onCancelKlineHighlight() {
        watchers.forEach {
            it.onCancelKlineHighlight()
        }
    }

    override fun onDealPriceModify(price: String) {
        watchers.forEach {
            it.onDealPriceModify(price)
        }
    }

    override fun showSoftKeyBoard() {
        watchers.forEach {
            it.showSoftKeyBoard()
        }
    }

    override fun hideSoftKeyBoard() {
        watchers.forEach {
            it.hideSoftKeyBoard()
        }
    }

    override fun onHideSoftInput() {
        watchers.forEach {
            it.onHideSoftInput()
        }
    }

    /**
     * The content's top padding is set to the status bar height, keeping content below the bar.
     * The other paddings are kept.
     */
    override fun setFitsSystemWindows() {
        SystemUiUtils.fitsSystemWindows(rootView, true)
        mBinding.contentLayout.setPaddingRelative(
            mBinding.contentLayout.paddingStart,
            QMUIStatusBarHelper.getStatusbarHeight(this),
            mBinding.contentLayout.paddingEnd,
            mBinding.contentLayout.paddingBottom
        )
    }

    override fun onClickPrice(disPlayPrice: String?) {
        watchers.forEach {
            it.onClickPrice(disPlayPrice)
        }
    }

    override fun onShowTypeChange(showType: Int) {
        watchers.forEach {
            it.onShowTypeChange(showType)
        }
    }

    override fun onWealthSummaryDataUpdate(accountChanged: Boolean) {
        watchers.forEach {
            it.onWealthSummaryDataUpdate(accountChanged)
        }
    }

    override fun onKlineTypeChange(type: Int) {
        watchers.forEach {
            it.onKlineTypeChange(type)
        }
    }

    /**
     * VISIBLE opens the end drawer and GONE closes it. Other values do nothing.
     */
    override fun onDrawerChange(direction: Int) {
        when (direction) {
            View.VISIBLE -> {
                mBinding.drawerLayout.openDrawer(Gravity.END)
            }
            View.GONE -> {
                mBinding.drawerLayout.closeDrawer(Gravity.END)
            }
        }
    }

    /**
     * The mask is hidden first and shown again only when drawStatus is 1.
     */
    override fun onDrawStatusChange(drawStatus: Int) {
        mBinding.drawerMaskView.gone()
        if (1 == drawStatus) {
            mBinding.drawerMaskView.visible()
        }
        watchers.forEach {
            it.onDrawStatusChange(drawStatus)
        }
    }

    override fun onDealTypeChange(type: String?) {
        watchers.forEach {
            it.onDealTypeChange(type)
        }
    }

    override fun onDetailWS() {
        watchers.forEach {
            it.onDetailWS()
        }
    }

    override fun onMarketTimeWS(data: MarketTimeOuterClass.MarketTime) {
        watchers.forEach {
            it.onMarketTimeWS(data)
        }
    }

    override fun onMarketClearWS(data: MarketClearOuterClass.MarketClear) {
        watchers.forEach {
            it.onMarketClearWS(data)
        }
    }

    override fun onOrderSubmitSuccess() {
        watchers.forEach {
            it.onOrderSubmitSuccess()
        }
    }

    override fun onTradeBoardHeightChange(tradeBoardHeight: Int) {
        watchers.forEach {
            it.onTradeBoardHeightChange(tradeBoardHeight)
        }
    }

    /**
     * While the trade board is open, back closes it with direction -1 and animation instead of
     * leaving the screen.
     */
    override fun onBackPressed() {
        if (tradeBoardView?.isTradeOpen() == true) {
            tradeBoardView?.onTradeBoardVisibleChange(View.GONE, -1, true)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Goes through the same check as back, so an open trade board is closed first.
     */
    override fun onActivityFinish() {
        onBackPressed()
    }

    override fun onLiveOnlineNumber() {
        watchers.forEach {
            it.onLiveOnlineNumber()
        }
    }

    override fun onActionMoveKline(lastDone: String?) {
        watchers.forEach {
            it.onActionMoveKline(lastDone)
        }
    }

    override fun onLineUpDownColor(upDownColor: Int, isUp: Boolean) {
        watchers.forEach {
            it.onLineUpDownColor(upDownColor, isUp)
        }
    }

    override fun onLineToTrade(price: String?, dealType: String?) {
        watchers.forEach {
            it.onLineToTrade(price, dealType)
        }
    }

    /**
     * Only true shows the dialog. False is only forwarded.
     */
    override fun usBeforeAfterMinuteDialogShow(isShow: Boolean) {
        if (isShow) {
            getUsBaMinuteDialog()?.show(
                supportFragmentManager,
                LiveTradingUsBaMinuteDialog.javaClass.simpleName
            )
        }
        watchers.forEach {
            it.usBeforeAfterMinuteDialogShow(isShow)
        }
    }

    override fun usBeforeAfterBarVisibleChange(visibleStatus: Int) {
        watchers.forEach {
            it.usBeforeAfterBarVisibleChange(visibleStatus)
        }
    }

    /**
     * The card and share button are dimmed to 0.3 while the chart gesture lasts. onChartGestureEnd
     * restores them to 1.
     */
    override fun onChartGestureStart() {
        watchers.forEach {
            it.onChartGestureStart()
        }
        mBinding.cardContainer.alpha = 0.3f
        mBinding.shareView.alpha = 0.3f
    }

    override fun onChartGestureEnd() {
        watchers.forEach {
            it.onChartGestureEnd()
        }
        mBinding.cardContainer.alpha = 1f
        mBinding.shareView.alpha = 1f
    }

    /**
     * Stores the current epoch milliseconds, as a string, under the guide key, then queues the
     * popup through DialogManager. If context is null, the text is null.
     */
    private fun showShareGuide() {
        GuideManager.getInstance().saveGuideTime(
            "stock_detail_live_trading_share_guide",
            Date().time.toString()
        )
        mBinding.guidePopView.setView(
            context?.getString(R.string.stock_declare_guide_live_trading_share),
            R.mipmap.bg_overview_guide_pop,
            R.mipmap.common_ic_guide_image,
            R.anim.guide_view_in_right_bottom
        )
        val task =
            DialogTask.Builder().IDialog(mBinding.guidePopView).popupInsertType(0)
                .priority("P-480").build()
        DialogManager.getInstance().show(task)
    }

    // Ticks once a second and shows the share guide after maxTicks ticks.
    private class ShareGuideHandler(activity: LiveTradingActivity) : Handler() {
        /**
         * Counts the tick messages handled so far.
         */
        private var tickCount = 0
        /**
         * Ticks are 1000 ms apart and the first one is posted 1000 ms after initViews, so the
         * 120th tick arrives about 120 s later. The guide is shown then, and no further tick is
         * posted.
         */
        private val maxTicks = 120
        /**
         * Weak, so queued ticks don't keep a finished activity reachable. If it has been
         * collected, the guide is skipped.
         */
        val activityRef = WeakReference(activity)
        /**
         * Only messages with what == 0 count as ticks. Any other message is ignored.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                tickCount++
                if (tickCount >= maxTicks) {
                    if (activityRef.get() != null) {
                        activityRef.get()!!.showShareGuide()
                    }
                } else {
                    this.sendEmptyMessageDelayed(0, 1000)
                }
            }
        }
    }

}

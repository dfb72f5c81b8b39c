package com.melritec.market.mvp.ui.widget.stockDetail;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.ll.chart.drawing.entity.KlineMilestoneWithTimestamp;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.quoteCenter.entity.WarrantDetail;
import com.melritec.common.router.ServiceRouter2;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.IVolcengineService;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.ws.base.IWSStatusChangedCallBack;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.lib.lbcharts.ChartsLib;
import com.melritec.lib.lbcharts.configure.ChartsUIConfig;
import com.melritec.lib.lbcharts.configure.ConfigHolder;
import com.melritec.lib.lbcharts.model.HighLightInfo;
import com.melritec.lib.xgchart.XGSurfaceView;
import com.melritec.lib.xgchart.render.RenderListener;
import com.melritec.market.R;
import com.melritec.market.config.MarketConfig;
import com.melritec.market.mvp.model.data.IKlineDataWatcher;
import com.melritec.market.mvp.model.data.KLineDataCenter;
import com.melritec.market.mvp.ui.activity.deal.DealPointOrderListActivity;
import com.melritec.market.mvp.ui.fragment.TransactionListView;
import com.melritec.market.mvp.ui.widget.DealPointDetailView;
import com.melritec.market.mvp.ui.widget.KlineSettingView;
import com.melritec.market.mvp.ui.widget.TimeLastDoneShrinkView;
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView;
import com.melritec.market.mvp.ui.widget.stockDetail.draw.DrawStateListener;
import com.melritec.market.mvp.ui.widget.stockDetail.param.KlineParam;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.DrawAnalytics;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.MonitorEvents;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailTracker;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailUtils;
import com.melritec.market.mvvm.entity.KlineMilestoneInfo;
import com.melritec.market.mvvm.viewmodel.TransactionViewModel;
import com.melritec.market.mvvm.viewmodel.UsBeforeAfterTransactionViewModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import chartcallback.ChartDataListener;
import chartcallback.ChartEventListener;
import chartcallback.ChartLoadListener;
import chartcallback.ChartWatcher;
import nativeevent.NativeTransactionEvent;
import userevent.UserBehaviorEvent;
import viewevent.AwakeEvent;
import wsevent.AuthEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lb.push.quote.gateway.OSLQuoteDetail;
import lb.push.quote.gateway.QuoteOptionPriceOuterClass;
import lb.quote.gateway.MarketClearOuterClass;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import listeners.CapitalAccountListener;

public class StockDetailLbMinuteKlineViewOpenGL extends BaseStockDetailConstraintView implements IKlineDataWatcher, CapitalAccountListener,
        IWSStatusChangedCallBack, ChartLoadListener, ChartEventListener, ChartDataListener, RenderListener, ChartWatcher, DrawStateListener, TradeService.TradeTokenListener {

    private IVolcengineService volcengineService = ServiceRouter2.getVolcengineService();
    TransactionListView lvTransaction;
    private final AccountService accountService;
    private final TradeService tradeService;

    private XGSurfaceView surfaceView;
    private boolean showHistoryTimeline;

    private int chartId;

    private int highLightIndex;
    private float highLightX;
    private String counterId;
    private boolean initialized;

    private int klineType;
    private int adjustType;
    private boolean dataLoaded;
    private float chartScale;
    private float cachedCost;

    private boolean chartInvalid;

    private Boolean cachedFlag;
    private boolean auxiliaryEnabled;
    private boolean historyFlag;

    private float historicalTimelineScale;
    @BindView(R.id.kline_type_selector)
    KlineSettingView mKlineTypeSelector;
    @BindView(R.id.deal_point_detail_view)
    DealPointDetailView dealPointDetailView;

    private volatile List<KlineMilestoneWithTimestamp> pendingKlines;
    private volatile String klineRawData;
    private volatile boolean surfacePrepared;
    boolean mIsKlineValidRender;
    // 记录第一次接收到market-clear
    boolean receiveMarketClear;
    Runnable resetReceiveMarketClear;
    private volatile boolean financialReady;
    // 隐藏highlight
    Runnable cancelKlineHighlightRunnable;

    @BindView(R.id.iv_time_shrink)
    TimeLastDoneShrinkView timeLastDoneShrinkView;


    private TransactionViewModel transactionViewModel;
    private UsBeforeAfterTransactionViewModel usBeforeAfterViewModel;
    private boolean drawModeReady;

    private int chartWidth;
    private float chartContentWidth;
    private float chartHeightBase;
    private int chartHeight;
    private volatile KlineParam pendingParam;
    private Queue<KlineParam> pendingParams;
    private volatile ConfigHolder pendingConfigHolder;
    private ChartsUIConfig chartUiConfig;
    private final ConcurrentHashMap<String, ConfigHolder> configHolderCache;
    private TextView drawStepText;

    @Override
    public void onSourceMinuteInit(String counterId, int tradeSession, String sourceData, boolean isLandscape) {
        StockDetailTracker.track("TimeLineBiz", counterId).record(MonitorEvents.MonitorType.SOURCE_CURVE_DATA_INIT);
        if (isLandscape) {
            StockDetailTracker.track("TimeLineBiz", counterId).e("curveMonitor onSourceMinuteInit portrait page run landscape data return");
            return;
        }
        boolean canInput = true;
        StringBuilder reason = new StringBuilder();
        if (TextUtils.isEmpty(sourceData)) {
            canInput = false;
            reason.append("sourceData empty");
        }
        if (iStockDetailInterface == null) {
            canInput = false;
            if (reason.length() > 0) reason.append("; ");
            reason.append("iStockDetailInterface null");
        }
        if (iStockDetailInterface != null && iStockDetailInterface.getIBaseSecurityInfoProvide() == null) {
            canInput = false;
            if (reason.length() > 0) reason.append("; ");
            reason.append("IBaseSecurityInfoProvide null");
        }
        if (tradeSession != mKlineTypeSelector.getTradeSession()) {
            canInput = false;
            if (reason.length() > 0) reason.append("; ");
            reason.append("pTradeSession mismatch ").append(tradeSession).append(" != ").append(mKlineTypeSelector.getTradeSession());
        }
        if (klineType != 0) {
            canInput = false;
            if (reason.length() > 0) reason.append("; ");
            reason.append("mKLineType not minute: ").append(klineType);
        }
        if (!canInput) {
            String reasonStr = reason.toString();
            LogUtils.i("OpenGLTag", "curveMonitor onSourceMinuteInit abort: " + reasonStr);
            StockDetailTracker.track("TimeLineBiz", counterId).e("curveMonitor onSourceMinuteInit abort: " + reasonStr);
            return;
        }
        // surfacePrepared is passed through so the receiver can tell whether the chart surface can
        // take the data now.
        onTimelineDataReceived(surfacePrepared, counterId, 0, sourceData);
    }

    /**
     * 渲染叠加K线
     */
    @Override
    public void onSourceOverlayKlineLoadMoreInit(String counterId, String overlayKlineData, boolean isLandscape, int overlayKlineType) {
        renderOverlayChart(overlayKlineData, counterId);
    }

    @Override
    public void onStart() {
        initialized = true;

        // A history timeline event is posted only if the flag was set before the last onStart. The
        // flag is then cleared, so the event fires once.
        if (cachedFlag) {
            postHistoryTimelineEvent();
        }
        cachedFlag = false;
        if (surfaceView != null) {
            surfaceView.setVisibility(VISIBLE);
            surfaceView.onResume();
        }
        // The data is reloaded only when nothing was loaded. dataLoaded is then reset, so the next
        // onStart reloads unless something sets it again.
        if (!dataLoaded) {
            refreshDataAndDisplay(klineType);
        }
        dataLoaded = false;
    }

    @Override
    public void onStockActivityKlinesInit(List<KlineMilestoneWithTimestamp> milestones, KlineMilestoneInfo landscapeKlineScale, boolean isLandscape) {
        if (isLandscape) return;
        // When the surface is ready, the milestones are drawn at once and any pending ones are
        // dropped. Otherwise only the latest list is kept, and it is flushed later.
        if (surfacePrepared) {
            loadFromCache();
            postMilestones(milestones);
            pendingKlines = null;
        } else {
            pendingKlines = milestones;
            scheduleMilestoneFlush();
        }
    }
    @Override
    public void onStockDetailInitiated(StockDetail stockDetail) {
        reloadData2();
    }
    @Override
    public void onStop() {
        // Clearing surfacePrepared before pausing the surface makes later data callbacks queue up
        // instead of drawing to a paused surface.
        initialized = false;
        klineRawData = "";
        reloadChartOnSurface();
        if (surfaceView != null) {
            surfacePrepared = false;
            surfaceView.setVisibility(INVISIBLE);
            surfaceView.onPause();
        }

        if (!cachedFlag) {
            enterHistoryMode();
        } else {
            exitHistoryMode();
        }
        // The zoom level is saved per kline type, so each type restores its own scale.
        MarketConfig.getInstance().saveChartScale(klineType, chartScale);
        dataLoaded = false;
        // Pending params, config holders and cached configs are dropped, so nothing built for the
        // stopped surface is replayed after onStart.
        pendingParam = null;
        pendingParams.clear();
        pendingConfigHolder = null;
        configHolderCache.clear();
        mIsKlineValidRender = false;
    }

    @Override
    public void onSurfaceChanged(int width, final int height) {
        // Surface sizes narrower than 100 px are ignored.
        if (width < 100)
            return;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                prepareSurfaceChange(StockDetailLbMinuteKlineViewOpenGL.this);
                // This is computed before resizeChart, so the comparison uses the height recorded
                // before this change.
                boolean heightChanged = height != getLastSurfaceHeight(StockDetailLbMinuteKlineViewOpenGL.this);
                resizeChart(StockDetailLbMinuteKlineViewOpenGL.this, width, height);
                // The panels are refreshed only when the height changed, during trading time, or
                // for timeline types.
                if (heightChanged || StockDetailUtils.isTradingTime(getStockCode(StockDetailLbMinuteKlineViewOpenGL.this), getKlineType(StockDetailLbMinuteKlineViewOpenGL.this), iStockDetailInterface) || CommonConst.isTimeSharingType(getKlineType(StockDetailLbMinuteKlineViewOpenGL.this))) {
                    invokePanelRefresh(StockDetailLbMinuteKlineViewOpenGL.this);
                }
            }
        });
    }

    @Override
    public void onThickUpdate() {

        // On each tick update the chart is drawn first, and then the draw is recorded for this
        // chart and counter.
        startDrawing();
        DrawAnalytics.track(chartId, counterId);
    }

    @Override
    public void onTradeTokenAvailable(boolean success) {
        // The interface default runs first, and then the chart is reloaded from cache.
        TradeService.TradeTokenListener.super.onTradeTokenAvailable(success);
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBehaviorEvent(UserBehaviorEvent event) {
        LogUtils.i("OpenGLTag", "onUserBehaviorEvent(UserBehaviorEvent event)");
        // A zero delay hides the highlight on the next main-loop pass rather than inside this
        // handler.
        ThreadUtils.postDelayed(cancelKlineHighlightRunnable, 0L);
        Set<String> keys = event.getKeys();
        int klineType1 = event.getKlineType();
        // On a kline type change, a mouse-up at (-1, -1) followed by a leave releases any active
        // touch, so no crosshair stays stuck. This is done only while the chart is initialized.
        if (klineType1 != klineType) {
            if (initialized) {
                ChartsLib.getInstance().getChart(chartId).native_handleMouseUp(chartId, -1.0F, -1.0F);
                ChartsLib.getInstance().getChart(chartId).native_handleMouseLeave(chartId);
            }
            // Switching to type 0 cancels the kline width fetch. Switching to a non-minute type
            // cancels the timeline width fetch.
            if (klineType1 == 0) {
                cancelKlineWidthFetchTask();
            } else if (!CommonConst.KlineTypes.isMinute(klineType1)) {
                cancelTimelineWidthFetchTask();
            }
        }
        if (keys.contains("kline_type") || keys.contains("restoration_type")) {
            // 设置复权方式
            int adjustType = event.getRestorationType();
            if (keys.contains("kline_type")) {
                // 如果新的K线类型和旧的相同，则不需要设置此值
                if (klineType1 != klineType) {
                    chartInvalid = false;
                    showHistoryTimeline = true;
                    historyFlag = false;

                    klineRawData = "";
                    mIsKlineValidRender = false;
                }
            }
            drawModeReady = true;
            // The loading state is cleared after 1 s whether or not the data has arrived.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setChartLoading(StockDetailLbMinuteKlineViewOpenGL.this, false);
                }
            }, 1000L);
            if (keys.contains("kline_type")) {
                getStockInfoPopupWindow().hideAll();
                surfaceView.setIntervalStatic(false);
                ChartsLib.getInstance().setRefreshCallback(chartId, this::resetChartDrawing);
            }

            applyKlineAndIndicator(klineType1, adjustType);
            timeLastDoneShrinkView.setVisibility(View.GONE);
            if (keys.contains("restoration_type")) {
                // Only 1 (前复权) and 0 (不复权) are tracked. The event id depends on whether the
                // counter is an index, a warrant or another security.
                if (adjustType == 1) {
                    if (QuoteUtils.isIndex(counterId)) {
                        LbTrackerManager.trackEvent("80005", 4, "前复权");
                    } else if (QuoteUtils.isWarrant(counterId)) {
                        LbTrackerManager.trackEvent("80006", 4, "前复权");
                    } else {
                        LbTrackerManager.trackEvent("80000", 5, "前复权");

                    }
                } else if (adjustType == 0) {
                    if (QuoteUtils.isIndex(counterId)) {
                        LbTrackerManager.trackEvent("80005", 4, "不复权");
                    } else if (QuoteUtils.isWarrant(counterId)) {
                        LbTrackerManager.trackEvent("80006", 4, "不复权");
                    } else {
                        LbTrackerManager.trackEvent("80000", 5, "不复权");
                    }
                }
            } else if (keys.contains("kline_type")) {
                onSizeChanged((int) chartContentWidth, (int) chartHeightBase);
                hideNavigationView();
            }
        }
        if (keys.contains("main_ti_type")) {
            if (keys.contains("main_ti_type")) {
                // A main indicator change raises a scale at or below 2 to 2.1.
                if (chartScale <= 2) {
                    chartScale = 2.1f;
                }
            }

            ConfigHolder configHolder = getDefaultConfigHolder();
            configHolder.uiConfig = getLBChartsUiConfig();
            configHolder.mConfigUpdateCallback = StockDetailLbMinuteKlineViewOpenGL.this::updateChartConfig;
            ChartsLib.getInstance().updateConfig(configHolder);
        } else if (keys.contains("auxiliary_change")) {
            // Only type 1000 with the auxiliary switch on resets the history state. The draw bar
            // is refreshed in every case.
            if (klineType == 1000 &&
                    MarketConfig.getInstance().isAuxiliaryEnabled()) {
                chartInvalid = false;
                showHistoryTimeline = true;
                historyFlag = false;
            }
            refreshDrawOperationBar();
        }
    }

    @Override
    public void onViewDestroy() {
        if (lvTransaction != null) {
            lvTransaction.destrory();
        }
        hideNavigationView();
        // The pending market-clear reset is removed so it cannot run after the view is destroyed.
        ThreadUtils.removeCallbacks(resetReceiveMarketClear);
        KLineDataCenter.getInstance().clearSourceMinuteCache();
        super.onViewDestroy();
    }

    @Override
    public void onWSConnect(boolean isConnected) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWSConnected(AuthEvent event) {
        // After websocket auth, the chart data and the transaction subscription are both renewed
        // for the current counter and session.
        refreshDataAndDisplay(klineType);
        transactionViewModel.subscribeTransactions(this.counterId, mKlineTypeSelector.getTradeSession(), klineType, false, getSubMarket());
    }

    @Override
    public void onWSUpdate(int result) {
    }

    @Override
    public void onWarrantDetailInitiated(WarrantDetail warrantDetail) {
        reloadData2();
    }

    @Override
    public void onWealthSummaryDataUpdate(boolean isLandscape) {
        super.onWealthSummaryDataUpdate(isLandscape);
    }

    @Override
    public void onWsMarketClear(MarketClearOuterClass.MarketClear marketClear) {
        super.onWsMarketClear(marketClear);
        // A market clear is handled only once per window: the flag is set here, and
        // resetReceiveMarketClear is scheduled 15 minutes later (1000 * 60 * 15 = 900000 ms).
        if (!receiveMarketClear) {
            clearMinuteViewAndCache();
            // 50 reloads five-day minute data for the configured day count, and 0 reloads the
            // single-day minute data for the current trade session. Other types only get the view
            // and cache cleared.
            if (50 == klineType) {
                /* 请求5日分时 */
                int count = MarketConfig.getInstance().getFiveDayDays();
                KLineDataCenter.getInstance().getSourceFiveDayMinute(counterId, count, false);
            } else if (klineType == 0) {
                KLineDataCenter.getInstance().getSourceMinuteByTradeSession(counterId, mKlineTypeSelector.getTradeSession(), false);
            }
            ThreadUtils.postDelayed(resetReceiveMarketClear, 1000 * 60 * 15);
            receiveMarketClear = true;
            // The transaction list is cleared only when the selector is on trade session 0.
            if (transactionViewModel != null && mKlineTypeSelector.getTradeSession() == 0) {
                transactionViewModel.clearTransactions(counterId);
                lvTransaction.clearQuote();
            }
        }
    }

    @Override
    public void onWsOptionDetailUpdate(QuoteOptionPriceOuterClass.QuoteOptionPrice quoteOptionPrice) {
        // Option pushes and quote detail pushes both go through handleMainPushData with the
        // counter, status, converted data and last price.
        handleMainPushData(quoteOptionPrice.getCounterId(), quoteOptionPrice.getTradeStatus(),
                StockDetailUtils.toOptionPushData(quoteOptionPrice),
                quoteOptionPrice.getLastDone());
    }

    @Override
    public void onZoomEnd(final float itemWidth) {
        // This runs on the GL thread. The renderer's current item width is used instead of the
        // itemWidth argument, and that width is stored as the zoom ratio and the saved scale.
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Nothing is done if the chart is not ready when the queued event runs.
                if (!isChartReady(StockDetailLbMinuteKlineViewOpenGL.this)) return;

                float width = ChartsLib.getInstance().getRenderer().getItemWidth(getChartId(StockDetailLbMinuteKlineViewOpenGL.this));
                setZoomRatio(StockDetailLbMinuteKlineViewOpenGL.this, width);
                MarketConfig.getInstance().saveChartScale(getKlineType(StockDetailLbMinuteKlineViewOpenGL.this), width);
                ChartsLib.getInstance().invalidate(getChartId(StockDetailLbMinuteKlineViewOpenGL.this));
            }
        });
    }

    public void processNativeTransactionEvent(NativeTransactionEvent nativeTransactionEvent) {
        // The event is posted only while the surface is prepared and the UI config wants
        // transactions.
        if (surfacePrepared && chartUiConfig != null && chartUiConfig.isNeedTransaction) {
            EventBus.getDefault().post(new JsonUtils(true));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(AwakeEvent event) {
        if (event != null && "code_awake_xgsurfaceview".equals(event.getTag())) {
            surfaceView.onResume();
        }
    }

    @Override
    public void refreshData() {
        loadFromCache();
    }

    public void refreshDealPoint(final HighLightInfo info, final int klineType) {
        if (dealPointDetailView != null) {
            dealPointDetailView.setDataHighLight(counterId, info, klineType);
            // The click-through is set only when the highlight has a trade point. It passes that
            // point's begin and end timestamps as strings.
            if (info != null && info.trade_point != null) {
                dealPointDetailView.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), DealPointOrderListActivity.class);
                        intent.putExtra("counterId", getStockCode(StockDetailLbMinuteKlineViewOpenGL.this));
                        intent.putExtra("deal_point_start_at", String.valueOf(info.trade_point.begin_timestamp));
                        intent.putExtra("deal_point_end_at", String.valueOf(info.trade_point.end_timestamp));
                        Date date = new Date(info.trade_point.timestamp);
                        Calendar instance = Calendar.getInstance();
                        instance.setTime(date);
                        getContext().startActivity(intent);
                        LbTrackerManager.trackEvent("80000", 78, CommonConst.KlineTypes.isMinute(klineType) ? "分时" : "K线");
                        getStockInfoPopup(StockDetailLbMinuteKlineViewOpenGL.this).hideAll();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    @Override
    public void setSensorModeName() {
        mSensorModeName = "K线";
    }

    @Override
    public void showHightLightInfo(int index, final float lastIndex1) {
        // An index of -1 means no highlight, so nothing is shown.
        if (index != -1){
            LogUtils.debug("OpenGLTag", "newActionXs showHighLightInfo index is " + index + " highLightX is " + lastIndex1);
            this.highLightIndex = index;
            this.highLightX = lastIndex1;
            if (getStockInfoPopupWindow() != null) {
                // A pending hide is cancelled so it cannot remove the highlight being shown now.
                ThreadUtils.removeCallbacks(cancelKlineHighlightRunnable);
                String json = ChartsLib.getInstance().getRenderer().getCurrentHighlightedInfo(chartId);
                LogUtils.debug("OpenGLTag", "getCurrentHighlightedInfo jsonObject is " + json);
                HighLightInfo infoList = JSON.parseObject(json, HighLightInfo.class);
                // The highlight JSON is read and parsed on the calling thread, and only the popup
                // update is moved to the UI thread.
                ThreadUtils.runOnUiThread(() -> showHighLightInfo(infoList, lastIndex1));
            }
        }
    }
    @Override
    public void showStatisticResult() {
        if (surfaceView != null) {
            surfaceView.queueEvent(this::updateIntervalStatistic);
        }
    }

    /**
     * state is the current switch state: true turns transactions off and false turns them on.
     * transactionState follows as 0 or 1. The config is changed and pushed on the GL thread, in
     * the same order as other chart calls.
     */
    public void switchNativeState(final boolean state) {
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // A missing UI config skips the toggle and the refresh.
                if (getChartsUiConfig(StockDetailLbMinuteKlineViewOpenGL.this) == null) return;
                if (state) {
                    if (getChartsUiConfig(StockDetailLbMinuteKlineViewOpenGL.this).isNeedTransaction) {
                        // 如果是打开状态，则属于关闭操作
                        getChartsUiConfig(StockDetailLbMinuteKlineViewOpenGL.this).isNeedTransaction = false;
                        getChartsUiConfig(StockDetailLbMinuteKlineViewOpenGL.this).transactionState = 0;
                    }
                } else {
                    if (!getChartsUiConfig(StockDetailLbMinuteKlineViewOpenGL.this).isNeedTransaction) {
                        // 关闭状态，即打开操作
                        getChartsUiConfig(StockDetailLbMinuteKlineViewOpenGL.this).isNeedTransaction = true;
                        getChartsUiConfig(StockDetailLbMinuteKlineViewOpenGL.this).transactionState = 1;
                    }
                }
                ChartsLib.getInstance().updateUiConfig(getChartId(StockDetailLbMinuteKlineViewOpenGL.this), getChartsUiConfig(StockDetailLbMinuteKlineViewOpenGL.this));
                ChartsLib.getInstance().refresh(getChartId(StockDetailLbMinuteKlineViewOpenGL.this));
            }
        });
    }

    @Override
    public void unbindWs() {
        super.unbindWs();
        QuoteDataCenter.getInstance().unregisterWatcher(this);
        accountService.removeCapitalAccountListener(this);
        KLineDataCenter.getInstance().unregisterIKlineDataWatcher(this);
        // This is guarded by isRegistered, because unbindWs may run when this view was never
        // registered or was already unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        volcengineService.e("QuoteScribeLog", "StockDetailLbMinuteKlineViewOpenGL unbindWs");

        // Each transaction model is unsubscribed only if it was created.
        if (transactionViewModel != null) {
            transactionViewModel.unsubscribeTransactions(this.counterId);
        }
        if (usBeforeAfterViewModel != null) {
            usBeforeAfterViewModel.unsubscribeTransactions(this.counterId);
        }
    }

    @Override
    public void updateQuoteDetailUI(OSLQuoteDetail.QuoteDetail quoteDetail) {
        super.updateQuoteDetailUI(quoteDetail);
        handleMainPushData(quoteDetail.getCounterId(), quoteDetail.getTradeStatus(),
                StockDetailUtils.toQuoteDetailPushData(quoteDetail),
                quoteDetail.getLastDone());
    }
}

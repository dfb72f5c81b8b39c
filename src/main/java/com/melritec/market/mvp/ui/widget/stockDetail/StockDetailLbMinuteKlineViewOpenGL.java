package com.melritec.market.mvp.ui.widget.stockDetail;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import chartevent.ChartEventListener;
import chartevent.ChartGestureListener;
import chartevent.ChartLoadListener;
import chartevent.ChartTouchListener;
import chartmessage.ChartMessage;
import chartunit.ChartUnitUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ll.chart.drawing.entity.KlineMilestoneWithTimestamp;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.mvvm.ModelManager;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.ServiceRouter2;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.IVolcengineService;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.router.service.WealthService;
import com.melritec.common.swipeback.SwipeBackLayout;
import com.melritec.common.utils.track.NewsTrackReporter;
import com.melritec.common.viewmodel.ShareViewModel;
import com.melritec.common.ws.base.IWSStatusChangedCallBack;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.lib.lbcharts.ChartsLib;
import com.melritec.lib.lbcharts.configure.ChartsQuoteConfig;
import com.melritec.lib.lbcharts.configure.ChartsUIConfig;
import com.melritec.lib.lbcharts.configure.ConfigHolder;
import com.melritec.lib.lbcharts.model.HighLightInfo;
import com.melritec.lib.xgchart.XGSurfaceView;
import com.melritec.lib.xgchart.render.RenderListener;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.config.KlineConfig;
import com.melritec.market.mvp.model.data.IKlineDataWatcher;
import com.melritec.market.mvp.model.data.KLineDataCenter;
import com.melritec.market.mvp.model.data.bean.FinancialDataResponse;
import com.melritec.market.mvp.ui.fragment.TransactionListView;
import com.melritec.market.mvp.ui.widget.DealPointDetailView;
import com.melritec.market.mvp.ui.widget.KlineSettingView;
import com.melritec.market.mvp.ui.widget.MinuteTechIndicatorSelectorViewOpenGL;
import com.melritec.market.mvp.ui.widget.TechIndicatorSelectorViewOpenGL;
import com.melritec.market.mvp.ui.widget.TimeLastDoneShrinkView;
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView;
import com.melritec.market.mvp.ui.widget.stockDetail.draw.DrawStateListener;
import com.melritec.market.mvp.ui.widget.stockDetail.draw.StockDetailDrawOperationBar;
import com.melritec.market.mvp.ui.widget.stockDetail.param.ChartLoadParam;
import com.melritec.market.mvp.ui.widget.stockDetail.popview.MilestoneHighlightView;
import com.melritec.market.mvp.ui.widget.stockDetail.popwindow.KlineHighlightPopWindow;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.KlineChartController;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailUtils;
import com.melritec.market.mvp.ui.widget.stockDetail.view.CompanyActionView;
import com.melritec.market.mvvm.entity.StockIndexData;
import com.melritec.market.mvvm.viewmodel.TransactionViewModel;
import com.melritec.market.mvvm.viewmodel.UsBeforeAfterTransactionViewModel;
import com.melritec.market.util.CounterIdUtils;
import com.melritec.market.util.KlineUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

import listeners.CapitalAccountListener;
import org.greenrobot.eventbus.EventBus;

public class StockDetailLbMinuteKlineViewOpenGL extends BaseStockDetailConstraintView implements IKlineDataWatcher,
        CapitalAccountListener, IWSStatusChangedCallBack, ChartLoadListener, ChartEventListener, ChartTouchListener,
        RenderListener, ChartGestureListener, DrawStateListener, TradeService.TradeTokenListener {

    public static final int CHART_VIEW_MIN_WIDTH = 1;
    public static final int OVERLAY_CONFIG_CHANGE_REFRESH_TIME = 50;
    public static final String TAG = "OpenGLTag";
    public static final int TIMELINE_DELAY_TIME = 50;
    private volatile ChartLoadParam pendingParam;
    private ChartsUIConfig chartUiConfig;
    private int chartScrollIndex;
    @BindView(R2.id.deal_point_detail_view)
    DealPointDetailView dealPointDetailView;
    @BindView(R2.id.divider)
    View divider;
    private float chartHeight;
    private KlineHighlightPopWindow stockInfoPopupWindow;
    private SwipeBackLayout swipeBackLayout;
    @BindView(R2.id.group_open)
    Group groupOpen;
    private CompanyActionView companyActionView;
    private HighLightInfo highLightInfo;
    private String counterId;
    private int highLightIndex;
    private int klineType;
    private float highLightOffset;
    private int adjustType;
    @BindView(R2.id.ll_chart_container)
    FrameLayout llChartContainer;
    @BindView(R2.id.loading_progress)
    ProgressBar loadingProgress;
    TransactionListView lvTransaction;
    @BindView(R2.id.kline_type_selector)
    KlineSettingView mKlineTypeSelector;
    @BindView(R2.id.milestone_highlight_view)
    MilestoneHighlightView mMilestoneHighlightView;
    @BindView(R2.id.tech_indicator_selector2)
    MinuteTechIndicatorSelectorViewOpenGL mMinuteTechIndicatorSelectorView;
    StockDetailDrawOperationBar mStockDetailDrawOperationBar;
    @BindView(R2.id.tech_indicator_selector)
    TechIndicatorSelectorViewOpenGL mTechIndicatorSelectorView;
    @BindView(R2.id.mask_view)
    View maskView;
    private View toastView;
    private TextView drawTitleText;
    private float chartContentWidth;
    private TextView drawStepText;
    private int chartWidth;
    private int chartViewHeight;
    private int chartId;
    private XGSurfaceView surfaceView;
    @BindView(R2.id.tv_timeline)
    TimeLastDoneShrinkView timeLastDoneShrinkView;
    private float lastChartWidth;
    private volatile boolean surfacePrepared;
    @BindView(R2.id.drawing_tool)
    ViewStub vsOperationBar;
    private boolean chartGestureActive;
    private float chartScale;
    private float chartHeightBase;
    private IVolcengineService volcengineService = ServiceRouter2.getVolcengineService();
    private final AccountService accountService;
    private final TradeService tradeService;
    private boolean chartLoading;
    @NonNull
    private KlineChartController chartConfig;
    private boolean isFirstLoad;
    private boolean initialized;
    private boolean chartInvalid;
    private float auxiliaryChartHeight;
    private boolean hasRenderedKline;
    private float scrollOffset;
    private Boolean cachedFlag;
    private boolean isHistoryMode;
    private boolean historyFlag;
    private volatile FinancialDataResponse pendingFinancialData;
    private volatile List<KlineMilestoneWithTimestamp> pendingMilestones;
    private volatile boolean pendingDataFlushed;
    private volatile boolean chartDataFlushed;
    private volatile String klineRawData;
    private volatile ConfigHolder pendingConfigHolder;
    private final ConcurrentHashMap<String, ConfigHolder> configHolderCache;
    private int chartState;
    private boolean chartReady;
    private Queue<ChartLoadParam> pendingParams;
    boolean mIsKlineValidRender;
    private final SwipeBackLayout.SwipeListener swipeListener;
    private boolean klineDataReady;
    boolean receiveMarketClear;
    Runnable resetReceiveMarketClear;
    private volatile boolean contentFetchBlocked;
    private volatile boolean chartRefreshPending;
    private WealthService wealthService;
    private String lastChartKey;
    Runnable cancelKlineHighlightRunnable;
    private boolean isFirstRender;
    private boolean isFirstLayout;
    private boolean isVAHK;
    private ShareViewModel shareViewModel;
    private TransactionViewModel transactionViewModel;
    private UsBeforeAfterTransactionViewModel usBeforeAfterViewModel;

    public StockDetailLbMinuteKlineViewOpenGL(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ServiceRouter router = ServiceRouter.INSTANCE;
        accountService = (AccountService) router.account().provider().get();
        tradeService = (TradeService) router.trade().provider().get();
        chartLoading = false;
        chartConfig = new KlineChartController();
        isFirstLoad = true;
        initialized = false;
        chartInvalid = false;
        auxiliaryChartHeight = 0.0F;
        hasRenderedKline = false;
        scrollOffset = 0.0F;
        cachedFlag = Boolean.FALSE;
        isHistoryMode = false;
        historyFlag = false;
        pendingFinancialData = null;
        pendingMilestones = null;
        pendingDataFlushed = false;
        chartDataFlushed = false;
        klineRawData = "";
        pendingConfigHolder = null;
        configHolderCache = new ConcurrentHashMap<>();
        chartState = 0;
        chartReady = false;
        pendingParams = new LinkedList<>();
        mIsKlineValidRender = false;
        swipeListener = new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int oldState, int newState, float scrollPercent) {
            }

            @Override
            public void onEdgeTouch(int orientation, int scrollThreshold) {
                // An edge touch starts a swipe-back, so any highlight is cancelled first.
                if (surfaceView != null) {
                    surfaceView.cancelHighLight();
                }
            }

            @Override
            public void onScrollOverThreshold() {
            }

            @Override
            public void onScrollPercent(int direction, float moveRatio) {
            }
        };
        klineDataReady = false;
        receiveMarketClear = false;
        resetReceiveMarketClear = new Runnable() {
            @Override
            public void run() {
                // This only clears the flag, so whoever posts it decides how long
                // receiveMarketClear stays set.
                receiveMarketClear = false;
            }
        };
        contentFetchBlocked = false;
        chartRefreshPending = false;
        wealthService = (WealthService) router.wealth().provider().get();
        lastChartKey = "";
        cancelKlineHighlightRunnable = new Runnable() {
            @Override
            public void run() {
                // The popup is kept while its statistics panel is shown. The milestone highlight
                // is always hidden.
                if (!getStockInfoPopupWindow().isStatisticVisible()) {
                    dismissStockInfoPopup();
                }
                hideMilestoneHighlight();
            }
        };
        isFirstRender = true;
        isFirstLayout = true;
        // Everything that can fail runs inside this try. A failure is reported and swallowed, so
        // the view is still constructed, but fields set later in the block stay unset.
        try {
            // This is set before inflation, so it stays true even when a later step throws.
            initialized = true;
            this.chartInvalid = false;
            if (null != iStockDetailInterface) {
                isVAHK = iStockDetailInterface.isVAHK();
            }
            LayoutInflater.from(context).inflate(R.layout.market_fragment_minute_kline_lb_opengl, this, true);
            // Binding must follow the inflate call, or the @BindView fields find no views.
            unbinder = ButterKnife.bind(this, this);
            // The context must be an Activity, and below a FragmentActivity. Any other host throws
            // ClassCastException, which the catch block reports.
            shareViewModel = ModelManager.getInstance().of((Activity) getContext()).get(ShareViewModel.class);

            transactionViewModel = new ViewModelProvider(((FragmentActivity) context)).get(TransactionViewModel.class);

            setupTransactionList(context);
            setupChartView(context);
            initChartDimensions();
            usBeforeAfterViewModel = new ViewModelProvider((FragmentActivity) context).get(UsBeforeAfterTransactionViewModel.class);
            initChartComponent();
            refreshUpDownColor();
            setBackgroundResource(R.color.front_bg_color_1);
            tradeService.addTradeTokenListener(this);
            NewsTrackReporter.INSTANCE.report(counterId, KlineConfig.getInstance().getCurrentMode());
            chartConfig.setOverlayEnabled(false);
            chartConfig.setOverlayCallback(new KlineChartController.OverlayCallback() {

                @Override
                public void onOverlayPush(String symbol, int pushKlineType, String pushData, String tradeSession) {
                    handleOverlayPushData(symbol, pushKlineType, pushData, tradeSession);
                }

                @Override
                public void requestMinuteData(String symbol) {
                    KLineDataCenter.getInstance().getSourceMinuteByTradeSession(symbol, mKlineTypeSelector.getTradeSession(), false);
                }

                @Override
                public String getCounterId() {
                    return null != iStockDetailInterface ? iStockDetailInterface.getCounterId() : "";
                }

                // The delayed config put is only used when klineType is not a kline type. The
                // klineType 0 and 50 branches are reached only when isKline(klineType) is true.
                // Other kline types add nothing here.
                @Override
                public void onOverlayStockAdded(ChartsQuoteConfig.OverlayStockModel stockModel, String symbol, int overlayKlineType) {
                    if (!CommonConst.KlineTypeHelper.isKline(klineType)) {
                        String overlayCounterId = CounterIdUtils.convert(symbol, null);
                        ThreadUtils.postDelayed(() -> putOverlayStockConfig(overlayCounterId, stockModel), 50L);
                        return;
                    }
                    if (klineType == 0) {
                        // The overlay starts from an empty JSON object, and real data arrives
                        // later through the push path.
                        addMinuteOverlay(symbol, "{}");
                        return;
                    }
                    if (50 == klineType) {
                        addTimelineOverlay("{}", symbol);
                    }
                }
            });
        } catch (Exception e) {
            reportOpenGLInitFail(e);
            e.printStackTrace();
            volcengineService.reportCustomErr(e.getMessage(), "K线初始化失败", e);
        }
    }

    private void onOverlayDataUpdated(int pushKlineType, String symbol) {
        // The statistics result is refreshed first, so interval mode reflects the pushed data
        // before the overlay curve is redrawn.
        if (surfaceView.isIntervalStatic()) {
            showStatisticResult();
        }
        if (KlineUtils.isOverlayRefreshNeeded(pushKlineType, mKlineTypeSelector.getTradeSession())) {
            postOverlayCurveToGlThread(symbol);
        }
    }

    private void updateDrawOperationBar() {
        refreshDrawOperationBar();
    }

    private void updateIndicatorSelectors() {
        if (CommonConst.KlineTypeHelper.isKline(klineType)) {
            showKlineViews();
            return;
        }
        showMinuteViews();
    }

    /**
     * Push updates are dropped entirely in draw mode or while a load is in flight. This is why
     * chartLoading must be cleared when a load completes.
     */
    private void onKlinePushUpdate(int pushKlineType, String symbol) {
        if (!surfaceView.isDrawMode() && !chartLoading) {
            // The latest-data update is skipped while the user scales or drags. The overlay
            // refresh below is still scheduled in that case.
            if (!surfaceView.isScaling() && !chartGestureActive) {
                ThreadUtils.post(() -> updateLatestData());
                // The popup is rebuilt from the stored index and offset, but not in
                // interval-statistics mode, where it shows a range instead.
                if (getStockInfoPopupWindow().isShowing() && !surfaceView.isIntervalStatic()) {
                    showHightLightInfo(highLightIndex, highLightOffset);
                }
            }
            ThreadUtils.postDelayed(() -> onOverlayDataUpdated(pushKlineType, symbol), 100L);
        }
    }

    private void flushChartData() {
        // Of the retries at 10, 300 and 1000 ms, only the first one after the surface is prepared
        // renders. The flag turns the later ones into no-ops.
        if (surfacePrepared && !chartDataFlushed) {
            renderChartData("");
            chartDataFlushed = true;
        }
    }

    private void syncTradeSessionState() {
        KLineDataCenter.getInstance().setCurrentTradeSession(mKlineTypeSelector.getTradeSession());
        lvTransaction.setTradeSession(mKlineTypeSelector.getTradeSession());
        if (iStockDetailInterface != null && iBaseSecurityInfoProvide != null) {
            StockDetail stockDetail = iStockDetailInterface.getStockDetail();
            TransactionViewModel viewModel = transactionViewModel;
            if (null != viewModel) {
                HashMap tradingStateMap = viewModel.tradingStateMap;
                if (null != tradingStateMap) {
                    // A new LiveData replaces any existing entry for counterId. The value is true
                    // only when a stock detail exists and the trade status counts as trading.
                    tradingStateMap.put(counterId, new MutableLiveData<>(Boolean.valueOf(stockDetail != null
                            && QuoteUtils.isTradingStatus(iBaseSecurityInfoProvide.getTradeStatus()))));
                }
                // Transactions are requested only when both interfaces and the view model are
                // present.
                transactionViewModel.requestTransactions(counterId, mKlineTypeSelector.getTradeSession(), klineType, false, getSubMarket());
            }
        }
    }

    private void reloadFromCache() {
        resetChartState();
        loadFromCache();
    }

    private void flushPendingMilestones() {
        // pendingDataFlushed is shared with flushPendingFinancialData. Whichever flush first runs
        // after the surface is ready sets it for both.
        if (surfacePrepared && !pendingDataFlushed) {
            try {
                if (pendingMilestones != null) {
                    renderMilestones(pendingMilestones);
                }
            } finally {
                pendingMilestones = null;
            }
            pendingDataFlushed = true;
        }
    }

    private void updateStockIndexData() {
        TransactionViewModel viewModel = transactionViewModel;
        HashMap<String, MutableLiveData<StockIndexData>> indexDataMap;
        MutableLiveData<StockIndexData> data;
        if (viewModel != null && (indexDataMap = viewModel.stockIndexDataMap) != null) {
            data = indexDataMap.get(counterId);
        } else {
            data = null;
        }
        if (data != null) {
            StockIndexData value = data.getValue();
            if (value != null) {
                // For example, this gives "Name(CODE.MARKET)", or just the name when
                // isShowNameOnly holds. The before/after variant below drops the market part:
                // "Name(CODE)".
                value.setName(QuoteUtils.isShowNameOnly(counterId) ? iBaseSecurityInfoProvide.getStockName()
                        : iBaseSecurityInfoProvide.getStockName() + "(" + QuoteUtils.getCode(counterId)
                        + "." + QuoteUtils.getMarketName(counterId) + ")");
                value.setTradeStatus(iBaseSecurityInfoProvide.getTradeStatus());
                value.setCounterId(counterId);
                // The same object is set again so that observers are notified. LiveData.setValue
                // must be called on the main thread.
                data.setValue(value);
            }
        }
        MutableLiveData<StockIndexData> usData = usBeforeAfterViewModel.stockIndexDataMap.get(counterId);
        // This map has no null check on the view model. It relies on usBeforeAfterViewModel having
        // been assigned in the constructor.
        if (usData != null) {
            StockIndexData value = usData.getValue();
            if (value != null) {
                value.setName(iBaseSecurityInfoProvide.getStockName() + "("
                        + QuoteUtils.getCode(counterId) + ")");
                usData.setValue(value);
            }
        }
    }

    private void resetGestureState() {
        chartGestureActive = false;
    }

    private void flushPendingFinancialData() {
        if (surfacePrepared && !pendingDataFlushed) {
            try {
                if (pendingFinancialData != null) {
                    postFinancialData(pendingFinancialData);
                }
            } finally {
                pendingFinancialData = null;
            }
            pendingDataFlushed = true;
        }
    }

    // Retries a few times, since the surface may not be ready yet.
    private void scheduleChartDataRetries() {
        long[] delays = {10L, 300L, 1000L};
        // Clearing the flag lets this round render again, even though an earlier round already set
        // it.
        chartDataFlushed = false;
        for (long delay : delays) {
            ThreadUtils.postDelayed(() -> flushChartData(), delay);
        }
    }

    private void onHistoryTimelineLongPress(ChartMessage message) {
        surfaceView.setShowHistoryTimeline(true);
        JSONObject object = JSON.parseObject(message.data);
        // The "x" field is in chart units and converted to pixels. The long press always starts at
        // y 0.
        surfaceView.longPressStart(ChartUnitUtils.toPx(getContext(), object.getFloat("x")), 0.0F);
        surfaceView.requestRender();
    }

    private void showLoading() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    private void scheduleMilestoneFlush() {
        long[] delays = {10L, 300L, 1000L};
        pendingDataFlushed = false;
        for (long delay : delays) {
            ThreadUtils.postDelayed(() -> flushPendingMilestones(), delay);
        }
    }

    private void postTimelineEvent(ChartMessage message) {
        EventBus.getDefault().post(new TimeLineEvent(true, counterId, JsonUtils.parseObject(message.data, TimelineEventData.class)));
    }

    private void hideLoading() {
        loadingProgress.setVisibility(View.GONE);
    }

    private void scheduleFinancialFlush() {
        long[] delays = {10L, 300L, 1000L};
        pendingDataFlushed = false;
        for (long delay : delays) {
            ThreadUtils.postDelayed(() -> flushPendingFinancialData(), delay);
        }
    }

    /**
     * This runs on the GL thread through queueEvent. previousScroll was read before the config
     * update. For example, if previous is 120 and current is 180, the view scrolls 60 dp without
     * animation, following the shift in scroll position.
     */
    private void scrollAfterLoad(boolean keepPosition, int previousScroll) {
        ChartsLib.getInstance().refresh(chartId);
        int currentScroll = ChartsLib.getInstance().getScrollPosition(chartId)[0];
        surfaceView.loadingComplete(keepPosition);
        if (keepPosition) {
            surfaceView.scrollWithoutAnimation(DensityUtils.dp2px(getContext(), currentScroll - previousScroll));
        } else {
            XGSurfaceView surface = surfaceView;
            // Without keepPosition, this scrolls back by the full accumulated distance to return
            // to the origin.
            surface.scroll(-surface.getSumDistanceX());
        }
        // This is cleared last, so push updates stay blocked until the scroll has been applied.
        chartLoading = false;
    }

    private void renderKlineData(String chartData, boolean keepPosition) {
        // chartLoading stays true until scrollAfterLoad runs. The order is updateConfig, then the
        // callback, then prepare, then the queued scroll.
        hasRenderedKline = true;
        chartLoading = true;
        hideLoading();
        // Scroll and scale are enabled together from the same condition.
        surfaceView.enableScroll(isScrollAllowed());
        surfaceView.enableScale(isScrollAllowed());
        // The scroll position must be read before updateConfig replaces the data, because
        // scrollAfterLoad compares against it.
        int previousScroll = ChartsLib.getInstance().getScrollPosition(chartId)[0];
        ConfigHolder configHolder = getDefaultConfigHolder();
        configHolder.direction = 1;
        configHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(iStockDetailInterface,
                mKlineTypeSelector, klineType, getCost(), chartConfig.getOverlayStocks());
        configHolder.uiConfig = getLBChartsUiConfig();
        configHolder.chartData = chartData;
        // This assumes iStockDetailInterface and its security info provider are non-null, with no
        // check here.
        int tradeStatus = iStockDetailInterface.getIBaseSecurityInfoProvide().getTradeStatus();
        configHolder.cyqData = KLineDataCenter.getInstance().getCYQSourceData(counterId, klineType, tradeStatus);
        configHolder.klineExtraData = KLineDataCenter.getInstance().getSourceKlineExtra(counterId, klineType, adjustType, false);
        configHolder.mConfigUpdateCallback = () -> onKlineConfigUpdated(keepPosition, previousScroll);
        ChartsLib.getInstance().updateConfig(configHolder);
    }

    private void onKlineConfigUpdated(boolean keepPosition, int previousScroll) {
        ChartsLib.getInstance().prepare(chartId);
        XGSurfaceView surface = surfaceView;
        if (surface != null) {
            surface.queueEvent(() -> scrollAfterLoad(keepPosition, previousScroll));
        }
    }

    private void reloadData() {
        loadData(getCounterId());
    }

    private void refreshChart() {
        ChartsLib.getInstance().refresh(chartId);
    }

    private void renderOverlayData(String mainData, String overlayData) {
        // Push updates stay blocked from here until the overlay config callback path clears this
        // flag.
        chartLoading = true;
        hideLoading();
        surfaceView.enableScroll(isScrollAllowed());
        surfaceView.enableScale(isScrollAllowed());
        ConfigHolder configHolder = getDefaultOverlayConfigHolder();
        configHolder.direction = 1;
        configHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(iStockDetailInterface,
                mKlineTypeSelector, klineType, getCost(), chartConfig.getOverlayStocks());
        configHolder.uiConfig = getLBChartsUiConfig();
        String mergedData = StockDetailUtils.mergeOverlayData(mainData, overlayData);
        // A null merge result becomes an empty string, so chartData is never null.
        configHolder.chartData = (mergedData == null) ? "" : mergedData;
        configHolder.klineExtraData = KLineDataCenter.getInstance().getSourceKlineExtra(counterId, klineType, adjustType, false);
        configHolder.mConfigUpdateCallback = () -> onOverlayConfigUpdated();
        ChartsLib.getInstance().updateConfig(configHolder);
    }
}

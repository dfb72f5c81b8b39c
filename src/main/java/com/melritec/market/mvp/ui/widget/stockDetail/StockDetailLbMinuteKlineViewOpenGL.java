/*
 * Turns KLineDataCenter data into ChartsLib ConfigHolder loads for one chartId, and turns chart
 * callbacks, quote pushes and EventBus events into popups, drawing tools and trade-list updates.
 * IKlineDataWatcher callbacks filter by counter, kline type and trade session, then hand off by
 * type: 0 to the intraday path, 50 to the five-day path, and other types to the kline path. Each
 * path ends in its holder's mConfigUpdateCallback, which refreshes the native chart and often
 * queues more work on surfaceView. loadData runs once until a pull refresh, onRenderInited opens
 * the gate that onStop closes, and bindWs and unbindWs pair the listener registrations.
 */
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
import chart.ChartLoadListener;
import chartevent.ChartTouchListener;
import chartmessage.ChartMessage;
import com.ll.chart.compat.DensityCompat;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ll.chart.drawing.entity.KlineMilestoneWithTimestamp;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.mvvm.ModelManager;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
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
import com.melritec.market.util.KlineUtils;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import listeners.CapitalAccountListener;
import org.greenrobot.eventbus.EventBus;
import android.content.MutableContextWrapper;
import android.text.TextUtils;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.melritec.common.utils.FeatureFlags;
import com.melritec.core.uitls.LogUtils;
import com.melritec.market.config.MarketConfig;
import com.melritec.market.config.MarketConfig2;
import com.melritec.market.config.MarketConfig3;
import com.melritec.market.config.MarketConfigCenter;
import com.melritec.market.mvp.ui.utils.TransactionListCache;
import com.melritec.market.mvp.ui.widget.stockDetail.draw.DrawOperationListener;
import com.melritec.market.mvp.ui.widget.stockDetail.param.RequestParam;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.LayoutUtils;
import appcontext.AppContextHolder;
import chartlistener.ChartClickListener;
import chartlistener.DrawStateUpdateListener;
import chartlistener.HighLightListener;
import chartlistener.LoadMoreListener;
import android.os.Build;
import com.melritec.common.global.entity.StockHold;
import com.melritec.core.uitls.DeviceUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.market.mvp.manager.CurveTracker;
import com.melritec.market.mvp.ui.widget.stockDetail.param.OverlayParam;
import com.melritec.lib.lbcharts.configure.ConfigHolder.ConfigUpdateCallback;
import chartlistener.ChartDataListener;
import chartlistener.ChartStateListener;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Vibrator;
import android.widget.PopupWindow;
import chart.ChartDrawListener;
import chart.ChartHighlightListener;
import com.ll.chart.drawing.util.IconBitmapUtils;
import com.melritec.core.uitls.NumberUtils;
import com.melritec.lib.lbcharts.model.DrawConfigInfo;
import com.melritec.lib.lbcharts.model.Record;
import com.melritec.market.mvp.ui.widget.setting.KlineTypeStore;
import com.melritec.market.mvp.ui.widget.stockDetail.draw.DrawHelper;
import com.melritec.market.mvp.ui.widget.stockDetail.param.MinuteDataParam;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.CurveEvent;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailLog;
import events.ReloadEvent;
import java.util.Map;
import android.view.Gravity;
import chartlistener.ChartAdjustListener;
import com.alibaba.fastjson.JSONArray;
import com.ll.chart.drawing.entity.KlineMilestone;
import com.ll.chart.enumeration.UpDownMode;
import com.melritec.android.libui.guideview.GuideManager;
import com.melritec.android.mdmarket.export.util.ChartViewIdManager;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.lib.lbcharts.model.Kline;
import com.melritec.lib.lbcharts.model.PreKline;
import com.melritec.lib.lbcharts.model.TradePoint;
import com.melritec.market.mvp.ui.widget.stockDetail.base.StockDetailBase;
import events.DrawEvent;
import java.util.Date;
import java.util.Iterator;
import android.os.Handler;
import android.view.PixelCopy;
import android.widget.ImageView;
import chartlistener.DrawStateUpdateCallback;
import chartlistener.HighLightCallback;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.manager.dialog.DialogManager;
import com.melritec.common.manager.dialog.DialogTask;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.utils.trackdata.PageViewTracker;
import com.melritec.market.mvp.model.data.KLineCacheCenter;
import com.melritec.market.mvp.stockdetail.MergeGuideDialog;
import com.melritec.market.mvp.ui.widget.chart.BarChartDrawProxy;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.DrawAnalytics;
import com.melritec.watchlist.export.manager.OrientationManager;
import events.ConfigureChangeEvent;
import events.DetailCreateEvent;
import event.UserBehaviorEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.graphics.RectF;
import com.melritec.common.global.entity.OrderPointsOpenGL;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.utils.AccountUtils;
import com.melritec.common.utils.FastClickUtils;
import com.melritec.common.webview.LBJsApi;
import com.melritec.market.mvp.ui.fragment.KlineHighlightDetailView;
import com.melritec.market.mvp.ui.utils.FeatureGate;
import com.melritec.market.mvvm.entity.KlineMilestoneInfo;
import chartevent.LbChartClickEvent;
import chartlistener.ChartInteractionListener;
import chartlistener.ChartRequestListener;
import chartlistener.ChartSaveListener;
import commonevent.ShowPopupEvent;
import drawevent.DrawTypeEvent;
import drawevent.ExtraInitSuccessEvent;
import lb.quote.gateway.OptionDetailResponseOuterClass;
import marketevent.PopupWindowEvent;
import marketevent.PullRefreshEvent;
import refresh.RefreshEvent;
import marketevent.ScaleChangeEvent;
import android.content.Intent;
import com.melritec.common.quoteCenter.entity.WarrantDetail;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.market.mvp.ui.activity.deal.DealPointOrderListActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import chartcallback.ChartWatcher;
import nativeevent.NativeTransactionEvent;
import liveevent.AwakeEvent;
import auth.AuthEvent;
import java.util.Calendar;
import java.util.Set;
import lb.push.quote.gateway.OSLQuoteDetail;
import lb.push.quote.gateway.QuoteOptionPriceOuterClass;
import lb.quote.gateway.MarketClearOuterClass;

/**
 * 说明 : 详情页分时,K线图
 * Stock detail kline and minute chart drawn through ChartsLib on an OpenGL surface. It also
 * handles highlights, milestones, drawing mode and the transaction list. Data for the view's own
 * counterId rebuilds the main chart, and data for any other counter is drawn as an overlay. Much of
 * the work waits until surfacePrepared is true: the main holder waits in pendingConfigHolder, overlay
 * requests in pendingParam and pendingParams, and overlay holders in configHolderCache.
 */
public class StockDetailLbMinuteKlineViewOpenGL extends BaseStockDetailConstraintView implements
        IKlineDataWatcher,
        CapitalAccountListener,
        IWSStatusChangedCallBack,
        ChartLoadListener,
        ChartEventListener,
        ChartTouchListener,
        RenderListener,
        ChartGestureListener,
        DrawStateListener,
        TradeService.TradeTokenListener,
        HighLightListener,
        ChartClickListener,
        LoadMoreListener,
        DrawStateUpdateListener,
        DrawOperationListener,
        ChartDataListener,
        ChartStateListener,
        ChartHighlightListener,
        ChartDrawListener,
        ChartAdjustListener,
        HighLightCallback,
        DrawStateUpdateCallback,
        ChartSaveListener,
        ChartRequestListener,
        ChartInteractionListener,
        ChartWatcher {

    /**
     * Same value as the literal 1 that fetchCharts, scrollToSumDistance and restoreScrollOffset
     * compare surfaceView.getWidth() against; below that width no scroll positioning is attempted.
     */
    public static final int CHART_VIEW_MIN_WIDTH = 1;
    /**
     * Same 50ms as the literal delay used in onOverlayStockAdded before an overlay's config is
     * stored.
     */
    public static final int OVERLAY_CONFIG_CHANGE_REFRESH_TIME = 50;
    /**
     * Log tag; the methods below pass the same text as the literal "OpenGLTag".
     */
    public static final String TAG = "OpenGLTag";
    /**
     * Same 50ms as the literal delays that history-mode loads and afterMinuteRender wait.
     */
    public static final int TIMELINE_DELAY_TIME = 50;
    /**
     * Single slot for one data request that arrived before the surface was ready.
     * consumePendingRequest takes it and clears it after onRenderInited, so a second early request
     * replaces the first one. onStop also clears it.
     */
    private volatile ChartLoadParam pendingParam;
    /**
     * UI config last handed to ChartsLib for the main chart. switchNativeState edits its
     * transaction flags in place and resends it, and processNativeTransactionEvent reads
     * isNeedTransaction from it. It stays null until a timeline, five-day or pending kline load
     * sets it.
     */
    private ChartsUIConfig chartUiConfig;
    /**
     * Set to the selector's trade session each time intraday data is requested in
     * refreshDataAndDisplay.
     */
    private int chartScrollIndex;
    @BindView(R2.id.deal_point_detail_view)
    DealPointDetailView dealPointDetailView;
    @BindView(R2.id.divider)
    View divider;
    /**
     * Base for the container's vertical translation: 386dp on VAHK pages, otherwise the
     * container's layout height, both set in refreshUpDownColor. onChartDoubleClick also ignores
     * taps within 20dp of its top or bottom edge.
     */
    private float chartHeight;
    /**
     * 十字线弹出
     */
    
private KlineHighlightPopWindow stockInfoPopupWindow;
    /**
     * Taken from an FBaseActivity host on the first attach; its edge touches cancel the surface
     * highlight through swipeListener.
     */
    private SwipeBackLayout swipeBackLayout;
    @BindView(R2.id.group_open)
    Group groupOpen;
    /**
     * Created on first use when a highlighted bar has company actions. It is added to
     * llChartContainer near the touch point and removed when no actions apply or the popup is
     * dismissed.
     */
    private CompanyActionView companyActionView;
    /**
     * Info of the bar last shown in the popup. The next highlight compares timestamps with it to
     * decide on a vibration, and dismissStockInfoPopup clears it.
     */
    private HighLightInfo highLightInfo;
    /**
     * Main counter of the page, read from iStockDetailInterface in initChartComponent. Data for
     * any other counter id is treated as an overlay.
     */
    private String counterId;
    /**
     * Index of the last highlight; together with highLightX it lets onKlinePushUpdate rebuild the
     * popup so it shows pushed values.
     */
    private int highLightIndex;
    /**
     * Current chart type. Type 0 uses the intraday request and load path, 50 the five-day path,
     * and other values the kline path. applyKlineAndIndicator switches it.
     */
    private int klineType;
    private float highLightOffset;
    /**
     * Restoration type from MarketConfig; it is part of the kline and five-day cache keys, and
     * onUserBehaviorEvent logs 1 and 0 under their own tracking labels.
     */
    private int adjustType;
    /**
     * Holds the surface at index 0, so views added later sit above it: company actions, colour
     * frames and the share snapshot.
     */
    @BindView(R2.id.ll_chart_container)
    FrameLayout llChartContainer;
    /**
     * Shown while more history loads to the left; hidden when the next kline render starts or when
     * no request was issued.
     */
    @BindView(R2.id.loading_progress)
    ProgressBar loadingProgress;
    /**
     * Trade list beside the chart. setupTransactionList takes it from TransactionListCache or
     * builds it, and it is not bound by ButterKnife.
     */
    TransactionListView lvTransaction;
    /**
     * Source of the current trade session, read for requests, cache keys and the chart's session
     * sub type.
     */
    @BindView(R2.id.kline_type_selector)
    KlineSettingView mKlineTypeSelector;
    @BindView(R2.id.milestone_highlight_view)
    MilestoneHighlightView mMilestoneHighlightView;
    /**
     * Indicator bar shown for intraday and five-day types; the bar at tech_indicator_selector
     * serves kline types instead.
     */
    @BindView(R2.id.tech_indicator_selector2)
    MinuteTechIndicatorSelectorViewOpenGL mMinuteTechIndicatorSelectorView;
    /**
     * Drawing toolbar, inflated from vsOperationBar only when drawing first starts; it is null
     * until then.
     */
    StockDetailDrawOperationBar mStockDetailDrawOperationBar;
    @BindView(R2.id.tech_indicator_selector)
    TechIndicatorSelectorViewOpenGL mTechIndicatorSelectorView;
    /**
     * Covers the chart for US counters whose trade status is 1005, as set in updateMaskVisibility.
     */
    @BindView(R2.id.mask_view)
    View maskView;
    /**
     * Drawing hint attached to the activity's decor view; showToastView creates it once and
     * updateDrawHint fills it.
     */
    private View toastView;
    private TextView drawTitleText;
    /**
     * Chart width in pixels: screen width minus 32dp at start, later the surface width from
     * onSurfaceChanged. It feeds the scroll maths and, converted to dp, the UI config.
     */
    private float chartContentWidth;
    private TextView drawStepText;
    /**
     * Selector width minus 32dp; the container's width is this value minus the trade list padding.
     */
    private int chartWidth;
    /**
     * Last surface height, compared in onSurfaceChanged to detect height changes.
     */
    private int chartViewHeight;
    /**
     * Names this chart in ChartsLib and native calls; obtained from ChartViewIdManager with the
     * detail page's OpenGL key.
     */
    private int chartId;
    /**
     * OpenGL view that ChartsLib creates for chartId; work that reads or changes native chart
     * state is handed to its queueEvent.
     */
    private XGSurfaceView surfaceView;
    /**
     * Dot that marks the last price on the intraday curve; updateLastDonePoint positions it.
     */
    @BindView(R2.id.tv_timeline)
    TimeLastDoneShrinkView timeLastDoneShrinkView;
    /**
     * Last positive container width. On kline types, a change from a known width sets initialized
     * so the next kline load scrolls again.
     */
    private float lastChartWidth;
    
/**
 * Set by onRenderInited and cleared by onStop. While it is false, loads are stored in the pending
 * fields instead of sent, and the flush retries keep waiting.
 */
private volatile boolean surfacePrepared;
    @BindView(R2.id.drawing_tool)
    ViewStub vsOperationBar;
    /**
     * While true, pushes skip the redraw; resetGestureState clears it 500ms after a trade panel
     * toggle.
     */
    private boolean chartGestureActive;
    /**
     * Zoom (item width) for the current type. It is loaded from MarketConfig, updated by onZoomEnd
     * and onScaleChange, and saved back in onStop; a main_ti_type event raises values of at most 2
     * to 2.1.
     */
    private float chartScale;
    /**
     * Surface height from onSurfaceChanged, sent in dp as the chart height in the UI config.
     */
    private float chartHeightBase;
    /**
     * Reports constructor failures and invalid trade sessions.
     */
    private IVolcengineService volcengineService = ServiceRouter.INSTANCE.volcengineService();
    private final AccountService accountService;
    private final TradeService tradeService;
    /**
     * 是否正在加载图表
     */
    
private boolean chartLoading;
    /**
     * Keeps the overlay list, kline type and restoration type, and calls back through
     * OverlayCallback for overlay pushes, requests and additions.
     */
    @NonNull
    private KlineChartController chartConfig;
    private boolean isFirstLoad;
    
/**
 * Together with chartInvalid, chooses onKlineLoaded's follow-up: when true, a fetch-and-scroll
 * runs and both flags are cleared. onStart and kline width changes set it, and onStop clears it.
 */
private boolean initialized;
    /**
     * Checked before initialized in onKlineLoaded; when true, the scroll offset is restored from
     * cachedCost instead of fetched.
     */
    private boolean chartInvalid;
    /**
     * Height of one auxiliary chart; updateTransactionListLayout shifts the container down by this
     * amount once for each selected market.
     */
    private float auxiliaryChartHeight;
    private boolean hasRenderedKline;
    private float scrollOffset;
    /**
     * TRUE after onAppBackground until the next onStart. It decides whether onStop runs
     * onHistoryModeEnd or onHistoryModeStart, and whether onStart posts a ReloadEvent.
     */
    private Boolean cachedFlag;
    /**
     * While true, the data routers delay main and overlay loads by 50ms on the UI thread.
     */
    private boolean isHistoryMode;
    private boolean historyFlag;
    
/**
 * V3 milestone data that arrived before the surface; flushPendingFinancialData uploads its icons
 * once the surface is up.
 */
private volatile FinancialDataResponse pendingFinancialData;
    /**
     * Milestone list that arrived before the surface; flushPendingMilestones uploads its icons
     * once the surface is up.
     */
    private volatile List<KlineMilestoneWithTimestamp> pendingMilestones;
    /**
     * Each of these three flags guards one series of delayed retries, so only the first attempt
     * that finds the surface ready does the work.
     */
    private volatile boolean pendingDataFlushed;
    private volatile boolean pendingFinancialFlushed;
    private volatile boolean chartDataFlushed;
    
/**
 * Raw kline JSON of the last pending kline load. onKlineLoaded treats the load as finished only
 * when this string passes isKlineValidData; onStop and type switches empty it.
 */
private volatile String klineRawData;
    /**
     * Main-chart holder built by loadChartData2. It is sent at once if the surface is up,
     * otherwise when routeOverlayLoad replays main-counter data; onStop clears it.
     */
    private volatile ConfigHolder pendingConfigHolder;
    
/**
 * Overlay holders keyed by the overlay model's counter_id. putOverlayStockConfig fills it,
 * applyOverlayConfig sends one entry, and onStop clears it.
 */
private final ConcurrentHashMap<String, ConfigHolder> configHolderCache;
    
/**
 * Retry counter for the width fetch in fetchCharts; it is capped at 40 and reset by
 * handleChartReady.
 */
private int chartState;
    private boolean chartReady;
    /**
     * Overlay requests made before the surface was up, kept in arrival order and replayed by
     * drainPendingRequests; onStop clears them.
     */
    private Queue<ChartLoadParam> pendingParams;
    /**
     * True after onKlineLoaded. Until then, loadWithDefaultPath ignores kline data that is not a
     * full set.
     */
    boolean mIsKlineValidRender;
    private final SwipeBackLayout.SwipeListener swipeListener;
    private boolean klineDataReady;
    // 记录第一次接收到market-clear
    
boolean receiveMarketClear;
    /**
     * Clears receiveMarketClear. onWsMarketClear schedules it 15 minutes ahead, so later clears
     * inside that window are ignored.
     */
    Runnable resetReceiveMarketClear;
    
/**
 * When true, kline types skip the width fetch in fetchCharts and checkContentAndScroll. It is set
 * when switching to type 0 and cleared when a kline load finishes and asks for a fetch.
 */
private volatile boolean contentFetchBlocked;
    /**
     * True for 500ms around a trade panel toggle; refreshChartIfIdle skips pushes during that
     * time.
     */
    private volatile boolean chartRefreshPending;
    /**
     * Looks up the member's holding for counterId, which is used for the cost line.
     */
    private WealthService wealthService;
    /**
     * Last interval-statistic key. A change from a non-empty key is tracked as a move of the
     * selection edges; the popup's dismiss resets it to empty.
     */
    private String lastChartKey;
    // 隐藏highlight
    
Runnable cancelKlineHighlightRunnable;
    private boolean isFirstRender;
    private boolean isFirstLayout;
    /**
     * Copied in the constructor only if iStockDetailInterface is already set at that point.
     */
    private boolean isVAHK;
    /**
     * Holds whether the trades panel is open, which is read for widths, UI config and trade-list
     * switching.
     */
    private ShareViewModel shareViewModel;
    private TransactionViewModel transactionViewModel;
    private UsBeforeAfterTransactionViewModel usBeforeAfterViewModel;

    /**
     * The context must be a FragmentActivity, because it is cast to Activity and to
     * FragmentActivity below.
     */
    public StockDetailLbMinuteKlineViewOpenGL(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ServiceRouter router = ServiceRouter.INSTANCE;
        accountService = router.accountService();
        tradeService = router.tradeService();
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
        pendingParams = new ConcurrentLinkedQueue<>();
        mIsKlineValidRender = false;
        // Only edge touches act: they cancel the surface highlight when a swipe-back starts.
        swipeListener = new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }

            @Override
            public void onEdgeTouched(int edgeFlag, int state) {
                if (surfaceView != null) {
                    surfaceView.cancelHighLight();
                }
            }

            @Override
            public void onScrollOverThreshold() {
            }

            @Override
            public void onScrolled(int xOffset, int yOffset, float scrollPercent) {
            }
        };
        klineDataReady = false;
        receiveMarketClear = false;
        // Posted 15 minutes after the first market clear, so clears in between leave caches alone.
        resetReceiveMarketClear = new Runnable() {
            @Override
            public void run() {
                receiveMarketClear = false;
            }
        };
        contentFetchBlocked = false;
        chartRefreshPending = false;
        wealthService = router.wealthService();
        lastChartKey = "";
        // Shared instance, so callers can post it and showHightLightInfo can remove it with
        // removeCallbacks. It keeps the popup while the popup's statistic view is visible, and
        // always hides the milestone view.
        cancelKlineHighlightRunnable = new Runnable() {
            @Override
            public void run() {
                if (!getStockInfoPopupWindow().isStatisticVisible()) {
                    dismissStockInfoPopup();
                }
                hideMilestoneHighlight();
            }
        };
        isFirstRender = true;
        isFirstLayout = true;
        // The remaining setup runs inside one try. A failure part way leaves the later steps
        // undone and is reported through reportOpenGLInitFail and
        // volcengineService.reportCustomErr.
        try {
            initialized = true;
            this.chartInvalid = false;
            if (null != iStockDetailInterface) {
                isVAHK = iStockDetailInterface.isVAHK();
            }
            // The layout must be inflated before ButterKnife.bind; the @BindView fields stay null
            // until bind finds them in it.
            LayoutInflater.from(context).inflate(R.layout.market_fragment_minute_kline_lb_opengl, this, true);
            unbinder = ButterKnife.bind(this, this);
            // Must come before setupTransactionList, which reads isTradesOpen from it.
            shareViewModel = ModelManager.getInstance().getProvider((Activity) getContext()).get(ShareViewModel.class);

            transactionViewModel = new ViewModelProvider(((FragmentActivity) context)).get(TransactionViewModel.class);

            // Builds the trade list, then the surface for chartId, which needs
            // iStockDetailInterface for its OpenGL key; initChartComponent afterwards reads the
            // counter and kline type.
            setupTransactionList(context);
            setupChartView(context);
            initChartDimensions();
            usBeforeAfterViewModel = new ViewModelProvider((FragmentActivity) context).get(UsBeforeAfterTransactionViewModel.class);
            initChartComponent();
            // Reads the container's layout height into chartHeight, so it runs after binding.
            refreshUpDownColor();
            setBackgroundResource(R.color.front_bg_color_1);
            // Registered here and removed in onDetachedFromWindow.
            tradeService.addTradeTokenListener(this);
            NewsTrackReporter.INSTANCE.trackClick(counterId, String.valueOf(KlineTypeStore.getKlineType(counterId)));
            // Overlays start disabled; the callback below still routes overlay pushes, requests
            // and additions back into this view.
            chartConfig.setOverlayEnabled(false);
            chartConfig.setOverlayCallback(new KlineChartController.OverlayCallback() {

                @Override
                public void onOverlayPush(String symbol, int pushKlineType, String pushData, String tradeSession) {
                    // handleOverlayPushData drops the push until the overlay model, its source
                    // data and the surface all exist.
                    handleOverlayPushData(symbol, pushKlineType, pushData, tradeSession);
                }

                @Override
                public void requestMinuteData(String symbol) {
                    // Requests the overlay's intraday data for the selector's current trade
                    // session.
                    KLineDataCenter.getInstance().getSourceMinuteByTradeSession(symbol, mKlineTypeSelector.getTradeSession(), false);
                }

                @Override
                public String getCounterId() {
                    // Returns an empty string, not null, when the interface is missing.
                    return null != iStockDetailInterface ? iStockDetailInterface.getCounterId() : "";
                }

                @Override
                public void onOverlayStockAdded(ChartsQuoteConfig.OverlayStockModel stockModel, String symbol, int overlayKlineType) {
                    // Types that isKline rejects get their overlay config from
                    // putOverlayStockConfig, which is posted 50ms later with the formatted counter
                    // id.
                    if (!CommonConst.KlineTypes.isKline(klineType)) {
                        String overlayCounterId = QuoteUtils.formatCounterId(symbol);
                        ThreadUtils.postDelayed(() -> putOverlayStockConfig(overlayCounterId, stockModel), 50L);
                        return;
                    }
                    // For kline-path types, 0 and 50 start the overlay curve with an empty JSON
                    // object; other types add nothing here.
                    if (klineType == 0) {
                        refreshOverlayTimeline(symbol, "{}");
                        return;
                    }
                    if (50 == klineType) {
                        addOverlayCurve(symbol, "{}");
                    }
                }
            });
        } catch (Exception e) {
            reportOpenGLInitFail(e);
            e.printStackTrace();
            volcengineService.reportCustomErr(e.getMessage(), "K线初始化失败", e, null);
        }
    }

    /**
     * Runs 100ms after a push. It refreshes an open interval statistic, then moves the last-price
     * dot when KlineUtils says this push type and trade session need it; the dot's position is
     * read on the surface queue.
     */
    private void onOverlayDataUpdated(int pushKlineType, String symbol) {
        if (surfaceView.isIntervalStatic()) {
            showStatisticResult();
        }
        if (iBaseSecurityInfoProvide != null && KlineUtils.isOverlayRefreshNeeded(pushKlineType, mKlineTypeSelector.getTradeSession())) {
            postOverlayCurveToGlThread(iBaseSecurityInfoProvide.getLastDone());
        }
    }

    /**
     * Keeps the drawing toolbar's kline type in step with the chart.
     */
    private void updateDrawOperationBar() {
        refreshDrawOperationBar();
    }

    /**
     * Shows the kline indicator bar for kline types and the intraday bar for the rest.
     */
    private void updateIndicatorSelectors() {
        if (CommonConst.KlineTypes.isKline(klineType)) {
            showKlineViews();
            return;
        }
        showMinuteViews();
    }

    /**
     * Pushes are ignored in draw mode and while a load is running. The overlay update still
     * follows 100ms later even when the redraw is skipped for a gesture.
     */
    private void onKlinePushUpdate(int pushKlineType, String symbol) {
        if (!surfaceView.isDrawMode() && !chartLoading) {
            if (!surfaceView.isScaling() && !chartGestureActive) {
                // The redraw and popup replay run only when no pinch and no chart gesture is
                // active.
                ThreadUtils.post(() -> redrawChart());
                if (getStockInfoPopupWindow().isShowing() && !surfaceView.isIntervalStatic()) {
                    // Rebuilds the popup at the stored index and x, so it shows the pushed values
                    // instead of stale ones.
                    showHightLightInfo(highLightIndex, highLightX);
                }
            }
            ThreadUtils.postDelayed(() -> onOverlayDataUpdated(pushKlineType, symbol), 100L);
        }
    }

    /**
     * Does its work once per retry series: the first call that finds the surface ready renders and
     * sets the flag, and later calls skip.
     */
    private void flushChartData() {
        if (surfacePrepared && !chartDataFlushed) {
            // Uses an empty data string; the holder still carries extras, chip data, milestones
            // and order points read from KLineDataCenter.
            renderChartData("");
            chartDataFlushed = true;
        }
    }

    /**
     * Pushes the selector's trade session to KLineDataCenter and the trade list, then, when both
     * interfaces are set, stores the trading flag for counterId and reloads trades.
     */
    private void syncTradeSessionState() {
        KLineDataCenter.getInstance().setCurrentTradeSession(mKlineTypeSelector.getTradeSession());
        lvTransaction.setTradeSession(mKlineTypeSelector.getTradeSession());
        if (iStockDetailInterface != null && iBaseSecurityInfoProvide != null) {
            StockDetail stockDetail = iStockDetailInterface.getStockDetail();
            TransactionViewModel viewModel = transactionViewModel;
            if (null != viewModel) {
                HashMap tradingStatusMap = viewModel.tradingStatusMap;
                if (null != tradingStatusMap) {
                    // Puts a new MutableLiveData into the map each time rather than setting a
                    // value on the existing one.
                    tradingStatusMap.put(counterId, new MutableLiveData<>(Boolean.valueOf(stockDetail != null
                            && QuoteUtils.isTradingStatus(iBaseSecurityInfoProvide.getTradeStatus()))));
                }
                transactionViewModel.loadTransactions(counterId, mKlineTypeSelector.getTradeSession(), klineType, false, getSubMarket());
            }
        }
    }

    /**
     * Clears the loading and valid-render state first, so loadWithDefaultPath treats the next data
     * as a fresh load.
     */
    private void reloadFromCache() {
        resetChartState();
        loadFromCache();
    }

    private void flushPendingMilestones() {
        // pendingDataFlushed covers milestones only. flushPendingFinancialData keeps its own flag,
        // so one flush never skips the other.
        if (surfacePrepared && !pendingDataFlushed) {
            try {
                // The list is cleared in finally, so a failure while submitting the icons does not
                // leave it for a later flush.
                if (pendingMilestones != null) {
                    loadEventIconsAsync(pendingMilestones);
                }
            } finally {
                pendingMilestones = null;
            }
            pendingDataFlushed = true;
        }
    }

    /**
     * Updates the name, status and counter of the index entries both view models already hold for
     * counterId; a missing entry or value leaves that model untouched.
     */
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
                // Indices show the plain name; other counters get code and market added, e.g. name
                // Foo, code 123, market name M gives "Foo(123.M)".
                value.setName(QuoteUtils.isIndex(counterId) ? iBaseSecurityInfoProvide.getStockName()
                        : iBaseSecurityInfoProvide.getStockName() + "(" + QuoteUtils.getCode(counterId)
                        + "." + QuoteUtils.getMarketName(counterId) + ")");
                value.setTradeStatus(iBaseSecurityInfoProvide.getTradeStatus());
                value.setCounterId(counterId);
                data.setValue(value);
            }
        }
        // The before/after-hours entry gets the name and code only, without the market suffix.
        MutableLiveData<StockIndexData> usData = usBeforeAfterViewModel.stockIndexDataMap.get(counterId);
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

    /**
     * Same shape as flushPendingMilestones, with its own flag, so milestone and financial flushes
     * never cancel each other.
     */
    private void flushPendingFinancialData() {
        if (surfacePrepared && !pendingFinancialFlushed) {
            try {
                if (pendingFinancialData != null) {
                    loadMilestoneIconsAsync(pendingFinancialData);
                }
            } finally {
                pendingFinancialData = null;
            }
            pendingFinancialFlushed = true;
        }
    }

    // Retries a few times, since the surface may not be ready yet.
    private void scheduleChartDataRetries() {
        long[] delays = {10L, 300L, 1000L};
        // Reset so the first of the three delayed flushes that finds the surface ready renders;
        // the later ones see the flag and skip.
        chartDataFlushed = false;
        for (long delay : delays) {
            ThreadUtils.postDelayed(() -> flushChartData(), delay);
        }
    }

    /**
     * Converts the message's x from dp to pixels and starts a long press there with y 0, then asks
     * for a frame.
     */
    private void onHistoryTimelineLongPress(ChartMessage message) {
        surfaceView.setShowHistoryTimeline(true);
        JSONObject object = JSON.parseObject(message.data);
        surfaceView.longPressStart(DensityCompat.dp2px(getContext(), object.getFloat("x")), 0.0F);
        surfaceView.requestRender();
    }

    private void showLoading() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    private void scheduleMilestoneFlush() {
        long[] delays = {10L, 300L, 1000L};
        // Same 10, 300 and 1000ms series as scheduleChartDataRetries. If the surface comes up
        // later than that, afterRenderInited flushes the milestones instead.
        pendingDataFlushed = false;
        for (long delay : delays) {
            ThreadUtils.postDelayed(() -> flushPendingMilestones(), delay);
        }
    }

    private void postTimelineEvent(ChartMessage message) {
        // Parses the message data as TimelineData and posts it as a shown timeline for the main
        // counter.
        EventBus.getDefault().post(new TimeLineEvent(true, counterId, JsonUtils.fromJson(message.data, TimelineData.class)));
    }

    private void hideLoading() {
        loadingProgress.setVisibility(View.GONE);
    }

    private void scheduleFinancialFlush() {
        long[] delays = {10L, 300L, 1000L};
        // Same retry series for V3 financial milestones; afterRenderInited also flushes them if
        // the surface comes up later than 1000ms.
        pendingFinancialFlushed = false;
        for (long delay : delays) {
            ThreadUtils.postDelayed(() -> flushPendingFinancialData(), delay);
        }
    }

    /**
     * Runs on the surface queue after a kline config update. With keepPosition, it scrolls by the
     * growth of the native scroll position, converted from dp, so the same bars stay in view:
     * previous 300 and current 540 scroll 240dp, which is 720px at density 3. Otherwise it undoes
     * the whole accumulated scroll.
     */
    private void scrollAfterLoad(boolean keepPosition, int previousScroll) {
        ChartsLib.getInstance().refresh(chartId);
        int currentScroll = ChartsLib.getInstance().getScrollPosition(chartId)[0];
        surfaceView.loadingComplete(keepPosition);
        if (keepPosition) {
            surfaceView.scrollWithoutAnimation(DensityUtils.dp2px(getContext(), currentScroll - previousScroll));
        } else {
            XGSurfaceView surface = surfaceView;
            surface.scroll(-surface.getSumDistanceX());
        }
        chartLoading = false;
    }

    /**
     * Used for load-more and full kline data. The previous scroll position is captured before
     * updateConfig, so the callback can keep the view where the user was.
     */
    private void renderKlineData(String chartData, boolean keepPosition) {
        hasRenderedKline = true;
        chartLoading = true;
        hideLoading();
        surfaceView.enableScroll(isChartScrollable());
        surfaceView.enableScale(isChartScrollable());
        int previousScroll = ChartsLib.getInstance().getScrollPosition(chartId)[0];
        ConfigHolder configHolder = getDefaultConfigHolder();
        // Direction 1 is what the kline and overlay update paths pass; the fresh load paths pass
        // 0.
        configHolder.direction = 1;
        configHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(iStockDetailInterface,
                mKlineTypeSelector, klineType, getCost(), chartConfig.getOverlays());
        configHolder.uiConfig = getLBChartsUiConfig();
        configHolder.chartData = chartData;
        int tradeStatus = iStockDetailInterface.getIBaseSecurityInfoProvide().getTradeStatus();
        configHolder.cyqData = KLineDataCenter.getInstance().getCYQSourceData(counterId, klineType, tradeStatus);
        configHolder.klineExtraData = KLineDataCenter.getInstance().getSourceKlineExtra(counterId, klineType, adjustType, false);
        // The callback carries keepPosition and the old scroll into onKlineConfigUpdated through
        // the lambda.
        configHolder.mConfigUpdateCallback = () -> onKlineConfigUpdated(keepPosition, previousScroll);
        ChartsLib.getInstance().updateConfig(configHolder);
    }

    /**
     * prepare runs where ChartsLib fires the callback, and the scroll is queued on the surface so
     * it follows the prepared data.
     */
    private void onKlineConfigUpdated(boolean keepPosition, int previousScroll) {
        ChartsLib.getInstance().prepare(chartId);
        XGSurfaceView surface = surfaceView;
        if (surface != null) {
            surface.queueEvent(() -> scrollAfterLoad(keepPosition, previousScroll));
        }
    }

    /**
     * Once loadData has succeeded, this returns at once until onPullRefresh resets dataLoaded2.
     */
    private void reloadData() {
        loadData(getCounterId());
    }

    private void refreshChart() {
        ChartsLib.getInstance().refresh(chartId);
    }

    /**
     * Merges main and overlay data into one chart string; a null merge result becomes an empty
     * string.
     */
    private void renderOverlayData(String mainData, String overlayData) {
        chartLoading = true;
        hideLoading();
        surfaceView.enableScroll(isChartScrollable());
        surfaceView.enableScale(isChartScrollable());
        ConfigHolder configHolder = getDefaultOverlayConfigHolder();
        configHolder.direction = 1;
        configHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(iStockDetailInterface,
                mKlineTypeSelector, klineType, getCost(), chartConfig.getOverlays());
        configHolder.uiConfig = getLBChartsUiConfig();
        String mergedData = StockDetailUtils.mergeOverlayData(mainData, overlayData);
        configHolder.chartData = (mergedData == null) ? "" : mergedData;
        configHolder.klineExtraData = KLineDataCenter.getInstance().getSourceKlineExtra(counterId, klineType, adjustType, false);
        configHolder.mConfigUpdateCallback = () -> refreshChartConfig();
        ChartsLib.getInstance().updateConfig(configHolder);
    }
    /**
     * Touch x of the last highlight; -1 comes from the history timeline, where no touch point
     * exists.
     */
    private float highLightX;
    /**
     * Width reserved for the right panel: 128dp, the same width setupTransactionList gives the
     * trade list.
     */
    private int chartHeight2;
    private float chartContentHeight;
    /**
     * scrollToEndPending and restoreScrollPending record where the chart scrolls next: to the end,
     * or back to savedScrollDistance. Every place that sets them sets the two to opposite values.
     */
    private boolean scrollToEndPending;
    private boolean restoreScrollPending;
    private float savedScrollDistance;
    /**
     * When true, leaving history mode scrolls to the end instead of restoring the saved position;
     * onHistoryModeStart and onHistoryModeEnd both clear it.
     */
    private boolean resetScrollOnExit;
    /**
     * Whether the main chart rect leaves room for the right panel; a change sets
     * scrollToEndPending.
     */
    private boolean reserveRightSpace;

    /**
     * Invalidates the chart at once, then releases it on the surface queue with this view as the
     * listener.
     */
    private void releaseChartHolderAndRefresh() {
        ChartsLib.getInstance().invalidate(chartId);
        XGSurfaceView view = surfaceView;
        if (view != null) {
            view.queueEvent(this::releaseChartHolder);
        }
    }

    /**
     * Five-day data: the main counter refreshes the chart, other counters are drawn as overlays.
     */
    private void routeDataLoad(String counterId, String data) {
        // History mode delays both branches by 50ms on the UI thread. Otherwise calls already on
        // the main thread run inline and other calls are posted to the UI thread; other counters
        // go to addOverlayCurve.
        if (isHistoryMode) {
            if (this.counterId.equals(counterId)) {
                ThreadUtils.runOnUiThreadDelayed(() -> refreshFiveDayAfterDelay(data), 50L);
                return;
            }
            ThreadUtils.runOnUiThreadDelayed(() -> renderOverlayFiveDayAfterDelay(data, counterId), 50L);
            return;
        }
        boolean onMainThread = StockDetailUtils.isMainThread();
        if (this.counterId.equals(counterId)) {
            if (onMainThread) {
                refreshFiveDay(data);
                return;
            }
            ThreadUtils.runOnUiThread(() -> refreshFiveDayOnUi(data));
            return;
        }
        if (onMainThread) {
            addOverlayCurve(counterId, data);
            return;
        }
        ThreadUtils.runOnUiThread(() -> renderOverlayFiveDayOnUi(data, counterId));
    }

    /**
     * Kline counterpart of routeDataLoad: the main counter goes to loadWithDefaultPath, delayed
     * 50ms in history mode, and other counters become overlay configs. Outside history mode it
     * runs on the calling thread.
     */
    private void dispatchInitialLoad(String counterId, String data) {
        if (isHistoryMode) {
            if (this.counterId.equals(counterId)) {
                ThreadUtils.runOnUiThreadDelayed(() -> loadChartFromCounter(data), 50L);
                return;
            }
            ThreadUtils.runOnUiThreadDelayed(() -> loadAfterResolve(counterId, data), 50L);
            return;
        }
        if (this.counterId.equals(counterId)) {
            loadWithDefaultPath(data);
            return;
        }
        putOverlayStockConfig(data, StockDetailUtils.buildOverlayStockModel(chartConfig.getOverlays(), counterId));
    }

    /**
     * Sends per-chart settings straight to the native library: the trading-day config, a UI config
     * sized from the surface's parent, the chart type and session, and the indicator list. The
     * surface must already have a parent.
     */
    private void initChartConfig() {
        View parent = (View) surfaceView.getParent();
        MarketConfig2 companion = MarketConfig2.getInstance();
        String tradeDayConfig;
        if (companion.getMarketConfigure() != null) {
            tradeDayConfig = companion.getMarketConfigure().tradeday_config;
        } else {
            tradeDayConfig = "";
        }

        // The trading-day config is sent only when MarketConfig2 has a non-empty one.
        if (!TextUtils.isEmpty(tradeDayConfig)) {
            ChartsLib.getInstance().getNativeLib().setChartsTradedayConfig(chartId, tradeDayConfig);
        }

        ChartsLib.getInstance().getNativeLib().setChartsUIConfigData(chartId,
                JsonUtils.toJson(StockDetailUtils.buildChartConfig(parent.getWidth(), parent.getHeight(),
                        getContext().getResources().getDisplayMetrics().density, counterId, chartScale, accountService,
                        false, adjustType, shouldShowHoldingInfo(), klineType, iStockDetailInterface,
                        MarketConfig.getInstance().isShowAfterHours(), true, shareViewModel.isTradesOpen())));
        ChartsLib.getInstance().getNativeLib().setChartType(chartId, StockDetailUtils.toChartType(klineType),
                StockDetailUtils.toTradeSessionType(klineType, mKlineTypeSelector.getTradeSession()));

        String indicators = JsonUtils.toJson(
                MarketConfigCenter.getInstance().buildIndicators(StockDetailUtils.buildIndicatorKey(iStockDetailInterface), 80));

        ChartsLib.getInstance().getNativeLib().setChartsIndicators(chartId, indicators);
    }

    /**
     * Replays one queued request after the surface is up. For the main counter, a holder waiting
     * in pendingConfigHolder takes priority over the queued data; for an overlay, a cached holder
     * takes priority over building a new one.
     */
    private void routeOverlayLoad(String counterId, String data) {
        boolean onMainThread = StockDetailUtils.isMainThread();
        if (this.counterId.equals(counterId)) {
            if (pendingConfigHolder != null) {
                applyPendingChartConfig();
                return;
            }
            if (onMainThread) {
                loadWithDefaultPath(data);
                return;
            }
            ThreadUtils.runOnUiThread(() -> loadWithDefaultPathOnUi(data));
            return;
        }
        if (getOverlayConfigHolder(counterId) != null) {
            applyOverlayConfig(counterId);
            return;
        }
        ChartsQuoteConfig.OverlayStockModel model = StockDetailUtils.buildOverlayStockModel(chartConfig.getOverlays(), counterId);
        if (onMainThread) {
            putOverlayStockConfig(data, model);
            return;
        }
        ThreadUtils.runOnUiThread(() -> putOverlayStockConfig(data, model));
    }

    /**
     * Registered as the refresh callback on kline type changes: it empties the draw shapes for the
     * new session, ends any interval statistic and sets the new chart type.
     */
    private void resetChartDrawing() {
        int tradeSession = StockDetailUtils.toTradeSessionType(klineType, mKlineTypeSelector.getTradeSession());
        ChartsLib.getInstance().getNativeLib().setDrawShapeData(chartId, tradeSession, 0, "{\"draw_shapes\":[]}");

        ChartsLib.getInstance().getNativeLib().endIntervalStatistic(chartId);
        ChartsLib.getInstance().getNativeLib().setChartType(chartId, StockDetailUtils.toChartType(klineType), tradeSession);
    }

    /**
     * Polls until the queue is empty, so requests added while draining are taken as well.
     */
    private void drainPendingRequests() {
        RequestParam param;
        while ((param = pendingParams.poll()) != null) {
            routeOverlayLoad(param.counterId, param.value);
        }
    }

    /**
     * Counts the selected markets and shifts the container by that many auxiliary heights, e.g. 2
     * markets with 120px each move it to chartHeight plus 240.
     */
    private void updateTransactionListLayout() {
        int visibleMarketCount = 0;
        for (String market : MarketConfig.getInstance().getMarkets()) {
            if (MarketConfigCenter.getInstance().getSelected(false).contains(market)) {
                visibleMarketCount++;
            }
        }

        float translationY = visibleMarketCount * auxiliaryChartHeight;
        llChartContainer.setTranslationY(chartHeight + translationY);
        if (lvTransaction != null && CommonConst.supportsTrades(klineType)) {
            lvTransaction.switchTransactionList(shareViewModel.isTradesOpen());
        }
    }

    /**
     * Reads and clears the slot first, so a request stored while this runs is kept for the next
     * call. Type 0 goes to dispatchDataRequest and type 50 to routeDataLoad; other types are
     * dropped.
     */
    private void consumePendingRequest() {
        RequestParam param = pendingParam;
        pendingParam = null;
        if (param != null) {
            int type = param.type;
            if (type == 0) {
                dispatchDataRequest(param.counterId, param.value);
                return;
            }
            if (type == 50) {
                routeDataLoad(param.counterId, param.value);
            }
        }
    }

    /**
     * Offset comes from LayoutUtils instead of the market count used by
     * updateTransactionListLayout.
     */
    private void updateChartLayoutOffset() {
        float offset = LayoutUtils.calculateOffset(auxiliaryChartHeight);
        llChartContainer.setTranslationY(chartHeight + offset);

        TransactionListView lvTransaction = this.lvTransaction;
        if (lvTransaction != null) {
            lvTransaction.switchTransactionList(shareViewModel.isTradesOpen());
        }
    }

    /**
     * Re-reads the config natively, invalidates and renders; used as the callback after UI config
     * and draw-shape changes.
     */
    private void updateChartConfig() {
        ChartsLib.getInstance().getNativeLib().updateConfig(chartId);
        ChartsLib.getInstance().invalidate(chartId);
        ChartsLib.getInstance().requestRender(chartId);
    }

    /**
     * Minute data: the main counter is rendered directly, other counters are drawn as overlays.
     */
    private void dispatchDataRequest(String counterId, String data) {
        // Threading matches routeDataLoad. For the main counter outside history mode,
        // afterMinuteRender also runs 50ms after the render request to place the last-price dot.
        if (isHistoryMode) {
            if (this.counterId.equals(counterId)) {
                ThreadUtils.runOnUiThreadDelayed(() -> refreshTimeline(counterId, data), 50L);
                return;
            }
            ThreadUtils.runOnUiThreadDelayed(() -> refreshOverlayTimeline(counterId, data), 50L);
            return;
        }
        boolean onMainThread = StockDetailUtils.isMainThread();
        if (this.counterId.equals(counterId)) {
            if (onMainThread) {
                refreshTimeline(counterId, data);
            } else {
                ThreadUtils.runOnUiThread(() -> refreshTimeline(counterId, data));
            }
            ThreadUtils.runOnUiThreadDelayed(() -> afterMinuteRender(counterId, data), 50L);
            return;
        }
        if (onMainThread) {
            refreshOverlayTimeline(counterId, data);
            return;
        }
        ThreadUtils.runOnUiThread(() -> refreshOverlayTimeline(counterId, data));
    }

    /**
     * The four surface listeners set here are nulled in onDetachedFromWindow.
     */
    private void setupChartView(Context context) {
        initChartView(context);
        surfaceView.setOnHighLightCallback(this);
        surfaceView.setOnChartClickListener(this);
        surfaceView.setOnLoadMoreListener(this);
        surfaceView.setOnDrawStateUpdate(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Detaches the surface from any earlier parent first, since addView throws if a view
        // already has one.
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }

        // Index 0 keeps the surface under views added to the container later.
        llChartContainer.addView(surfaceView, 0, layoutParams);
    }

    private void refreshFiveDayAfterDelay(String data) {
        refreshFiveDay(data);
    }

    /**
     * Replays cached data for the current type through the same callbacks that network data uses.
     */
    private void loadFromCache() {
        int type = klineType;
        if (type == 0) {
            String cacheKey = StockDetailUtils.buildMinuteCacheKey(counterId, mKlineTypeSelector.getTradeSession());
            String cached = KLineDataCenter.getInstance().sourceMinuteCache.get(cacheKey);
            // Intraday data replays only when the cache entry is non-empty and the trade session
            // is not negative.
            if (cached != null && cached.length() > 0 && mKlineTypeSelector.getTradeSession() >= 0) {
                onSourceMinuteInit(counterId, mKlineTypeSelector.getTradeSession(),
                        KLineDataCenter.getInstance().sourceMinuteCache.get(cacheKey), false);
                return;
            }
        } else {
            if (type == 50) {
                String cacheKey = StockDetailUtils.buildFiveDayCacheKey(counterId, adjustType, false);
                // Passes the cache entry even when it is null; onSourceFiveDayInit returns on
                // empty data.
                onSourceFiveDayInit(counterId, KLineDataCenter.getInstance().sourceFiveDayCache.get(cacheKey), false);
                return;
            }
            String cacheKey = StockDetailUtils.buildKlineCacheKey(counterId, type, adjustType, false);
            // Kline data replays only when the cache holds the key and the type is not a timeline
            // type. An empty origin string is passed after the cache check.
            if (KLineDataCenter.getInstance().sourceKlineCache.get(cacheKey) != null && !CommonConst.KlineTypes.isTimeline(klineType)) {
                onSourceKlineInit(counterId, "", klineType, false);
            }
        }
    }

    /**
     * Runs once, while lvTransaction is still null.
     */
    private void setupTransactionList(Context context) {
        if (lvTransaction == null) {
            if ((lvTransaction = TransactionListCache.obtain(context)) == null) {
                lvTransaction = new TransactionListView(context);
            }
            // 128dp wide, the same width chartHeight2 reserves inside the chart for the right
            // panel.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(DensityUtils.dp2px(128.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DensityUtils.dp2px(10.0F);
            layoutParams.rightMargin = DensityUtils.dp2px(16.0F);
            // endToEnd 0 is ConstraintLayout's PARENT_ID, so the list sits at the parent's end,
            // below the type selector.
            layoutParams.endToEnd = 0;
            layoutParams.topToBottom = R.id.kline_type_selector;
            if (lvTransaction.getParent() != null) {
                ((ViewGroup) lvTransaction.getParent()).removeView(lvTransaction);
            }

            addView(lvTransaction, layoutParams);
            lvTransaction.initShareVM(context);
            shareViewModel.isTradesOpen();
            // Prepares a spare list on a MutableContextWrapper around the application, whose base
            // context can be swapped later.
            TransactionListCache.prewarm(new MutableContextWrapper(AppContextHolder.getApplication()));
        }
    }

    private void renderOverlayFiveDayAfterDelay(String data, String counterId) {
        addOverlayCurve(counterId, data);
    }

    /**
     * Stores the new size and trims the main chart rect when the right panel shows, e.g. width
     * 1080 minus 384 (128dp at density 3) leaves a right edge of 696.
     */
    private void updateChartSize(int width, int height) {
        float viewWidth = chartContentWidth = width;
        this.chartContentHeight = height;
        boolean reserve = StockDetailUtils.isShowRightPanel(counterId, klineType, iStockDetailInterface);
        if (reserveRightSpace != reserve) {
            scrollToEndPending = true;
            restoreScrollPending = false;
        }
        reserveRightSpace = reserve;
        if (reserve) {
            if (surfaceView.getMainChartRectf() != null) {
                surfaceView.getMainChartRectf().right = width - chartHeight2;
                return;
            }
        } else if (surfaceView.getMainChartRectf() != null) {
            surfaceView.getMainChartRectf().right = viewWidth;
        }
    }

    /**
     * Returns the scroll that puts the newest content at the right edge, or NaN when the content
     * or view width is unknown. Example at density 3: 500dp of content is 1500px; view 1000 minus
     * the 384px panel leaves 616; 1500 - 616 + 90 - 200 scrolled gives 774.
     */
    private float calculateScrollDistance(float distanceX) {
        int contentWidthDp = ChartsLib.getInstance().getContentSize(chartId)[0];
        if (contentWidthDp > 0 && this.chartContentWidth > 0.0F) {
            int contentWidth = DensityUtils.dp2px(contentWidthDp);
            float viewWidth = this.chartContentWidth;
            if (StockDetailUtils.isShowRightPanel(counterId, klineType, iStockDetailInterface)) {
                viewWidth -= (float) chartHeight2;
            }
            float contentWidthPx = contentWidth;
            // When all the content fits, the result only undoes the current scroll.
            if (contentWidthPx <= viewWidth) {
                return -distanceX;
            }
            return contentWidthPx - viewWidth + DensityUtils.dp2px(30.0F) - distanceX;
        }
        LogUtils.i("OpenGLTag", "calculateScrollDistance chartViewWidth or contentWidthDP error return");
        return Float.NaN;
    }

    private void refreshFiveDayOnUi(String data) {
        refreshFiveDay(data);
    }

    /**
     * Requests the data the type needs: deal points for every type, plus the intraday minute data,
     * the five-day data, or milestones and klines. The results come back through the
     * IKlineDataWatcher callbacks; the layout is recomputed after 500ms.
     */
    private void refreshDataAndDisplay(int type) {
        if (iStockDetailInterface != null) {
            setLvTransactionVisibility(hasSubMarketSupport() ? View.VISIBLE : View.GONE);
        }
        refreshDrawOperationBar();

        int fiveDayCount = MarketConfig.getInstance().getFiveDayCount();
        CurveTracker.INSTANCE.trackStep("curve_start", "请求图表数据", counterId, type);
        if (type == 0) {
            setMinuteTechIndicatorSelectorViewVisibility(View.VISIBLE);
            setTechIndicatorSelectorViewVisibility(View.GONE);
            KLineDataCenter.getInstance().getKlineDealPointFromNetOpenGL(counterId, klineType, false);

            // A negative trade session is logged and reported, but the request is still sent.
            if (mKlineTypeSelector.getTradeSession() < 0) {
                LogUtils.i("OpenGLTag", "curveMonitor refreshDataAndDisplay invalid tradeSession " + mKlineTypeSelector.getTradeSession());
                volcengineService.e("OpenGLTag", "curveMonitor refreshDataAndDisplay invalid tradeSession " + mKlineTypeSelector.getTradeSession());
            }
            chartScrollIndex = mKlineTypeSelector.getTradeSession();
            KLineDataCenter.getInstance().getSourceMinuteByTradeSession(counterId, mKlineTypeSelector.getTradeSession(), false);
            chartConfig.onMinuteRequested();
        } else if (type == 50) {
            setTechIndicatorSelectorViewVisibility(View.GONE);
            setMinuteTechIndicatorSelectorViewVisibility(View.VISIBLE);
            KLineDataCenter.getInstance().getSourceFiveDayMinute(counterId, fiveDayCount, false);
            KLineDataCenter.getInstance().getKlineDealPointFromNetOpenGL(counterId, klineType, false);
            chartConfig.onFiveDayRequested();
        } else {
            setTechIndicatorSelectorViewVisibility(View.VISIBLE);
            setMinuteTechIndicatorSelectorViewVisibility(View.GONE);
            KLineDataCenter.getInstance().getKlineDealPointFromNetOpenGL(counterId, klineType, false);

            // The feature flag picks between the V3 milestone source and the older activity
            // source; onKlineMileStoneV3Init or onStockActivityKlinesInit receives the result.
            if (FeatureFlags.INSTANCE.isMilestoneV3Enabled()) {
                KLineDataCenter.getInstance().getMilestoneV3(type, counterId, false);
            } else {
                KLineDataCenter.getInstance().getStockActivityKlines(type, counterId, false);
            }

            KLineDataCenter.getInstance().getSourceKline(counterId, type, fiveDayCount, false);
            chartConfig.onKlineRequested();
        }
        ThreadUtils.runOnUiThreadDelayed(this::onKlineRefresh, 500L);
    }

    /**
     * True only for types that support trades and sub-markets MarketConfig does not restrict.
     */
    private boolean hasSubMarketSupport() {
        if (iBaseSecurityInfoProvide != null && CommonConst.supportsTrades(klineType)) {
            return !MarketConfig.getInstance().isRestrictedSubMarket(iBaseSecurityInfoProvide.getSubMarket());
        }
        return false;
    }

    private void renderOverlayFiveDayOnUi(String data, String counterId) {
        addOverlayCurve(counterId, data);
    }

    /**
     * Restarts native drawing with the toolbar's type, colour, thickness and continue flag; the
     * magnet mode is passed only when the magnet is on, otherwise 0.
     */
    private void startDrawing() {
        mStockDetailDrawOperationBar.refresh();

        boolean enabled = MarketConfig3.isMagnetOpen();

        ChartsLib.getInstance().getNativeLib().drawStartWithConfig(chartId, mStockDetailDrawOperationBar.getDrawType(),
                mStockDetailDrawOperationBar.getDrawColor(),
                mStockDetailDrawOperationBar.getDrawThick(),
                mStockDetailDrawOperationBar.isContinueDraw(), enabled ? MarketConfig3.getMagnetMode() : 0);

        ChartsLib.getInstance().requestRender(chartId);
    }

    /**
     * Posted 1500ms after a finished drawing; also safe before the toast view exists.
     */
    private void hideToastView() {
        View toastView = this.toastView;
        if (toastView != null) {
            toastView.setVisibility(View.GONE);
        }
    }

    private void loadChartFromCounter(String data) {
        loadWithDefaultPath(data);
    }

    /**
     * Queued with queueNecessaryEvent instead of queueEvent.
     */
    private void queueChartUpdate() {
        surfaceView.queueNecessaryEvent(this::updateChartConfig);
    }

    /**
     * Closes the highlight popup and history timeline. On kline types the next scroll goes to the
     * end.
     */
    private void onHistoryModeStart() {
        isHistoryMode = true;
        chartConfig.reset();
        XGSurfaceView view = surfaceView;
        if (view != null) {
            view.setShowHistoryTimeline(false);
        }
        getStockInfoPopupWindow().dismiss();
        if (!CommonConst.KlineTypes.isTimeline(klineType)) {
            scrollToEndPending = true;
            restoreScrollPending = false;
            resetScrollOnExit = false;
        }
    }

    private void loadAfterResolve(String counterId, String data) {
        putOverlayStockConfig(data, StockDetailUtils.buildOverlayStockModel(chartConfig.getOverlays(), counterId));
    }

    /**
     * Loads the five-day chart with loadConfig and finishes in onCurveLoadFinished. Without the
     * surface or the interface it only logs.
     */
    private void refreshFiveDay(String chartData) {
        if (surfacePrepared && iStockDetailInterface != null) {
            CurveTracker.INSTANCE.trackStep("curve_start", "五日开始加载", counterId, klineType);
            initialized = true;
            surfaceView.enableScroll(isChartScrollable());
            surfaceView.enableScale(isChartScrollable());
            ConfigHolder defaultConfigHolder = getDefaultConfigHolder();
            defaultConfigHolder.uiConfig = getLBChartsUiConfig();
            defaultConfigHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(iStockDetailInterface,
                    mKlineTypeSelector, klineType, getCost(), chartConfig.getOverlays());
            defaultConfigHolder.direction = 0;
            defaultConfigHolder.chartData = chartData;
            setOrderData(defaultConfigHolder);
            chartUiConfig = defaultConfigHolder.uiConfig;
            defaultConfigHolder.mConfigUpdateCallback = () -> onCurveLoadFinished();
            ChartsLib.getInstance().loadConfig(defaultConfigHolder);
            return;
        }
        LogUtils.i("OpenGLTag", "curveMonitor refreshFiveDay isSurfacePrepared false return mCounterId is " + counterId);
    }

    /**
     * On kline types, either saves the current scroll for a later restore or, if resetScrollOnExit
     * was set, schedules a scroll to the end.
     */
    private void onHistoryModeEnd() {
        isHistoryMode = false;
        if (!CommonConst.KlineTypes.isTimeline(klineType)) {
            if (!resetScrollOnExit) {
                restoreScrollPending = true;
                scrollToEndPending = false;
                savedScrollDistance = surfaceView.getSumDistanceX();
            } else {
                restoreScrollPending = false;
                scrollToEndPending = true;
            }
            resetScrollOnExit = false;
        }
    }

    private void loadWithDefaultPathOnUi(String data) {
        loadWithDefaultPath(data);
    }

    /**
     * Full kline data always renders fresh with keepPosition false. Partial data renders with
     * keepPosition true only after a valid render; before that it is ignored.
     */
    private void loadWithDefaultPath(String data) {
        if (StockDetailUtils.isFullKlineData(data)) {
            renderKlineData(data, false);
            return;
        }
        if (mIsKlineValidRender) {
            renderKlineData(data, true);
        }
    }

    /**
     * Ends any interval statistic and reloads data on the surface queue. The popup closes at once,
     * and 200ms later updateScrollEnabled restores scrolling and clears the statistic flag.
     */
    private void reloadChartOnSurface() {
        XGSurfaceView view = surfaceView;
        if (view != null) {
            view.queueNecessaryEvent(new Runnable() {
                @Override
                public void run() {
                    ChartsLib.getInstance().getNativeLib().endIntervalStatistic(chartId);
                    ChartsLib.getInstance().getNativeLib().reloadData(chartId);
                }
            });
            getStockInfoPopupWindow().dismiss();
            postDelayed(this::updateScrollEnabled, 200L);
        }
    }
    /**
     * Absolute scroll target that restoreScrollOffset jumps to.
     */
    private float cachedCost;
    /**
     * When true, type 0 skips the width fetch. It is set when switching to a non-minute type and
     * cleared when an intraday curve finishes loading.
     */
    private volatile boolean financialReady;

    /**
     * Thin wrapper over putOverlayStockConfig with the same arguments.
     */
    private void addOverlayStock(String overlayCounterId, ChartsQuoteConfig.OverlayStockModel overlayStock) {
        putOverlayStockConfig(overlayCounterId, overlayStock);
    }

    /**
     * Rebuilds the main chart from dataStr plus the cached extras, chip data, company activity and
     * order points; it does nothing until the surface is up.
     */
    private void renderChartData(String dataStr) {
        if (surfacePrepared) {
            surfaceView.enableScroll(isChartScrollable());
            surfaceView.enableScale(isChartScrollable());
            surfaceView.setEnableLeftRefresh(true);
            ConfigHolder configHolder = getDefaultConfigHolder();
            configHolder.uiConfig = getLBChartsUiConfig();
            configHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(iStockDetailInterface, mKlineTypeSelector, klineType, getCost(), chartConfig.getOverlays());
            configHolder.direction = 0;
            configHolder.chartData = dataStr;
            configHolder.klineExtraData = KLineDataCenter.getInstance().getSourceKlineExtra(counterId, klineType, adjustType, false);
            int status = iStockDetailInterface.getIBaseSecurityInfoProvide().getTradeStatus();
            configHolder.cyqData = KLineDataCenter.getInstance().getCYQSourceData(counterId, klineType, status);// 加载筹码数据
            // The company activity comes from the V3 milestone source or the older source,
            // matching the request made in refreshDataAndDisplay.
            if (FeatureFlags.INSTANCE.isMilestoneV3Enabled()) {
                configHolder.companyActivityData = JsonUtils.toJson(KLineDataCenter.getInstance().getMilestoneInfoV3(counterId, klineType, false));
            } else {
                configHolder.companyActivityData = JsonUtils.toJson(KLineDataCenter.getInstance().getKlineMilestoneInfo(counterId, klineType, false));
            }
            setOrderData(configHolder);
            configHolder.mConfigUpdateCallback = () -> applyChartConfig2();
            ChartsLib.getInstance().updateChart(configHolder);
        }
    }

    private void redrawOverlayCurve(String overlayCounterId, String data) {
        refreshTimeline(overlayCounterId, data);
    }

    /**
     * Builds the same holder as renderChartData but keeps it in pendingConfigHolder and records
     * the raw data for onKlineLoaded's validity check.
     */
    private void loadChartData2(String dataStr) {
        if (iStockDetailInterface == null) {
            LogUtils.info("OpenGLTag", "iStockDetailInterface null return mCounterId:" + counterId);
            return;
        }
        CurveTracker.INSTANCE.trackStep("curve_start", "k线开始加载", counterId, klineType);
        chartLoading = true;
        surfaceView.enableScroll(isChartScrollable());
        surfaceView.enableScale(isChartScrollable());
        surfaceView.setEnableLeftRefresh(true);
        ConfigHolder configHolder = getDefaultConfigHolder();
        configHolder.uiConfig = getLBChartsUiConfig();
        configHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(iStockDetailInterface, mKlineTypeSelector, klineType, getCost(), chartConfig.getOverlays());
        configHolder.direction = 0;
        configHolder.chartData = dataStr;
        this.klineRawData = dataStr;
        configHolder.klineExtraData = KLineDataCenter.getInstance().getSourceKlineExtra(counterId, klineType, adjustType, false);
        int status = iStockDetailInterface.getIBaseSecurityInfoProvide().getTradeStatus();
        configHolder.cyqData = KLineDataCenter.getInstance().getCYQSourceData(counterId, klineType, status);// 加载筹码数据

        if (FeatureFlags.INSTANCE.isMilestoneV3Enabled()) {
            configHolder.companyActivityData = JsonUtils.toJson(KLineDataCenter.getInstance().getMilestoneInfoV3(counterId, klineType, false));
        } else {
            configHolder.companyActivityData = JsonUtils.toJson(KLineDataCenter.getInstance().getKlineMilestoneInfo(counterId, klineType, false));
        }
        setOrderData(configHolder);

        // Stored first, so routeOverlayLoad can send it after onRenderInited when the surface is
        // not up yet.
        pendingConfigHolder = configHolder;
        if (surfacePrepared) {
            applyPendingChartConfig();
        }
    }

    private void onOverlayTimelineRefresh(String overlayCounterId, String data) {
        refreshOverlayTimeline(overlayCounterId, data);
    }

    /**
     * The holder stays after it is sent, so a later main-counter request in routeOverlayLoad sends
     * it again; onStop is what clears it.
     */
    private void applyPendingChartConfig() {
        if (pendingConfigHolder == null) {
            return;
        }
        this.chartUiConfig = pendingConfigHolder.uiConfig;
        pendingConfigHolder.mConfigUpdateCallback = () -> onKlineLoaded();
        ChartsLib.getInstance().updateChart(pendingConfigHolder);
    }

    private void redrawCurveOnSurface(String overlayCounterId, String data) {
        refreshTimeline(overlayCounterId, data);
    }

    /**
     * Does nothing before the surface exists; the read and update run on the surface queue.
     */
    private void postOverlayCurveToGlThread(String overlayCounterId) {
        if (surfaceView == null) {
            return;
        }
        surfaceView.queueEvent(() -> postLastDonePoint(overlayCounterId));
    }

    /**
     * Gate: timeline types or an unblocked fetch, and not type 0 once financialReady is set. When
     * content width, chart width or surface width is missing, it retries through
     * checkContentAndScroll.
     */
    private void fetchCharts() {
        if ((CommonConst.KlineTypes.isTimeline(klineType) || !contentFetchBlocked)
                && !(klineType == 0 && financialReady)) {
            int[] calcChartContentWidths = ChartsLib.getInstance().getChartSize(chartId);
            int contentWidthDP = calcChartContentWidths[0];
            LogUtils.info("OpenGLTag", "fetchCharts contentWidthDP is " + contentWidthDP + " chartViewWidth is " + chartContentWidth + " chartView.getWidth() is " + surfaceView.getWidth() + " mObtainNativeWidthRetryCount is " + chartState);
            //获取当前的X轴宽度
            if (contentWidthDP <= 0 || chartContentWidth <= 0 || surfaceView.getWidth() < 1) {
                // Delay ladder: tries 1 to 10 wait 1ms, 11 to 20 wait 5ms and 21 to 40 wait 50ms,
                // about 1060ms in all; after 40 tries it falls back to redrawWhenNotMinute.
                if (chartState < 40) {
                    chartState++;
                    int delay = 1;
                    if (chartState > 10) {
                        if (chartState <= 20) {
                            delay = 5;
                        } else {
                            delay = 50;
                        }
                    }
                    ThreadUtils.postDelayed(() -> checkContentAndScroll(), delay);
                } else {
                    redrawWhenNotMinute();
                }
            } else {
                // All sizes are known, so the chart scrolls to the newest content.
                scrollToSumDistance();
            }
        }
    }

    private void redrawCurveForCounter(String overlayCounterId, String data) {
        refreshTimeline(overlayCounterId, data);
    }

    private void updateMaskVisibility() {
        int status = iBaseSecurityInfoProvide.getTradeStatus();
        if (QuoteUtils.getMarket(counterId).equals("US") && status == 1005) {
            maskView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.GONE);
        }
    }

    /**
     * Tablets on Android 13 (API 33) or lower drain queued requests in a posted task instead of
     * inline in onRenderInited.
     */
    private boolean shouldUseLegacyRender() {
        return DeviceUtils.isPad() && Build.VERSION.SDK_INT <= 33;
    }

    private void refreshTimelineOverlayAlt(String overlayCounterId, String data) {
        refreshOverlayTimeline(overlayCounterId, data);
    }

    /**
     * The bitmaps are built on ThreadUtils.EXECUTOR and then uploaded on the surface queue in
     * prepareEventIcons.
     */
    private void loadEventIconsAsync(List<KlineMilestoneWithTimestamp> list) {
        ThreadUtils.EXECUTOR.execute(() -> prepareEventIcons(list));
    }

    private ConfigHolder getOverlayConfigHolder(String overlayCounterId) {
        return configHolderCache.get(overlayCounterId);
    }

    /**
     * The V3 counterpart of loadEventIconsAsync; onFinancialDataLoaded builds the bitmaps and
     * queues the upload.
     */
    private void loadMilestoneIconsAsync(FinancialDataResponse response) {
        ThreadUtils.EXECUTOR.execute(() -> onFinancialDataLoaded(response));
    }

    /**
     * Builds a new SimpleDateFormat on each call, since that class is not thread-safe; it uses the
     * default locale and the named time zone.
     */
    public static SimpleDateFormat createFormatter(String format, String timezone) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone(timezone));
        return sdf;
    }

    /**
     * With the surface ready, the data is routed at once. Otherwise non-empty data waits in the
     * single pendingParam slot and replaces any earlier request.
     */
    private void handleOverlayRequest(boolean standalone, String overlayCounterId, int type, String data) {
        if (standalone) {
            routeDataLoad(overlayCounterId, data);
            return;
        }
        if (!StringUtils.isEmpty(data)) {
            pendingParam = new OverlayParam(overlayCounterId, type, data);
        }
    }

    private void onKlineRefresh() {
        updateChartLayoutWidth();
    }

    /**
     * Adds the counter's curve to the main chart with addChart; it does nothing until the surface
     * and interface exist.
     */
    private void addOverlayCurve(String overlayCounterId, String overlayData) {
        if (!surfacePrepared || iStockDetailInterface == null) {
            return;
        }
        ConfigHolder configHolder = getDefaultOverlayConfigHolder();
        configHolder.uiConfig = getLBChartsUiConfig();
        configHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(iStockDetailInterface, mKlineTypeSelector, klineType, getCost(), chartConfig.getOverlays());
        configHolder.direction = 0;
        String overlayData2 = StockDetailUtils.buildOverlayChartData(overlayCounterId, overlayData, 1);
        configHolder.chartData = overlayData2;
        configHolder.mConfigUpdateCallback = () -> refreshChartConfig();
        ChartsLib.getInstance().addChart(configHolder);
    }

    /**
     * Timeline types are ignored. The load is dispatched at once; with the surface down and data
     * present, it is also queued so onRenderInited replays it.
     */
    private void queueOverlayRequest(String overlayCounterId, int type, String data) {
        if (!CommonConst.KlineTypes.isTimeline(type) && iStockDetailInterface != null) {
            dispatchInitialLoad(overlayCounterId, data);
            if (!surfacePrepared && !StringUtils.isEmpty(data)) {
                OverlayParam param = new OverlayParam(overlayCounterId, type, data);
                this.pendingParams.add(param);
            }
        }
    }

    /**
     * Sends either an empty shape object or the cached shapes for this counter and type, depending
     * on MarketConfig3.isShapeDrawEnabled, then redraws.
     */
    private void updateDrawShapes() {
        if (MarketConfig3.isShapeDrawEnabled()) {
            ChartsLib.getInstance().getNativeLib().setDrawShapeData(chartId, StockDetailUtils.toTradeSessionType(klineType, mKlineTypeSelector.getTradeSession()), 0, "{}");
        } else {
            ChartsLib.getInstance().getNativeLib().setDrawShapeData(chartId, StockDetailUtils.toTradeSessionType(klineType, mKlineTypeSelector.getTradeSession()), 0, KLineDataCenter.getInstance().getSourceDrawData(counterId, klineType));
        }
        ChartsLib.getInstance().invalidate(chartId);
        ChartsLib.getInstance().redraw(chartId);
    }

    /**
     * Builds an overlay holder from the overlay's curve data and caches it under the model's
     * counter_id; it is sent now when the surface is up, otherwise routeOverlayLoad sends it
     * later.
     */
    private void putOverlayStockConfig(String overlayCounterId, @NonNull ChartsQuoteConfig.OverlayStockModel overlayStock) {
        if (iStockDetailInterface == null || overlayStock == null) {
            return;
        }
        String currentOverlayCounterId = overlayStock.counter_id;
        ConfigHolder configHolder = getDefaultOverlayConfigHolder();
        configHolder.uiConfig = getLBChartsUiConfig();
        configHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(iStockDetailInterface, mKlineTypeSelector, klineType, getCost(), chartConfig.getOverlays());
        configHolder.direction = 0;
        String curveData = StockDetailUtils.getOverlayCurveData(overlayCounterId, overlayStock.counter_id);
        if (curveData == null) {
            curveData = "";
        }
        // Empty curve data stores nothing, so the holder is built again when that data next
        // arrives.
        if (!TextUtils.isEmpty(curveData)) {
            configHolder.chartData = curveData;
            this.configHolderCache.put(currentOverlayCounterId, configHolder);
            if (surfacePrepared) {
                applyOverlayConfig(currentOverlayCounterId);
            }
        }
    }

    /**
     * Applies an overlay push only when the overlay is registered, its source data exists and the
     * surface is up. The holder carries no chart data, only the quote config and push.
     */
    private void handleOverlayPushData(String pushCounterId, final int pushType, final String data, String lastDone) {
        LogUtils.debug("OpenGLTag", "handleOverlayCurvePushData counterId is " + pushCounterId + " lastDone is " + lastDone);
        ChartsQuoteConfig.OverlayStockModel overlayStock = StockDetailUtils.getOverlayStockModel(chartConfig.getOverlays(), pushCounterId);
        if (overlayStock == null || iStockDetailInterface == null || iBaseSecurityInfoProvide == null || TextUtils.isEmpty(KLineDataCenter.getInstance().getSourceData(pushCounterId, klineType, adjustType, mKlineTypeSelector.getTradeSession(), false)) || !surfacePrepared || !KLineDataCenter.getInstance().checkSourceDataExist(pushCounterId, klineType, adjustType, mKlineTypeSelector.getTradeSession(), false)) {
            return;
        }
        ConfigHolder configHolder = new ConfigHolder();
        configHolder.lbChartViewId = chartId;
        configHolder.chartDataType = 0;
        configHolder.mainDataType = StockDetailUtils.toChartType(klineType);
        configHolder.subDataType = StockDetailUtils.toTradeSessionType(klineType, mKlineTypeSelector.getTradeSession());
        configHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(iStockDetailInterface, mKlineTypeSelector, klineType, getCost(), chartConfig.getOverlays());
        // Push types that isNoPushType flags send only the quote config.
        if (!QuoteUtils.isNoPushType(pushType)) {
            configHolder.pushData = data;
        }
        configHolder.mConfigUpdateCallback = () -> refreshChartIfIdle();
        ChartsLib.getInstance().addChart(configHolder);
    }

    private void onCurveLoadFinished() {
        ChartsLib.getInstance().getNativeLib().updateConfig(chartId);
        ChartsLib.getInstance().invalidate(chartId);
        ChartsLib.getInstance().redraw(chartId);
        if (mStockDetailDrawOperationBar != null) {
            mStockDetailDrawOperationBar.setKlineType(klineType);
        }
        chartLoading = false;
        CurveTracker.INSTANCE.trackStep("curve_start", "五日完成加载", counterId, klineType);
        CurveTracker.INSTANCE.stop("curve_start");
    }

    /**
     * Its callback rebuilds the native charts with buildAndUpdateXGCharts before redrawing, which
     * the main-chart callbacks do not do.
     */
    private void applyOverlayConfig(String overlayCounterId) {
        if (configHolderCache != null) {
            ConfigHolder subHolder = getOverlayConfigHolder(overlayCounterId);
            if (subHolder != null) {
                subHolder.mConfigUpdateCallback = new ConfigUpdateCallback() {
                    @Override
                    public void onConfigUpdate() {
                        ChartsLib.getInstance().getNativeLib().updateConfig(accessChartId(StockDetailLbMinuteKlineViewOpenGL.this));
                        ChartsLib.getInstance().getNativeLib().buildAndUpdateXGCharts(accessChartId(StockDetailLbMinuteKlineViewOpenGL.this));
                        ChartsLib.getInstance().redraw(accessChartId(StockDetailLbMinuteKlineViewOpenGL.this));
                    }
                };
                ChartsLib.getInstance().updateChart(subHolder);
            }
        }
    }

    /**
     * Applies a quote push for the main counter when its source data exists. The chart update also
     * needs the surface, and it finishes in onKlineDrawUpdate, which moves the bar and the
     * last-price dot.
     */
    private void handleMainPushData(String pushCounterId, int pushType, final String data, String lastDone) {
        if (pushCounterId == null || !pushCounterId.equals(this.counterId)) {
            return;
        }
        LogUtils.debug("OpenGLTag", "handlePushData counterId is " + pushCounterId + " lastDone is " + lastDone);
        if (iStockDetailInterface == null || iBaseSecurityInfoProvide == null || !TextUtils.equals(counterId, pushCounterId) || TextUtils.isEmpty(KLineDataCenter.getInstance().getSourceData(counterId, klineType, adjustType, mKlineTypeSelector.getTradeSession(), false))) {
            return;
        }
        if (surfacePrepared && KLineDataCenter.getInstance().checkSourceDataExist(counterId, klineType, adjustType, mKlineTypeSelector.getTradeSession(), false)) {
            ConfigHolder configHolder = new ConfigHolder();
            configHolder.lbChartViewId = chartId;
            configHolder.chartDataType = 0;
            configHolder.mainDataType = StockDetailUtils.toChartType(klineType);
            configHolder.subDataType = StockDetailUtils.toTradeSessionType(klineType, mKlineTypeSelector.getTradeSession());
            configHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(iStockDetailInterface, mKlineTypeSelector, klineType, getCost(), chartConfig.getOverlays());
            if (!QuoteUtils.isNoPushType(pushType)) {
                configHolder.pushData = data;
            }
            configHolder.mConfigUpdateCallback = () -> onKlineDrawUpdate(pushType, lastDone);
            ChartsLib.getInstance().addChart(configHolder);
        }
        // The trade list data updates whenever the push passes the checks above, even while the
        // surface is down.
        updateTransactionViewModels();
        mKlineTypeSelector.updateVASelectorColor();
    }

    /**
     * Used for pushes; it runs outside the config-update callbacks.
     */
    private void redrawChart() {
        ChartsLib.getInstance().updateChart(chartId);
        ChartsLib.getInstance().drawChart(chartId);
    }

    /**
     * Adds an overlay intraday curve and finishes by resetting and re-rendering the chart; without
     * the surface it only logs.
     */
    private void refreshOverlayTimeline(String overlayCounterId, String data) {
        if (surfacePrepared && iStockDetailInterface != null) {
            if (surfaceView == null) {
                return;
            }
            ConfigHolder configHolder = getDefaultOverlayConfigHolder();
            configHolder.uiConfig = getLBChartsUiConfig();
            configHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(iStockDetailInterface, mKlineTypeSelector, klineType, getCost(), chartConfig.getOverlays());
            configHolder.direction = 0;
            String overlayData = StockDetailUtils.buildOverlayChartData(data, overlayCounterId, 1);
            configHolder.chartData = overlayData;
            configHolder.mConfigUpdateCallback = () -> resetChart();
            ChartsLib.getInstance().addChart(configHolder);
        } else {
            StockDetailLog.of("TimeLineBiz", overlayCounterId).e("curveMonitor refreshOverlayTimeline isSurfacePrepared is false counterId is " + overlayCounterId);
        }
    }

    /**
     * Cost of the held position, or 0 when holding info is hidden or nothing is held.
     */
    private float getCost() {
        float cost = 0;
        if (shouldShowHoldingInfo()) {
            StockHold hold = wealthService.findWealthStock(counterId);
            if (hold != null) {
                cost = NumberUtils2.toFloat(hold.getCost());
            } else {
                return 0;
            }
        }
        return cost;
    }

    /**
     * A new holder for each call, set up with the current type, trade session and chartId.
     */
    private ConfigHolder getDefaultConfigHolder() {
        ConfigHolder configHolder = StockDetailUtils.createConfigHolder(klineType, mKlineTypeSelector.getTradeSession(), chartId);
        return configHolder;
    }

    private ConfigHolder getDefaultOverlayConfigHolder() {
        return StockDetailUtils.createOverlayConfigHolder(klineType, mKlineTypeSelector.getTradeSession(), chartId);
    }

    /**
     * The pixel fields chartContentWidth and chartHeightBase are passed in dp.
     */
    private ChartsUIConfig getLBChartsUiConfig() {
        return StockDetailUtils.buildUiConfig(DensityUtils.px2dp(chartContentWidth), DensityUtils.px2dp(chartHeightBase),
                getContext().getResources().getDisplayMetrics().density, counterId, chartScale, accountService,
                false, adjustType, shouldShowHoldingInfo(), klineType, iStockDetailInterface,
                MarketConfig.getInstance().isShowAfterHours(), true, shareViewModel.isTradesOpen());
    }
    /**
     * Read from MarketConfig at the end of loadData; it gates the data refresh in
     * applyKlineAndIndicator and the handling of the indicator close action.
     */
    private boolean auxiliaryEnabled = false;

    /**
     * Created lazily. Its dismiss listener re-enables the trade list, clears the deal point,
     * removes the company action view and resets lastChartKey, so the next statistic key is not
     * tracked as an edge move.
     */
    private KlineHighlightPopWindow getStockInfoPopupWindow() {
        if (stockInfoPopupWindow == null) {
            stockInfoPopupWindow = new KlineHighlightPopWindow(getContext(), iStockDetailInterface);
            stockInfoPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (lvTransaction != null) {
                        lvTransaction.setEnabled(true);
                    }
                    StockDetailLbMinuteKlineViewOpenGL view = StockDetailLbMinuteKlineViewOpenGL.this;
                    view.refreshDealPoint(null, accessKlineType(view));

                    if (accessCompanyActionView(view) != null) {
                        llChartContainer.removeView(accessCompanyActionView(view));
                    }
                    lastChartKey = "";
                }
            });
        }
        return stockInfoPopupWindow;
    }

    /**
     * Space from the divider's top to the screen bottom plus 37dp, e.g. screen 2400 and divider at
     * 1500 at density 3 give 900 + 111 = 1011px.
     */
    private float getToastBottomMargin() {
        int[] location = new int[2];
        divider.getLocationOnScreen(location);
        return DensityUtils.getScreenHeight(getContext()) - location[1] + DensityUtils.dp2px(37.0F);
    }

    private Vibrator getVibrator() {
        return (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Callback for renderChartData: it re-reads and refreshes the config, then refreshes the chart
     * on the surface queue.
     */
    private void applyChartConfig2() {
        ChartsLib.getInstance().getNativeLib().updateConfig(chartId);
        ChartsLib.getInstance().refreshConfig(chartId);
        if (surfaceView != null) {
            surfaceView.queueEvent(StockDetailLbMinuteKlineViewOpenGL.this::refreshChart);
        }
    }

    /**
     * The type is set first because syncTradeSessionState reloads trades with it. Data is
     * requested again only when auxiliary charts are enabled.
     */
    private void applyKlineAndIndicator(int newKlineType, int newAdjustType) {
        klineType = newKlineType;
        syncTradeSessionState();
        chartConfig.setKlineType(klineType);
        chartScale = MarketConfig.getInstance().getChartScale(klineType);
        adjustType = newAdjustType;
        chartConfig.setAdjustType(newAdjustType);
        if (auxiliaryEnabled) {
            refreshDataAndDisplay(klineType);
        }
    }

    /**
     * Logs receipt, then routes the data now or, with the surface down, keeps it in pendingParam
     * as a MinuteDataParam.
     */
    private void onTimelineDataReceived(boolean isCurrentPage, String counterID, int chartScale, String chartData) {
        if (!StringUtils.isEmpty(chartData)) {
            CurveTracker.INSTANCE.trackStep("curve_start", "收到分时数据", counterId, klineType);
        }
        if (isCurrentPage) {
            dispatchDataRequest(counterID, chartData);
        } else if (!StringUtils.isEmpty(chartData)) {
            pendingParam = new MinuteDataParam(counterID, chartScale, chartData);
        }
    }

    /**
     * 回调完成后，根据校验状态刷新图表
     */
    private void onKlineLoaded() {
        // 触发更新图表 config 信息
        ChartsLib.getInstance().getNativeLib().updateConfig(chartId);
        ChartsLib.getInstance().refreshConfig(chartId);
        if (surfaceView != null) {
            // The load counts as finished only when the raw kline string is valid. Then
            // chartInvalid, initialized, or neither picks the follow-up; invalid data just
            // renders.
            boolean klineUpdated = StockDetailUtils.isKlineDataValid(klineRawData);
            if (klineUpdated) {
                CurveTracker curveLogManager = CurveTracker.INSTANCE;
                curveLogManager.trackStep("curve_start", "k线完成加载", counterId, klineType);
                curveLogManager.stop("curve_start");
            }
            if (klineUpdated) {
                if (chartInvalid) {
                    restoreScrollOffset();
                    chartInvalid = false;
                    initialized = false;
                    ChartsLib.getInstance().requestRender(chartId);
                } else if (initialized) {
                    contentFetchBlocked = false;
                    handleChartReady();
                    chartInvalid = false;
                    initialized = false;
                } else {
                    ChartsLib.getInstance().requestRender(chartId);
                }
            } else {
                ChartsLib.getInstance().requestRender(chartId);
            }

            if (mStockDetailDrawOperationBar != null) {
                mStockDetailDrawOperationBar.setKlineType(klineType);
            }
            chartLoading = false;
            // Lets loadWithDefaultPath accept partial kline data from now on.
            mIsKlineValidRender = true;
        }
    }

    /**
     * Loads the main intraday curve with loadChart; it finishes in onMinuteCurveLoaded. It logs
     * and returns without the surface, the interface or the view.
     */
    private void refreshTimeline(final String counterID, final String chartData) {
        StockDetailLog.of("TimeLineBiz", counterID)
                .d(CurveEvent.Step.START_REFRESH_CURVE);
        if (!surfacePrepared || iStockDetailInterface == null) {
            StockDetailLog.of("TimeLineBiz", counterID)
                    .e("curveMonitor refreshTimeline isSurfacePrepared is false counterId is " + counterID);
            return;
        }
        if (surfaceView == null) {
            StockDetailLog.of("TimeLineBiz", counterID)
                    .e("curveLog refreshTimeline chartView null error");
            return;
        }
        CurveTracker.INSTANCE.trackStep("curve_start", "分时开始加载", counterId, klineType);
        chartLoading = true;
        surfaceView.enableScroll(isChartScrollable());
        surfaceView.enableScale(isChartScrollable());
        // Intraday curves do not load more data from the left.
        surfaceView.setEnableLeftRefresh(false);
        final ConfigHolder configHolder = getDefaultConfigHolder();
        configHolder.uiConfig = getLBChartsUiConfig();
        configHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(
                iStockDetailInterface, mKlineTypeSelector, klineType, getCost(), chartConfig.getOverlays());
        configHolder.direction = 0;
        configHolder.chartData = chartData;
        setOrderData(configHolder);
        this.chartUiConfig = configHolder.uiConfig;
        configHolder.mConfigUpdateCallback = StockDetailLbMinuteKlineViewOpenGL.this::onMinuteCurveLoaded;
        if (chartData != null && chartData.length() > 0) {
            StockDetailLog.of("TimeLineBiz", counterID)
                    .d(CurveEvent.Step.DO_UPDATE_CURVE);
        }
        ChartsLib.getInstance().loadChart(configHolder);
    }

    /**
     * Fallback after 40 failed width tries: kline types still render, timeline types do nothing.
     */
    private void redrawWhenNotMinute() {
        if (!CommonConst.KlineTypes.isTimeline(klineType)) {
            ChartsLib.getInstance().requestRender(chartId);
        }
    }

    /**
     * 更新最新价坐标点
     *
     * @param lastDonePointArr
     * @param lastDone
     */
    private void updateLastDonePoint(final float[] lastDonePointArr, final String lastDone) {
        // Coordinates come from the native side in dp; zero or negative values mean there is no
        // point, so the dot stays where it is.
        if (lastDonePointArr[0] <= 0
                || lastDonePointArr[1] <= 0
                || timeLastDoneShrinkView == null
                || iStockDetailInterface == null
                || iBaseSecurityInfoProvide == null) {
            return;
        }

        // The dot is coloured from the last price against the previous close.
        timeLastDoneShrinkView.setLastClose(NumberUtils2.toDouble(lastDone), NumberUtils2.toDouble(iBaseSecurityInfoProvide.getPreClose()));
        timeLastDoneShrinkView.setLastDonePoint(new PointF(
                DensityUtils.dp2px(lastDonePointArr[0]),
                DensityUtils.dp2px(lastDonePointArr[1])));
    }

    /**
     * Hides the hint when there is no record being built, total_control_points is -1, or the
     * toolbar is gone. A finished record shows the finish text for 1500ms and clears the native
     * record; a record in progress shows its step.
     */
    private void updateDrawHint(DrawConfigInfo drawConfigInfo) {
        if (toastView != null && mStockDetailDrawOperationBar != null && drawConfigInfo != null) {
            Record record = drawConfigInfo.creating_record;
            if (record == null || record.total_control_points == -1 || mStockDetailDrawOperationBar.getVisibility() == View.GONE) {
                toastView.setVisibility(View.GONE);
                return;
            }

            toastView.setVisibility(View.VISIBLE);
            if (record.finished) {
                // 绘制完成
                drawStepText.setVisibility(View.GONE);
                drawTitleText.setText(R.string.stock_detail_draw_finish);
                ThreadUtils.runOnUiDelayed(this::hideToastView, 1500L);
                ChartsLib.getInstance().getNativeLib().drawClearCompleteCreateRecord(chartId);
            } else {
                if (drawConfigInfo.is_creating_mode) {
                    drawStepText.setVisibility(View.VISIBLE);
                    // The step text gets total points, current step and total points, in that
                    // order.
                    drawTitleText.setText(getContext().getString(R.string.stock_detail_draw, getContext().getString(DrawHelper.getDrawType(record.shape_type).getTitleResID())));
                    drawStepText.setText(getContext().getString(R.string.stock_detail_draw_step_info,
                            record.total_control_points, record.current_step, record.total_control_points));
                } else {
                    toastView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 分时下更新最新价坐标点
     *
     * @param lastDone
     */
    private void postLastDonePoint(final String lastDone) {
        // The point is read on the surface queue. Halted counters and non-timeline types stop
        // before the UI update is posted.
        float[] lastDonePointArr = ChartsLib.getInstance().getNativeLib().getCurrentLastPoint(chartId);
        if (iBaseSecurityInfoProvide == null
                || QuoteUtils.isHalted(iBaseSecurityInfoProvide.getTradeStatus())
                || !CommonConst.KlineTypes.isTimeline(klineType)) {
            return;
        }

        ThreadUtils.runOnUi(() -> updateLastDonePoint(lastDonePointArr, lastDone));
    }

    /**
     * Copies the latest prices into the index entry and pre-close maps of both view models, keyed
     * by the interface's counter id.
     */
    private void updateTransactionViewModels() {
        if (iStockDetailInterface != null && iBaseSecurityInfoProvide != null) {
            String lastDone = iBaseSecurityInfoProvide.getLastDone();
            String preclose = iBaseSecurityInfoProvide.getPreClose();
            String counterId = iStockDetailInterface.getCounterId();
            String extend_last_done = "";
            String extend_preclose = "";
            if (iStockDetailInterface.getOptionDetail() != null && iStockDetailInterface.getOptionDetail().getExtendQuote() != null) {
                extend_last_done = iStockDetailInterface.getOptionDetail().getExtendQuote().getLastDone();
            }
            if (iStockDetailInterface.getOptionDetail() != null && iStockDetailInterface.getOptionDetail().getExtendQuote() != null) {
                extend_preclose = iStockDetailInterface.getOptionDetail().getExtendQuote().getPrevClose();
            }
            // Change amount is last price minus pre-close; e.g. 10.5 and 10 give 0.5 and a rate of
            // 0.5 / 10 = 0.05 before formatting.
            double change_amount = NumberUtils.subtract(lastDone, preclose);
            StockIndexData stockIndexData = new StockIndexData();
            if (transactionViewModel != null && transactionViewModel.stockIndexDataMap != null && transactionViewModel.stockIndexDataMap.get(counterId) != null) {
                stockIndexData = transactionViewModel.stockIndexDataMap.get(counterId).getValue();
            }
            if (stockIndexData != null) {
                stockIndexData.setExtendQuoteLastdone(extend_last_done);
                stockIndexData.setExtendQuotePreclose(extend_preclose);
                stockIndexData.setLastDone(lastDone);
                stockIndexData.setTradeStatus(iBaseSecurityInfoProvide.getTradeStatus());
                stockIndexData.setCounterId(this.counterId);
                stockIndexData.setPreClose(iBaseSecurityInfoProvide.getPreClose());
                if (iStockDetailInterface.getStockDetail() != null) {
                    stockIndexData.setPretrade_close(iStockDetailInterface.getStockDetail().getPretrade_close());
                    stockIndexData.setMarketLastDone(iStockDetailInterface.getStockDetail().getMarket_price());
                    if (iStockDetailInterface.getStockDetail().overnight_price != null) {
                        stockIndexData.setOvernightLastDone(iStockDetailInterface.getStockDetail().overnight_price.last_done,
                                iStockDetailInterface.getStockDetail().overnight_price.prev_close);
                    }
                }
            }
            // The pre-close is filled only while the stored value is empty.
            if (transactionViewModel.preCloseMap != null && transactionViewModel.preCloseMap.get(counterId) != null
                    && TextUtils.isEmpty(transactionViewModel.preCloseMap.get(counterId).getValue())) {
                transactionViewModel.preCloseMap.get(counterId).setValue(preclose);
            }
            if (usBeforeAfterViewModel.preCloseMap != null && usBeforeAfterViewModel.preCloseMap.get(counterId) != null
                    && TextUtils.isEmpty(usBeforeAfterViewModel.preCloseMap.get(counterId).getValue())) {
                usBeforeAfterViewModel.preCloseMap.get(counterId).setValue(preclose);
            }
            if (stockIndexData != null) {
                stockIndexData.setChangeAmount(change_amount);
                stockIndexData.setChangeRate(QuoteUtils.formatChangeRate(NumberUtils.divide(String.valueOf(change_amount), preclose)));
            }
            // The entry is written back only when the map already holds one for the counter.
            if (transactionViewModel.stockIndexDataMap.get(counterId) != null) {
                transactionViewModel.stockIndexDataMap.get(counterId).setValue(stockIndexData);
            }
        }
    }

    private void dismissStockInfoPopup() {
        if (getStockInfoPopupWindow() != null && getStockInfoPopupWindow().isShowing()) {
            getStockInfoPopupWindow().hideAll();
            highLightInfo = null;
        }
    }

    /**
     * Uploads each known event icon under its fixed id at 13 by 13 and renders after every entry;
     * unknown keys still trigger a render.
     */
    private void drawEventIcons(Map mBitmaps) {
        try {
            boolean hasBitmap = false;
            for (Object o : mBitmaps.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (((String) entry.getKey()).equals("Split")) {
                    ChartsLib.getInstance().setIconBitmap(chartId, 10042, (Bitmap) entry.getValue(), 13, 13);
                } else if (((String) entry.getKey()).equals("Report")) {
                    ChartsLib.getInstance().setIconBitmap(chartId, 10041, (Bitmap) entry.getValue(), 13, 13);
                } else if (((String) entry.getKey()).equals("Dividend")) {
                    ChartsLib.getInstance().setIconBitmap(chartId, 10040, (Bitmap) entry.getValue(), 13, 13);
                } else if (((String) entry.getKey()).equals("ReverseSplit")) {
                    ChartsLib.getInstance().setIconBitmap(chartId, 10043, (Bitmap) entry.getValue(), 13, 13);
                }
                ChartsLib.getInstance().requestRender(chartId);
                hasBitmap = true;
            }
            // An empty map still renders once.
            if (!hasBitmap) {
                ChartsLib.getInstance().requestRender(chartId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新右侧成交栏的数据
     */
    private void refreshTransactionList() {
        // Needs both interfaces; it binds the list to counterId and the session, then shows it
        // only when sub-markets support trades.
        if (iStockDetailInterface == null || iBaseSecurityInfoProvide == null) {
            return;
        }
        boolean hasSubMarket = hasSubMarketSupport();
        initTransactionAnimateCallback();
        lvTransaction.setCounterId(counterId, getLifecycleOwner(), 1, mKlineTypeSelector.getTradeSession());
        setLvTransactionVisibility(hasSubMarket ? View.VISIBLE : View.GONE);
    }

    private void hideMilestoneHighlight() {
        mMilestoneHighlightView.setVisibility(View.GONE);
    }

    /**
     * Runs on the executor; if loadIcons is interrupted, nothing is queued.
     */
    private void prepareEventIcons(List icons) {
        try {
            Map map = IconBitmapUtils.loadIcons(icons, getContext());
            final Map bitmaps = map;
            surfaceView.queueEvent(() -> {
                drawEventIcons(bitmaps);
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * After a return from the background, a shown history timeline asks listeners to reload
     * through a ReloadEvent.
     */
    private void postHistoryTimelineEvent() {
        if (surfaceView != null && surfaceView.isShowHistoryTimeline()) {
            ThreadUtils.runOnUi(new Runnable() {
                @Override
                public void run() {
                    ReloadEvent reloadEvent = new ReloadEvent();
                    reloadEvent.reload = true;
                    EventBus.getDefault().post(reloadEvent);
                }
            });
        }
    }

    /**
     * Returns before the counter id is set when the interface is missing, leaving counterId null.
     */
    private void initChartComponent() {
        if (iStockDetailInterface ==null){
            return;
        }
        CurveTracker.INSTANCE.trackStep("curve_start", "图表组件初始化", counterId, klineType);
        counterId = iStockDetailInterface.getCounterId();
        chartConfig.setCounterId(counterId);
        timeLastDoneShrinkView.initColor(iStockDetailInterface.isVAHK());
        klineType = KlineTypeStore.getKlineType(counterId);
        // Falls back to type 0 when the stored type is not supported for this counter.
        if (!MarketConfig.getInstance().isKlineTypeSupported(counterId, klineType)){
            klineType = 0;
        }
        chartConfig.setKlineType(klineType);
        chartScale = MarketConfig.getInstance().getChartScale(klineType);
        adjustType = MarketConfig.getInstance().getAdjustType();
        chartConfig.setAdjustType(adjustType);
        // From here on, KLineDataCenter calls this view's IKlineDataWatcher methods; unbindWs
        // unregisters it.
        KLineDataCenter.getInstance().registerIKlineDataWatcher(this);
    }

    /**
     * 按成交栏是否显示调整图表及指标栏宽度
     */
    private void updateChartLayoutWidth() {
        // Container width is the selector width minus 32dp, less the trade list's width plus 2dp
        // when trades are open and supported. E.g. 1080 minus 96 gives 984; with a 300px
        // transaction_width at density 3 the container gets 678.
        if (iStockDetailInterface == null
                || llChartContainer == null
                || (CommonConst.KlineTypes.isTimeline(klineType) && mMinuteTechIndicatorSelectorView == null)
                || (CommonConst.KlineTypes.isKline(klineType) && mTechIndicatorSelectorView == null)) {
            return;
        }

        int transPadding = 0;
        if (shareViewModel.isTradesOpen()) {
            transPadding = (int) getResources().getDimension(R.dimen.transaction_width) + DensityUtils.dp2px(2.0F);
        }
        if (!hasSubMarketSupport()) {
            transPadding = 0;
        }

        chartWidth = ((View) mKlineTypeSelector).getMeasuredWidth() - DensityUtils.dp2px(32.0F);
        ViewGroup.LayoutParams layoutParams = llChartContainer.getLayoutParams();
        layoutParams.width = chartWidth - transPadding;
        // A width change on kline types marks the next kline load for a fetch-and-scroll.
        if (lastChartWidth > 0 && layoutParams.width != lastChartWidth && CommonConst.KlineTypes.isKline(klineType)) {
            initialized = true;
            chartInvalid = false;
        }
        if (layoutParams.width > 0) {
            lastChartWidth = layoutParams.width;
        }
        llChartContainer.setLayoutParams(layoutParams);
        // The visible indicator bar takes the container's width.
        if (CommonConst.KlineTypes.isTimeline(klineType)) {
            if (mMinuteTechIndicatorSelectorView != null) {
                ViewGroup.LayoutParams indicatorLayoutParams = mMinuteTechIndicatorSelectorView.getLayoutParams();
                indicatorLayoutParams.width = layoutParams.width;
                mMinuteTechIndicatorSelectorView.setLayoutParams(indicatorLayoutParams);
            }
        }
        if (!CommonConst.KlineTypes.isTimeline(klineType) && mTechIndicatorSelectorView != null) {
            ViewGroup.LayoutParams indicatorLayoutParams = mTechIndicatorSelectorView.getLayoutParams();
            indicatorLayoutParams.width = layoutParams.width;
            mTechIndicatorSelectorView.setLayoutParams(indicatorLayoutParams);
        }
    }
    /**
     * Initial sizes before the surface reports its own: width is the screen minus 32dp, e.g. 1080
     * - 96 = 984px.
     */
    private void initChartDimensions() {
        auxiliaryChartHeight = getResources().getDimension(R.dimen.auxiliary_chart_height);
        chartContentWidth = chartWidth = (int) (DensityUtils.getScreenWidth(getContext())
                - DensityCompat.dp2px(getContext(), 32.0F));
        chartHeight2 = DensityUtils.dp2px(128.0F);
    }
    /**
     * Set when the kline or restoration type changes. The next history-timeline long press then
     * informs the quote fragment and posts its TimeLineEvent 100ms later, and the flag is cleared.
     */
    private boolean drawModeReady;
    private int previousKlineType;
    private boolean pendingRefresh;

    /**
     * How long scroll and scale stay off after a programmatic jump, so a gesture cannot interrupt
     * it.
     */
    private static final long HISTORY_JUMP_DELAY_MS = 100;

    /**
     * Static accessors that the anonymous classes and callbacks below use to reach the outer
     * instance's fields.
     */
    static XGSurfaceView accessSurfaceView(StockDetailLbMinuteKlineViewOpenGL view) {
        return view.surfaceView;
    }

    static float accessChartHeightBase(StockDetailLbMinuteKlineViewOpenGL view) {
        return view.chartHeightBase;
    }

    static float accessChartContentWidth(StockDetailLbMinuteKlineViewOpenGL view) {
        return view.chartContentWidth;
    }

    static CompanyActionView accessCompanyActionView(StockDetailLbMinuteKlineViewOpenGL view) {
        return view.companyActionView;
    }

    static ChartsUIConfig accessChartUiConfig(StockDetailLbMinuteKlineViewOpenGL view) {
        return view.chartUiConfig;
    }

    static int accessChartId(StockDetailLbMinuteKlineViewOpenGL view) {
        return view.chartId;
    }

    static String accessCounterId(StockDetailLbMinuteKlineViewOpenGL view) {
        return view.counterId;
    }

    static int accessKlineType(StockDetailLbMinuteKlineViewOpenGL view) {
        return view.klineType;
    }

    static KlineHighlightPopWindow getStockInfoPopup(StockDetailLbMinuteKlineViewOpenGL view) {
        return view.getStockInfoPopupWindow();
    }

    /** The surface is up: what came before it (a request, milestones, financial data) is drawn now. */
    private void afterRenderInited() {
        consumePendingRequest();
        flushPendingMilestones();
        flushPendingFinancialData();
    }

    /**
     * chartViewHeight and chartHeightBase both take the surface height.
     */
    private void resizeChart(int width, int height) {
        updateChartSize(width, height);
        chartViewHeight = height;
        chartHeightBase = height;
    }

    /** The intraday curve is drawn: the last price's dot follows it. */
    private void afterMinuteRender(String counterId, String data) {
        if (surfaceView != null && iBaseSecurityInfoProvide != null) {
            String lastDone = iBaseSecurityInfoProvide.getLastDone();
            surfaceView.queueEvent(() -> postLastDonePoint(lastDone));
        }
    }

    /**
     * Turns off the statistic on both the view and the native chart and closes the popup.
     */
    private void clearIntervalStatistic() {
        surfaceView.setIntervalStatic(false);
        ChartsLib.getInstance().getNativeLib().endIntervalStatistic(chartId);
        dismissStockInfoPopup();
    }

    /** An overlaid stock's label was tapped: its colour frames are drawn. */
    private void handleColorFrameEvent(LbChartClickEvent event) {
        JSONObject object = JSON.parseObject(event.data);
        chartConfig.drawFrames(object.getJSONArray("frame"), object.getString("counter_id"), object.getString("color"), llChartContainer, getContext());
    }

    /**
     * Closes both the crosshair popup and the milestone view.
     */
    private void hideNavigationView() {
        dismissStockInfoPopup();
        hideMilestoneHighlight();
    }

    /** A push is in the chart: the latest bar and the last price's dot follow it. */
    private void onKlineDrawUpdate(int pushType, String lastDone) {
        onKlinePushUpdate(pushType, counterId);
        postOverlayCurveToGlThread(lastDone);
    }

    /** A long press on a past day: that day's timeline shows from the pressed x. */
    private void onLongPressStart2(LbChartClickEvent event) {
        surfaceView.setShowHistoryTimeline(true);
        JSONObject object = JSON.parseObject(event.data);
        surfaceView.longPressStart(DensityCompat.dp2px(getContext(), object.getFloatValue("x")), 0.0F);
        surfaceView.requestRender();
    }

    private void refreshDrawOperationBar() {
        if (mStockDetailDrawOperationBar != null) {
            mStockDetailDrawOperationBar.setKlineType(klineType);
        }
    }

    /**
     * Passes this view as the listener for the release.
     */
    private void releaseChartHolder() {
        ChartsLib.getInstance().release(chartId, this);
    }

    /**
     * Lets the next kline data be treated as a fresh load.
     */
    private void resetChartState() {
        chartLoading = false;
        mIsKlineValidRender = false;
        klineRawData = "";
    }

    /** The member's cost line shows when the setting is on and the member holds the stock. */
    private boolean shouldShowHoldingInfo() {
        return MarketConfig.getInstance().isCostLineEnabled() && wealthService != null
                && wealthService.findWealthStock(counterId) != null;
    }

    /**
     * Kline types show the kline indicator bar.
     */
    private void showKlineViews() {
        setTechIndicatorSelectorViewVisibility(View.VISIBLE);
        setMinuteTechIndicatorSelectorViewVisibility(View.GONE);
    }

    /**
     * Intraday and five-day types show the intraday indicator bar.
     */
    private void showMinuteViews() {
        setTechIndicatorSelectorViewVisibility(View.GONE);
        setMinuteTechIndicatorSelectorViewVisibility(View.VISIBLE);
    }

    // 按里程碑类型设置图标，无图标时也刷新一次
    private void refreshMilestoneIcons(Map map) {
        try {
            Iterator iterator = map.entrySet().iterator();
            boolean refreshed = false;
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (((String) entry.getKey()).equals("FinancialReport")) {
                    LogUtils.d("OpenGLTag", "newAction refreshMineIcon MILESTONE_REPORT");
                    // Each known milestone key goes to its own icon id at 13 by 13; after every
                    // entry a render is requested.
                    ChartsLib.getInstance().setMilestoneIcon(chartId, 10045, (Bitmap) entry.getValue(), 13, 13);
                } else if (((String) entry.getKey()).equals("DividendExDate")) {
                    LogUtils.d("OpenGLTag", "newAction refreshMineIcon MILESTONE_SHARE");
                    ChartsLib.getInstance().setMilestoneIcon(chartId, 10044, (Bitmap) entry.getValue(), 13, 13);
                } else if (((String) entry.getKey()).equals("StockSplit")) {
                    LogUtils.d("OpenGLTag", "newAction refreshMineIcon MILESTONE_SPLIT");
                    ChartsLib.getInstance().setMilestoneIcon(chartId, 10046, (Bitmap) entry.getValue(), 13, 13);
                } else if (((String) entry.getKey()).equals("ReverseStockSplit")) {
                    LogUtils.d("OpenGLTag", "newAction refreshMineIcon MILESTONE_REVERSE");
                    ChartsLib.getInstance().setMilestoneIcon(chartId, 10047, (Bitmap) entry.getValue(), 13, 13);
                } else if (((String) entry.getKey()).equals("V3Total")) {
                    LogUtils.d("OpenGLTag", "newAction refreshMineIcon MILESTONE_TOTAL");
                    ChartsLib.getInstance().setMilestoneIcon(chartId, 10048, (Bitmap) entry.getValue(), 13, 13);
                }
                ChartsLib.getInstance().requestRender(chartId);
                refreshed = true;
            }
            if (!refreshed) {
                ChartsLib.getInstance().requestRender(chartId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the executor; the icon upload is queued on the surface only when bitmaps were built.
     */
    private void onFinancialDataLoaded(FinancialDataResponse response) {
        try {
            Map map = StockDetailUtils.buildMilestoneIcons(response, getContext());
            if (map != null) {
                surfaceView.queueEvent(() -> refreshMilestoneIcons(map));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // 设置中间区域1
    private void setTechIndicatorSelectorViewVisibility(int visibility) {
        mTechIndicatorSelectorView.setVisibility(visibility);
    }

    // 设置中间区域2
    private void setMinuteTechIndicatorSelectorViewVisibility(int visibility) {
        mMinuteTechIndicatorSelectorView.setVisibility(visibility);
    }

    // 设置交易流水
    private void setLvTransactionVisibility(int visibility) {
        // Sets the list's type before its visibility, then recomputes the container width.
        lvTransaction.setKlineType(klineType);
        lvTransaction.setVisibility(visibility);
        updateChartLayoutWidth();
    }

    /**
     * Order points are sent only when the setting is on and trading is unlocked or the account is
     * a trade account; otherwise orderData stays as the holder was created.
     */
    private void setOrderData(ConfigHolder configHolder) {
        if (MarketConfig.getInstance().isOrderPointEnabled()) {
            if (tradeService.isTradeLocked() || accountService.isTradeAccount()) {
                configHolder.orderData = JsonUtils.toJson(KLineDataCenter.getInstance().getOrderPoints(counterId, klineType));
            }
        }
    }

    /**
     * Night mode is set before the surface is created for chartId.
     */
    private void initChartView(Context context) {
        ChartsLib.getInstance().setNightMode(accountService.isNightMode() ? 1 : 0);
        chartId = ChartViewIdManager.INSTANCE.obtain(iStockDetailInterface.getOpenGLKey());
        surfaceView = ChartsLib.getInstance().createSurfaceView(context, chartId);
        ChartsLib.getInstance().setChartListener(chartId, this);
    }

    /**
     * 重置并发起图表请求
     */
    private void handleChartReady() {
        // Only scrollable charts fetch widths, so plain intraday charts stop here.
        if (!isChartScrollable()) return;
        // 重置失败次数
        chartState = 0;
        fetchCharts();
    }

    /**
     * Rebuilds the UI config from current fields and sends it; used after render init, configure
     * changes and sharing.
     */
    private void applyChartsUiConfig() {
        ChartsUIConfig curUiConfig = getLBChartsUiConfig();
        // 设置原有UI配置
        ChartsLib.getInstance().getNativeLib().setChartsUIConfigData(chartId, JsonUtils.toJson(curUiConfig));
        ChartsLib.getInstance().notifyConfigChanged(chartId);
        surfaceView.requestRender();
    }

    /**
     * Resets and renders the chart, unblocks type 0's width fetch and asks for it on the surface
     * queue. It also clears drawModeReady and syncs the trade list's chart range.
     */
    private void onMinuteCurveLoaded() {
        ChartsLib.getInstance().resetData(chartId);
        ChartsLib.getInstance().notifyConfigChanged(chartId);
        ChartsLib.getInstance().requestRender(chartId);
        financialReady = false;
        surfaceView.queueEvent(() -> fetchChartsOnRenderThread());
        drawModeReady = false;
        StockDetailDrawOperationBar operationBar = this.mStockDetailDrawOperationBar;
        if (operationBar != null) {
            operationBar.setKlineType(klineType);
        }
        updateTransactionChartRange();
        CurveTracker tracker = CurveTracker.INSTANCE;
        tracker.trackStep("curve_start", "\u5206\u65f6\u5b8c\u6210\u52a0\u8f7d", counterId, klineType);
        tracker.stop("curve_start");
    }

    /**
     * The merge guide shows only once per the guide manager and only for supported sub-markets; it
     * is posted so the selector views exist.
     */
    private void checkShowMergeGuide() {
        if (GuideManager.Companion.getInstance().shouldShowGuide("stock_detail_merge_guide")
                && KlineUtils.isSupportedSubMarket(iBaseSecurityInfoProvide.getSubMarket())) {
            post(() -> showMergeGuideDialog());
        }
    }

    /**
     * Jumps to cachedCost by scrolling the difference from the current position, then locks
     * gestures for HISTORY_JUMP_DELAY_MS (100ms).
     */
    private void restoreScrollOffset() {
        if (surfaceView.getWidth() < 1) return;
        if (!isChartScrollable()) return;
        surfaceView.scrollWithoutAnimation(cachedCost - surfaceView.getSumDistanceX());
        surfaceView.enableScroll(false);
        surfaceView.enableScale(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                surfaceView.enableScroll(isChartScrollable());
                surfaceView.enableScale(isChartScrollable());
            }
        }, HISTORY_JUMP_DELAY_MS);
    }

    /**
     * When the list animates its width, the chart container is resized with it.
     */
    private void initTransactionAnimateCallback() {
        lvTransaction.setAnimateCallback(1001, new TransactionListView.AnimateCallback() {
            @Override
            public void setWidth(int width) {
                updateChartLayoutWidth();
            }
        });
    }

    /**
     * Draws the colour frames for the event's counter into the container.
     */
    private void handleDrawFrameMessage(DrawEvent event) {
        JSONObject object = JSON.parseObject(event.data);
        String color = object.getString("color");
        String frameCounterId = object.getString("counter_id");
        JSONArray frames = object.getJSONArray("frame");
        chartConfig.drawFrames(frames, frameCounterId, color, llChartContainer, getContext());
    }

    /**
     * Attaches the hint once to the activity's decor view, bottom-centred with 60dp side margins
     * above the divider.
     */
    private void showToastView() {
        Activity activity = (Activity) getContext();
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        if (toastView == null) {
            toastView = LayoutInflater.from(getContext()).inflate(R.layout.draw_toast_info, null, false);
            drawTitleText = toastView.findViewById(R.id.tv_toast_title);
            drawStepText = toastView.findViewById(R.id.tv_toast_step);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            params.setMargins(DensityUtils.dp2px(60.0F), 0, DensityUtils.dp2px(60.0F), (int) getToastBottomMargin());
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            toastView.setBackground(DrawableUtils.INSTANCE.createRoundDrawable(R.color.common_toast_color,
                    DensityUtils.dp2px(8.0F), 0, 0.0F));
            parent.addView(toastView, params);
        }
    }

    /**
     * Writes trading status and pre-close into both view models, reloads trades and then updates
     * the index entries.
     */
    private void refreshTradeStatusLiveData() {
        if (transactionViewModel != null) {
            if (transactionViewModel.tradingStatusMap != null) {
                transactionViewModel.tradingStatusMap.put(counterId,
                        new MutableLiveData<>(QuoteUtils.isTrading(iBaseSecurityInfoProvide.getTradeStatus())));
            }
            transactionViewModel.loadTransactions(counterId, mKlineTypeSelector.getTradeSession(), klineType, false, getSubMarket());
        }
        usBeforeAfterViewModel.tradingStatusMap.put(counterId,
                new MutableLiveData<>(QuoteUtils.isTrading(iBaseSecurityInfoProvide.getTradeStatus())));
        // 设置昨天收盘价
        if (usBeforeAfterViewModel.preCloseMap.get(counterId) == null) {
            usBeforeAfterViewModel.preCloseMap.put(counterId, new MutableLiveData<>());
        }
        // Overwrites the before/after-hours pre-close each time, whereas
        // updateTransactionViewModels fills it only when empty.
        usBeforeAfterViewModel.preCloseMap.get(counterId).setValue(iBaseSecurityInfoProvide.getPreClose());

        updateStockIndexData();
    }

    private void fetchChartsOnRenderThread() {
        handleChartReady();
    }

    /**
     * Sets chartHeight for the container offset and gives the last-price dot the member's up/down
     * colours.
     */
    private void refreshUpDownColor() {
        if (iStockDetailInterface == null || llChartContainer == null) {
            return;
        }
        if (iStockDetailInterface.isVAHK()) {
            chartHeight = DensityUtils.dp2px(386.0F);
        } else {
            ViewGroup.LayoutParams params = llChartContainer.getLayoutParams();
            chartHeight = params.height;
        }
        UpDownMode upDown = accountService.isGreenUp() ? UpDownMode.GREEN_UP : UpDownMode.RED_UP;
        timeLastDoneShrinkView.setUpDown(upDown);
    }

    /**
     * Shared callback for overlay loads: re-read config, notify and render.
     */
    private void refreshChartConfig() {
        ChartsLib.getInstance().getNativeLib().updateConfig(chartId);
        ChartsLib.getInstance().notifyConfigChanged(chartId);
        ChartsLib.getInstance().requestRender(chartId);
    }

    /**
     * Scrolls to the newest content, skipping when the width is unknown (NaN), then locks gestures
     * for 100ms. Non-minute types also render.
     */
    private void scrollToSumDistance() {
        if (surfaceView.getWidth() < 1) return;
        float cost = calculateScrollDistance(surfaceView.getSumDistanceX());
        if (Float.isNaN(cost)) return;

        surfaceView.scrollWithoutAnimation(cost);
        if (!CommonConst.KlineTypes.isMinute(klineType)) {
            ChartsLib.getInstance().requestRender(chartId);
        }
        surfaceView.enableScroll(false);
        surfaceView.enableScale(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                surfaceView.enableScroll(isChartScrollable());
                surfaceView.enableScale(isChartScrollable());
            }
        }, HISTORY_JUMP_DELAY_MS);
        historyFlag = false;
    }

    private void resetChart() {
        ChartsLib.getInstance().resetData(chartId);
        ChartsLib.getInstance().notifyConfigChanged(chartId);
        ChartsLib.getInstance().requestRender(chartId);
    }

    /**
     * Re-enables scrolling per type and clears the view's statistic flag.
     */
    private void updateScrollEnabled() {
        XGSurfaceView view = surfaceView;
        if (view != null) {
            view.enableScroll(isChartScrollable());
            surfaceView.setIntervalStatic(false);
        }
    }

    // 开关打开、有持仓且数量大于0时才展示
    private boolean shouldShowHoldCost() {
        boolean enabled = MarketConfig.getInstance().isCostLineEnabled();
        StockHold hold = wealthService.findWealthStock(counterId);
        if (hold == null) {
            return false;
        }
        // Trade access means a trade account or an unlocked trading session.
        boolean tradeVisible = accountService.isTradeAccount() || StockDetailBase.Companion.isTradeUnlocked();
        float quantity = NumberUtils2.parseFloat(hold.quantity);
        return enabled && quantity > 0.0F && tradeVisible;
    }

    /**
     * Retry step posted by fetchCharts: it scrolls once content, chart width and surface width are
     * all positive, otherwise it returns to fetchCharts, which counts the try. Its gate uses
     * isMinute where fetchCharts uses isTimeline.
     */
    private void checkContentAndScroll() {
        if ((CommonConst.KlineTypes.isMinute(klineType) || !contentFetchBlocked)
                && (klineType != 0 || !financialReady)) {
            int[] content = ChartsLib.getInstance().getContentSize(chartId);
            int contentSize = content[0];
            LogUtils.i("OpenGLTag", "fetchCharts retryContentSize is " + contentSize + " mObtainNativeWidthRetryCount is " + chartState);
            if (contentSize > 0) {
                if (chartContentWidth > 0 && surfaceView.getWidth() >= 1) {
                    scrollToSumDistance();
                    return;
                }
            }
            fetchCharts();
        }
    }

    /**
     * Fills the popup for the highlighted bar. Minute types show minute data; other types add
     * milestone or company-action views, vibrate on a new bar and show the kline data.
     */
    private void showHighLightInfo(HighLightInfo info, float touchX) {
        if (surfaceView.isShowHistoryTimeline()) {
            // In history timeline mode, the index is also posted for listeners.
            EventBus.getDefault().post(new HistoryTimelineHighlightEvent(info.index));
        }
        if (CommonConst.KlineTypes.isMinute(klineType)) {
            getStockInfoPopupWindow().showMinuteHighlight(info, mKlineTypeSelector.getView(), iBaseSecurityInfoProvide.getAmountPrecision());
            if (info != null && info.minute != null) {
                refreshDealPoint(info, 1);
            }
        } else if (info != null) {
            Kline kline = info.kline;
            if (kline != null) {
                float prevClose = kline.prev_close;
                // 没有昨收时取上一根K线的收盘价
                if (prevClose == 0.0F) {
                    PreKline preKline = info.pre_kline;
                    if (preKline != null) {
                        kline.prev_close = preKline.close;
                    }
                }
                TradePoint tradePoint = info.trade_point;
                if (FeatureFlags.INSTANCE.isNewActionEnabled()) {
                    FinancialDataResponse.ActivityGroup nodeAllMilestone = KLineDataCenter.getInstance()
                            .getNodeAllMilestone(counterId, klineType, info.kline.timestamp, false);
                    // The timestamp is in seconds; multiplying by 1000 gives the milliseconds Date
                    // expects.
                    long millis = info.kline.timestamp * 1000L;
                    String hongKongTime = createFormatter("yyyy-MM-dd HH:mm:ss", "Asia/Hong_Kong").format(new Date(millis));
                    String newYorkTime = createFormatter("yyyy-MM-dd HH:mm:ss", "America/New_York").format(new Date(millis));
                    String utcTime = createFormatter("yyyy-MM-dd HH:mm:ss", "UTC").format(new Date(millis));
                    LogUtils.d("OpenGLTag", "newAction showHightLightInfo hongKongTime is " + hongKongTime);
                    LogUtils.d("OpenGLTag", "newAction showHightLightInfo newYorkTime is " + newYorkTime);
                    LogUtils.d("OpenGLTag", "newAction showHightLightInfo utcTime is " + utcTime);
                    // The milestone view shows only when the bar has no trade point and its group
                    // has activities.
                    if (tradePoint == null) {
                        if (nodeAllMilestone != null && nodeAllMilestone.getActivities() != null
                                && nodeAllMilestone.getActivities().size() != 0) {
                            mMilestoneHighlightView.setVisibility(VISIBLE);
                            mMilestoneHighlightView.updateMilestoneData(nodeAllMilestone);
                        } else {
                            mMilestoneHighlightView.setVisibility(GONE);
                        }
                    } else {
                        mMilestoneHighlightView.setVisibility(GONE);
                    }
                } else {
                    List<List<KlineMilestone>> klineMilestoneGroup = KLineDataCenter.getInstance()
                            .getKlineMilestoneGroup(counterId, klineType, info.kline.timestamp, false);
                    // A touch x of -1, from the history timeline, shows the company view even
                    // without milestones, provided company actions are enabled.
                    if ((klineMilestoneGroup != null && klineMilestoneGroup.size() > 0 || touchX == -1.0F)
                            && MarketConfig.getInstance().isCompanyActionEnabled()) {
                        if (companyActionView == null) {
                            companyActionView = new CompanyActionView(getContext());
                        }
                        // E.g. a 1080px screen gives (1080 - 30) / 3 + 40 = 390px.
                        int widgetWidth = (DensityUtils.getScreenWidth(getContext()) - 30) / 3 + 40;
                        companyActionView.setWidgetWidth(widgetWidth);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widgetWidth,
                                (int) companyActionView.getHeight(klineMilestoneGroup));
                        // 以触摸点为中心，超出容器左右边界时贴边
                        float left = touchX - widgetWidth / 2;
                        // Centres on the touch and clamps to the container: touch 100 gives -95,
                        // so 0; touch 1000 in a 1000px container gives 805, and since 805 + 390
                        // overflows, 610.
                        params.leftMargin = (int) (!(left < 0.0F)
                                ? widgetWidth + left > llChartContainer.getWidth() ? llChartContainer.getWidth() - widgetWidth : left
                                : 0.0F);
                        params.topMargin = DensityUtils.dp2px(20.0F);
                        companyActionView.setKlineMilestones(klineMilestoneGroup);
                        if (companyActionView.getParent() == null) {
                            llChartContainer.addView(companyActionView, params);
                        }
                    } else {
                        llChartContainer.removeView(companyActionView);
                    }
                }
                HighLightInfo lastInfo = this.highLightInfo;
                if (lastInfo != null) {
                    Kline lastKline = lastInfo.kline;
                    // Vibrates for 2ms only when the crosshair moves to a bar with a different
                    // timestamp and vibration is enabled.
                    if (lastKline != null && info.kline.timestamp != lastKline.timestamp
                            && MarketConfig.getInstance().isVibrateEnabled()) {
                        getVibrator().vibrate(2L);
                    }
                }
                refreshDealPoint(info, klineType);
                String lastDone = iBaseSecurityInfoProvide.getLastDone();
                getStockInfoPopupWindow()
                        .showKlineOpenGlData(info.index, info, mKlineTypeSelector.getView(), klineType,
                                QuoteUtils.getMarket(counterId));
                this.highLightInfo = info;
            }
        }
    }

    /**
     * VAHK pages always scroll; otherwise only non-minute types do.
     */
    private boolean isChartScrollable() {
        return iStockDetailInterface != null && iStockDetailInterface.isVAHK()
                || !CommonConst.KlineTypes.isMinute(klineType);
    }

    /**
     * Set after a successful loadData so later calls return early; onPullRefresh clears it.
     */
    private boolean dataLoaded2;

    private void reportOpenGLInitFail(Exception e) {
        Map<String, Object> map = new HashMap<>();
        map.put("errorMsg", e.getMessage());
        PageViewTracker.trackEvent("OpenGLInitFail", map);
    }

    @Override
    public String getCounterId() {
        return counterId;
    }

    public String getSubMarket() {
        if (iBaseSecurityInfoProvide != null) {
            return this.iBaseSecurityInfoProvide.getSubMarket();
        } else {
            return "";
        }
    }

    @Override
    public void loadData(String type) {
        // Needs both interfaces, a non-empty sub-market and a counter id; otherwise it only logs
        // and stays retryable.
        if (dataLoaded2 || iStockDetailInterface == null || iBaseSecurityInfoProvide == null) {
            return;
        }

        if (!StringUtils.isEmpty(iBaseSecurityInfoProvide.getSubMarket()) && !TextUtils.isEmpty(counterId)) {
            updateMaskVisibility();
            mKlineTypeSelector.setCounterId(counterId, iBaseSecurityInfoProvide.getTradeStatus(), iBaseSecurityInfoProvide.getSubMarket(), iStockDetailInterface);
            KLineDataCenter.getInstance().setCurrentTradeSession(mKlineTypeSelector.getTradeSession());
            lvTransaction.setiBaseSecurityInfoProvide(iStockDetailInterface.getIBaseSecurityInfoProvide());
            refreshTradeStatusLiveData();
            // The chart config is sent before refreshDataAndDisplay requests data for it.
            initChartConfig();
            initData();
            checkShowMergeGuide();
            refreshDataAndDisplay(klineType);
            mKlineTypeSelector.updateVASelectorColor();
            dataLoaded2 = true;
            auxiliaryEnabled = MarketConfig.getInstance().isAuxiliaryEnabled();
        } else {
            LogUtils.i("OpenGLTag", "iBaseSecurityInfoProvide.getSubMarket() is empty " + iBaseSecurityInfoProvide.getSubMarket() + " " + counterId);
        }
    }

    /**
     * Drops the minute, five-day and market minute caches, then KLineDataCenter's source minute
     * cache.
     */
    public void clearMinuteViewAndCache() {
        KLineCacheCenter.getInstance().deleteMinuteCacheExceptBefore(counterId);
        KLineCacheCenter.getInstance().deleteFiveDayMinuteCacheByCounterId(counterId);
        KLineCacheCenter.getInstance().deleteMinuteCacheByMarket(QuoteUtils.getMarket(counterId));
        KLineDataCenter.getInstance().clearSourceMinuteCache();
    }

    /**
     * Blocks the kline width fetch; see contentFetchBlocked.
     */
    public void cancelKlineWidthFetchTask() {
        contentFetchBlocked = true;
    }

    /**
     * Blocks type 0's width fetch; see financialReady.
     */
    public void cancelTimelineWidthFetchTask() {
        financialReady = true;
    }

    /**
     * Restores the normal UI config on the surface queue and removes the first ImageView child,
     * the snapshot beforeForShare added.
     */
    @Override
    public void afterForShare() {
        super.afterForShare();
        surfaceView.queueEvent(() -> {
            applyChartsUiConfig();
        });
        for (int i = 0; i < llChartContainer.getChildCount(); i++) {
            View view = llChartContainer.getChildAt(i);
            if (view instanceof ImageView) {
                llChartContainer.removeViewAt(i);
                break;
            }
        }
    }

    @Override
    public void applySkin() {
        super.applySkin();
        setBackgroundResource(R.color.front_bg_color_1);
    }

    @Override
    public void beforeForShare() {
        super.beforeForShare();
        // For the share image, the cost line and order points are turned off on the surface queue.
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                ChartsUIConfig config = getLBChartsUiConfig();
                config.isNeedOpenHoldCost = false;
                config.isNeedOpenOrderPoint = false;
                ChartsLib.getInstance().getNativeLib().setChartsUIConfigData(chartId, JsonUtils.toJson(config));
                ChartsLib.getInstance().updateChart(chartId);
                surfaceView.requestRender();
            }
        });

        // A SurfaceView's content is not drawn with the view hierarchy, so PixelCopy copies it
        // into an RGB_565 bitmap.
        XGSurfaceView xgSurfaceView = ChartsLib.getInstance().getSurfaceView(getContext(), chartId);
        Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
        int width = xgSurfaceView.getWidth();
        int height = xgSurfaceView.getHeight();
        // A surface without size gets no snapshot.
        if (width > 0 && height > 0) {
            Bitmap snapshotBitmap = Bitmap.createBitmap(getResources().getDisplayMetrics(), width, height, bitmapConfig);

            PixelCopy.request(xgSurfaceView, snapshotBitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    // The snapshot sits above the surface at the same size until afterForShare
                    // removes it.
                    ImageView image = new ImageView(getContext());
                    image.setImageBitmap(snapshotBitmap);
                    llChartContainer.addView(image, new FrameLayout.LayoutParams(width, height));
                }
            }, new Handler());
        }
    }

    @Override
    public void onAppBackground() {
        super.onAppBackground();
        // Marks the background, so the next onStop and onStart take their return-from-background
        // branches.
        cachedFlag = Boolean.TRUE;
    }

    @Override
    public void bindWs() {
        super.bindWs();
        QuoteDataCenter.getInstance().addStatusCallback(this);
        accountService.addCapitalAccountListener(this);

        // Registers only when isRegistered(this) is false. onAttachedToWindow does the same guarded
        // registration, so either path may run first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCYQDataInit(String counterId, int startPos, long startPrice, String endPrice) {
        // Replays cached data only when StockDetailUtils treats this as a timeline chart.
        if (!StockDetailUtils.isTimelineChart(this.counterId, klineType, iStockDetailInterface)) {
            return;
        }
        loadFromCache();
    }

    /**
     * Runs on the surface queue. A change from a non-empty key is tracked as a move of the
     * selection edges, and the key then goes to KlineRefreshTask.
     */
    private void updateIntervalStatistic() {
        String key = ChartsLib.getInstance().getNativeLib().getIntervalStatisticInfo(chartId);
        if (!TextUtils.isEmpty(lastChartKey)) {
            if (!TextUtils.equals(key, lastChartKey)) {
                NewsTrackReporter.INSTANCE.trackClick(counterId, "选择框左右边线");
            }
        }
        lastChartKey = key;

        ThreadUtils.post(new KlineRefreshTask(this, key));
    }

    @Override
    public void cancelHighLight() {
        // Posted with no delay, so showHightLightInfo can still remove it before it runs.
        ThreadUtils.postDelayed(cancelKlineHighlightRunnable, 0L);
    }

    private void refreshChartLayout() {
        ChartsLib.getInstance().updateChart(chartId);
        ChartsLib.getInstance().drawChart(chartId);
    }

    /**
     * Push callback: skips while loading, scaling or just after a trade panel toggle; otherwise
     * posts a redraw.
     */
    private void refreshChartIfIdle() {
        if (chartLoading || surfaceView.isScaling() || chartRefreshPending) {
            return;
        }
        ThreadUtils.post(() -> refreshChartLayout());
    }

    /**
     * 同步成交列表中图表的最大最小值，并在稍后几次于 GL 线程上再次同步
     */
    private void refreshTransactionChartRange() {
        updateTransactionChartRange();
        long[] delays = {10L, 200L, 500L};
        for (long delay : delays) {
            ThreadUtils.postDelayed(() -> requestVisibleRangeSync(), delay);
        }
    }

    private void requestVisibleRangeSync() {
        queueVisibleRangeSync();
    }

    private void queueVisibleRangeSync() {
        // Reads the visible range on the surface queue.
        surfaceView.queueEvent(() -> updateTransactionChartRange());
    }

    /**
     * Hands the chart's visible price range to the trade list; an unparsable range is skipped.
     */
    private void updateTransactionChartRange() {
        String chartVisibleRange = ChartsLib.getInstance().getNativeLib().getChartVisibleRange(chartId);
        if (lvTransaction != null) {
            Double[] range = StockDetailUtils.parseVisibleRange(chartVisibleRange);
            if (range != null) {
                lvTransaction.refreshChartMaxAndMinValue(new BarChartDrawProxy.MaxMinValue(range[0].floatValue(), range[1].floatValue()));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Registers with EventBus only if not yet registered, matching bindWs, and hooks the
        // swipe-back layout.
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        if (swipeBackLayout == null) {
            Context context = getContext();
            if (context instanceof FBaseActivity) {
                swipeBackLayout = ((FBaseActivity) context).getSwipeBackLayout();
            }
        }

        if (swipeBackLayout != null) {
            swipeBackLayout.addSwipeListener(swipeListener);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        // Undoes the attach-time registrations and nulls the surface callbacks this view set.
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        tradeService.removeTradeTokenListener(this);
        if (surfaceView != null) {
            surfaceView.setOnHighLightCallback(null);
            surfaceView.setOnChartClickListener(null);
            surfaceView.setOnLoadMoreListener(null);
            surfaceView.setOnDrawStateUpdate(null);
        }
        if (swipeBackLayout != null) {
            swipeBackLayout.removeSwipeListener(swipeListener);
        }
    }

    @Override
    public void loadMoreData() {
        showLoading();
        if (!KLineDataCenter.getInstance().getLeftMoreSourceKline(klineType, counterId, adjustType, false)) {
            hideLoading();
        }
        chartConfig.onLoadMore();
    }

    @Override
    public void onColorUpdate() {
        startDrawing();
        DrawAnalytics.applyDrawStyle(chartId, counterId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventConfigureChange(ConfigureChangeEvent info) {
        // Waits 100ms before resending the UI config.
        ThreadUtils.postDelayed(() -> {
            applyChartsUiConfig();
        }, 100L);
    }

    @Override
    public void onChartDoubleClick(PointF currentPointF) {
        if (surfaceView.isIntervalStatic()) {
            clearIntervalStatistic();
        }
        if (currentPointF.y < DensityUtils.dp2px(20.0F)
                || currentPointF.y > (chartHeight - DensityUtils.dp2px(20.0F))) {
            return;
        }

        dismissStockInfoPopup();
        // The kline cache is emptied and the surface paused before landscape opens.
        KLineDataCenter.getInstance().sourceKlineCache.clear();
        OrientationManager.INSTANCE.setLandscapeFlag(true);
        if (surfaceView != null) {
            surfaceView.onPause();
        }
        ServiceRouter.INSTANCE.buildLandscapeKline(counterId, 0).withTransition(R.anim.rotate_in_open, R.anim.rotate_in_close).navigation((Activity) getContext());
    }

    @Override
    public void onChartSingleClick() {
        if (MarketConfig.getInstance().isChartInteractionEnabled()) {
            if (surfaceView.isShowHistoryTimeline()) { //历史分时不弹tips
                return;
            }
            ThreadUtils.postDelayed(cancelKlineHighlightRunnable, 0L);
            UserBehaviorEvent event = new UserBehaviorEvent();
            event.addType("main_ti_type");
            EventBus.getDefault().post(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventContinueDraw(MagnetStateEvent event) {
        startDrawing();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCYQOpen(CYQOpenEvent event) {
        if (event.isOpen()) {
            NewsTrackReporter.INSTANCE.trackModuleClick(counterId, "筹码分布", "筹码分布", "");
        }
        updateChartSize((int) chartContentWidth, (int) chartHeightBase);
        loadFromCache();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCancelHighLight(CancelHighLightEvent event) {
        ThreadUtils.postDelayed(cancelKlineHighlightRunnable, 0L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetailCreateEvent(DetailCreateEvent event) {
    }

    @Override
    public void deleteShape() {
        ChartsLib.getInstance().getNativeLib().drawClearShape(chartId);
        ChartsLib.getInstance().drawChart(chartId);
        JSONObject j = JSON.parseObject(ChartsLib.getInstance().getNativeLib().getCurrentDrawShapeConfig(chartId));
        DrawConfigInfo info = JSON.toJavaObject(j, DrawConfigInfo.class);
        mStockDetailDrawOperationBar.refreshDrawInfo(info);
        if (mStockDetailDrawOperationBar.getEditRecordInfo() > -1) {
            int editId = mStockDetailDrawOperationBar.getEditRecordInfo();
            KLineDataCenter.getInstance().deleteDrawShape(editId, new KLineDataCenter.OperateDrawShapeCallback() {
                @Override
                public void onSuccess() {
                    // After a successful delete, both native records are cleared on the surface
                    // queue before shapes are fetched again.
                    surfaceView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            ChartsLib.getInstance().getNativeLib().drawClearCompleteCreateRecord(chartId);
                            ChartsLib.getInstance().getNativeLib().drawClearCompleteEditRecord(chartId);
                            ChartsLib.getInstance().drawChart(chartId);
                            mStockDetailDrawOperationBar.disableDelelete();
                            KLineDataCenter.getInstance().getDrawShape(counterId, klineType, KLineDataCenter.getInstance().minTimestamp, KLineDataCenter.getInstance().maxTimestamp);
                        }
                    });
                }

                @Override
                public void onFail() {
                    mStockDetailDrawOperationBar.disableDelelete();
                    KLineDataCenter.OperateDrawShapeCallback.super.onFail();
                    KLineDataCenter.getInstance().getDrawShape(counterId, klineType, KLineDataCenter.getInstance().minTimestamp, KLineDataCenter.getInstance().maxTimestamp);
                }
            });
        }
        reloadChartOnSurface();
    }

    @Override
    public void onDrawStateUpdate(DrawConfigInfo info) {
        if ((info.editing_record == null ||
                info.editing_record.control_points == null ||
                info.editing_record.control_points.size() == 0) &&
                !info.continue_draw) {
            if (mStockDetailDrawOperationBar != null)
                mStockDetailDrawOperationBar.setVisibility(GONE);
            surfaceView.setDrawMode(false);
            return;
        }

        // Timeline types leave the toolbar unchanged.
        if (!CommonConst.KlineTypes.isTimeline(klineType)) {
            if (mStockDetailDrawOperationBar != null) {
                mStockDetailDrawOperationBar.refreshDrawInfo(info);
                updateDrawHint(info);
                DrawAnalytics.syncDrawRecord(chartId, counterId, klineType);
                DrawAnalytics.applyDrawStyle(chartId, counterId);
            }

            // Creating or editing inflates the toolbar on first use and turns draw mode on.
            if (info.is_editing_mode || info.is_creating_mode) {
                if (mStockDetailDrawOperationBar == null) {
                    mStockDetailDrawOperationBar = (StockDetailDrawOperationBar) vsOperationBar.inflate();
                    mStockDetailDrawOperationBar.setOperationBarCallback(this);
                    mStockDetailDrawOperationBar.setLandScape(false);
                }
                mStockDetailDrawOperationBar.setVisibility(VISIBLE);
                mStockDetailDrawOperationBar.refreshDrawInfo(info);
                surfaceView.setDrawMode(true);
            }
        }
    }

    @Override
    public void onDrawTypeClick() {
        if (!CommonConst.KlineTypes.isTimeline(klineType)) {
            mKlineTypeSelector.showDrawTypeDialog();
        }
    }

    @Override
    public void exitDrawMode() {
        ChartsLib.getInstance().getNativeLib().drawClearCompleteCreateRecord(chartId);
        ChartsLib.getInstance().getNativeLib().endDrawShape(chartId);
        surfaceView.setDrawMode(false);
        if (mStockDetailDrawOperationBar.getMDrawConfig() != null) {
            mStockDetailDrawOperationBar.getMDrawConfig().is_creating_mode = false;
            mStockDetailDrawOperationBar.getMDrawConfig().is_editing_mode = false;
        }
        reloadChartOnSurface();
        ChartsLib.getInstance().drawChart(chartId);
    }

    public void initData() {
        refreshTransactionList();
    }

    /**
     * Anchors the guide on the selector's minute tab and settings icon, queues it through
     * DialogManager and marks it shown.
     */
    private void showMergeGuideDialog() {
        MergeGuideDialog dialog = new MergeGuideDialog();
        dialog.show((Activity) getContext(), mKlineTypeSelector.getView().findViewById(R.id.lineMinute),
                mKlineTypeSelector.getView().findViewById(R.id.iv_quote_setting_entrance));

        DialogTask task = new DialogTask.Builder()
                .IDialog(dialog)
                .popupInsertType(0)
                .priority("S-500")
                .build();

        DialogManager.getInstance().show(task);
        GuideManager.Companion.getInstance().markShown("stock_detail_merge_guide");
    }

    private int marginBottom;


    /**
     * Drops this counter's minute and kline caches, then requests the current type again.
     */
    @Override
    public void onCapitalAccountSwitch(CapitalAccountItem item) {
        KLineCacheCenter.getInstance().deleteMinuteCacheExceptBefore(counterId);
        KLineCacheCenter.getInstance().deleteAllKlineCacheByCounterId(counterId);
        refreshDataAndDisplay(klineType);
    }
    private int chartHeight2Base;
    private boolean dataLoaded;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDeleteDrawShapeData(DeleteDrawShapeEvent event) {
        KLineDataCenter.getInstance().deleteDrawShapes(counterId, String.valueOf(klineType));
        queueChartUpdate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventExtraInitSuccess(ExtraInitSuccessEvent event) {
        KLineDataCenter.getInstance().requestKlineExtra(counterId, klineType, adjustType, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPauseChart(ChartPauseEvent event){
        if (event.getChartId()!=chartId||surfaceView==null){
            return;
        }
        if (event.isPause()){
            surfaceView.onPause();
        }else if (surfaceView!=null){
            surfaceView.setVisibility(VISIBLE);
            surfaceView.onResume();
            if (FeatureFlags.INSTANCE.isMilestoneV3Enabled()) {
                FinancialDataResponse info = KLineDataCenter.getInstance().getMilestoneInfoV3(counterId, klineType, false);
                if (info != null) {
                    loadMilestoneIconsAsync(info);
                }
            } else {
                KlineMilestoneInfo mineStoneInfo = KLineDataCenter.getInstance().getStockActivityKlinesCache(klineType, counterId, false);
                if (mineStoneInfo != null) {
                    loadEventIconsAsync(mineStoneInfo.mines);
                }
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShowHideDrawData(ShowHideDrawDataEvent event) {
        queueChartUpdate();
    }

    /**
     * 用户选中K线事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShowHistoryTimeLine(TimeLineEvent event) {
        // Only the hide case acts: the highlight is cancelled after 100ms and the history timeline
        // turns off.
        if (!event.isShow()) {
            ThreadUtils.postDelayed(cancelKlineHighlightRunnable, 100);
            surfaceView.setShowHistoryTimeline(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventStartStatistic(KlineHighlightDetailView.StatisticStartEvent e) {
        if (this.surfaceView != null) {
            this.surfaceView.queueEvent(new Runnable() {
                // Removes the company view, then shows the statistic result.
                private void showStatisticAfterReload() {
                    if (accessCompanyActionView(StockDetailLbMinuteKlineViewOpenGL.this) != null) {
                        llChartContainer.removeView(accessCompanyActionView(StockDetailLbMinuteKlineViewOpenGL.this));
                    }

                    showStatisticResult();
                }

                @Override
                public void run() {
                    // Restarts the interval statistic natively on the surface queue and shows its
                    // result 100ms later.
                    NewsTrackReporter.INSTANCE.trackClick(accessCounterId(StockDetailLbMinuteKlineViewOpenGL.this), "区间统计");
                    ChartsLib.getInstance().getNativeLib().endIntervalStatistic(accessChartId(StockDetailLbMinuteKlineViewOpenGL.this));
                    ChartsLib.getInstance().getNativeLib().startIntervalStatistic(accessChartId(StockDetailLbMinuteKlineViewOpenGL.this));
                    ChartsLib.getInstance().getNativeLib().reloadData(accessChartId(StockDetailLbMinuteKlineViewOpenGL.this));
                    accessSurfaceView(StockDetailLbMinuteKlineViewOpenGL.this).setIntervalStatic(true);
                    ChartsLib.getInstance().refreshChart(accessChartId(StockDetailLbMinuteKlineViewOpenGL.this));
                    ThreadUtils.postDelayed(() -> {
                        showStatisticAfterReload();
                    }, 100);
                }
            });
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTradeOpenChanged(final TradeOpenChangedEvent e) {
        // The pending-refresh flag is set before switching native state, and it and the scrolling
        // flag are cleared 500ms later.
        chartRefreshPending = true;
        timeLastDoneShrinkView.setVisibility(GONE);
        postDelayed(() -> {
            resetGestureState();
            chartRefreshPending = false;
        }, 500);
        // switchNativeState toggles the chart's trade panel on the surface queue.
        switchNativeState(e.isOpen());
    }

    /**
     * 长按时候移动时间线
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryTimelineMoveEvent(IndexChangedEvent event) {
        // Moves the native highlight to the event's index and scrolls just enough to keep it
        // visible. E.g. x 300dp is 900px at density 3; with scroll 1000 it scrolls by 900 - 1000
        // minus half the computed item width.
        float x = ChartsLib.getInstance().getNativeLib().moveHighlightedIndex(chartId, event.getIndex());
        float timelineWidth = DensityCompat.dp2px(getContext(),ChartsLib.getInstance().getNativeLib().native_getCurrentItemWidth(chartId)/2f);
        float scrollDistanceX = surfaceView.getSumDistanceX();
        float tl = DensityCompat.dp2px(getContext(), x);
        if (tl < scrollDistanceX) {
            surfaceView.scroll(tl - scrollDistanceX- timelineWidth /2);
        } else if (tl > scrollDistanceX + surfaceView.getWidth()) {
            surfaceView.scroll(tl - (scrollDistanceX + surfaceView.getWidth())+ timelineWidth /2);
        }
        showHightLightInfo(event.getPosition(), -1);
        ChartsLib.getInstance().refreshChart(chartId);
    }



    /**
     * Removes the indicator at indexRemoved from the kline or the other auxiliary list and posts
     * auxiliary_change. A bad index throws from List.remove.
     */
    public void onIndicatorCloseClick(RectF rect, int indexRemoved) {
        if (CommonConst.KlineTypes.isKline(klineType)) {
            ThreadUtils.postDelayed(cancelKlineHighlightRunnable, 0);
            List<String> list = MarketConfig.getInstance().getAuxiliaryList();
            list.remove(indexRemoved);
            MarketConfig.getInstance().setAuxiliaryList(list);
            UserBehaviorEvent event = new UserBehaviorEvent();
            event.addType("auxiliary_change");
            EventBus.getDefault().post(event);
        } else {
            ThreadUtils.postDelayed(cancelKlineHighlightRunnable, 0);
            List<String> list = MarketConfig.getInstance().getList();
            list.remove(indexRemoved);
            MarketConfig.getInstance().setList(list);
            UserBehaviorEvent event = new UserBehaviorEvent();
            event.addType("auxiliary_change");
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onIndicatorTitleClick(RectF rect) {
    }

    @Override
    public void onKlineMileStoneV3Init(FinancialDataResponse info, boolean updateOnly) {
        if (updateOnly) {
            return;
        }

        if (surfacePrepared) {
            loadFromCache();
            loadMilestoneIconsAsync(info);
            pendingFinancialData = null;
        } else {
            pendingFinancialData = info;
            scheduleFinancialFlush();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLbChartClickEvent(final LbChartClickEvent b_) {
        if (!surfacePrepared) {
            return;
        }
        if (TextUtils.equals(b_.action, "statistic_close")) {
            reloadChartOnSurface();
        } else if (TextUtils.equals(b_.action, "cyq info")) {
            NewsTrackReporter.INSTANCE.trackClick(counterId, "筹码分布注释");
            ServiceRouter.instance.buildWebRoute(ConfigManager2.getInstance().getConfig("cost_distribution"),
                    LBJsApi.class).navigate();
        } else if (TextUtils.equals(b_.action, "cyq percent switch")) {
            NewsTrackReporter.INSTANCE.trackClick(counterId, "筹码分布开关");
            // Toggles between 1 and 0: 1 becomes 0, and any other value, e.g. 0 or 2, becomes 1.
            int target = MarketConfig.getInstance().getCyqType() != 1 ? 1 : 0;
            MarketConfig.getInstance().setCyqType(target);
            loadFromCache();
        } else if (TextUtils.equals(b_.action, "menu switch")) {
            MarketConfig.getInstance().setCyqEnabled(!MarketConfig.getInstance().isCyqEnabled());
            onEventCYQOpen(new CYQOpenEvent(MarketConfig.getInstance().isCyqEnabled()));
        } else if (TextUtils.equals(b_.action,"indicator close")){
            // Only with auxiliary charts enabled; a missing or bad index is caught here.
            if (auxiliaryEnabled){
                try{
                    JSONObject object = JSON.parseObject(b_.data);
                    onIndicatorCloseClick(new RectF(),object.getInteger("index"));
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }else if(TextUtils.equals(b_.action,"show_history_timeline")){
            // Starts the long press on the surface queue, then posts the timeline event, 100ms
            // later if a type change just happened.
            surfaceView.queueEvent(()->{onLongPressStart2(b_);});
            if (drawModeReady){
                if (iStockDetailInterface.getQuoteFragment()!=null){
                    iStockDetailInterface.getQuoteFragment().onHistoryTimelineShow();
                }
                drawModeReady=false;
                postDelayed(()-> {
                    EventBus.getDefault().post(new TimeLineEvent(true, counterId, JsonUtils.fromJson(b_.data, TimelineData.class)));
                },100);
            }else {
                EventBus.getDefault().post(new TimeLineEvent(true,counterId,JsonUtils.fromJson(b_.data, TimelineData.class)));
            }
        }else if (TextUtils.equals(b_.action,"indicator_title")){
            if (!CommonConst.KlineTypes.isKline(klineType)) {
                JSONObject jsonObject = JSON.parseObject(b_.data);
                String type=jsonObject.getString("type");
                NewsTrackReporter.INSTANCE.trackModuleClick("", "指标入口", "副图指标", "");
                // "main" opens indicator dialog 0, anything else dialog 1. Fast clicks and dead
                // activities are skipped, and commitAllowingStateLoss allows adding after state
                // was saved.
                if (TextUtils.equals(type, "main")) {
                    if (!FastClickUtils.isFastClick()) {
                        Activity activity= AccountUtils.getActivity(getContext());
                        if (activity!=null&&!activity.isDestroyed()&&!activity.isFinishing()){
                            iStockDetailInterface.getFragmentManger().beginTransaction().add(StockDetailIndicatorDialog.newInstance(0), StockDetailIndicatorDialog.class.getSimpleName()).commitAllowingStateLoss();

                        }
                    }
                } else {
                    if (!FastClickUtils.isFastClick()) {
                        Activity activity= AccountUtils.getActivity(getContext());
                        if (activity!=null&&!activity.isDestroyed()&&!activity.isFinishing()){
                            iStockDetailInterface.getFragmentManger().beginTransaction().add(StockDetailIndicatorDialog.newInstance(1), StockDetailIndicatorDialog.class.getSimpleName()).commitAllowingStateLoss();

                        }
                    }
                }
            }
        }else if (TextUtils.equals(b_.action,"indicator_value")){
            try {
                if (!CommonConst.KlineTypes.isKline(klineType)) {
                    JSONObject object = JSON.parseObject(b_.data);
                    if (object.containsKey("id")){
                        String id=object.getString("id");
                        if (!TextUtils.isEmpty(id)){
                            ServiceRouter.instance.buildIndicatorRoute(id).navigate();
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (TextUtils.equals(b_.action,"overlay_item")){
            // Overlay item taps draw colour frames.
            handleColorFrameEvent(b_);
        }else if (TextUtils.equals(b_.action,"transaction_event")){
            processNativeTransactionEvent(b_);
        }

    }

    @Override
    public void onLockedChanged(boolean isLocked) {
        ChartsLib.getInstance().getNativeLib().lockedDrawShape(chartId, isLocked);
        ChartsLib.getInstance().refreshChart(chartId);
        DrawAnalytics.saveDrawShapes(chartId, counterId, klineType);
    }

    @Override
    public void onLongPressStart() {
        getVibrator().vibrate(2);
    }

    /**
     * 期权相关信息
     */
    @Override
    public void onOptionDetailInitiated(OptionDetailResponseOuterClass.OptionDetailResponse info) {
        // Routes to loadData, so it acts only before the first successful load.
        reloadData();
    }

    @Override
    public void onOverlaySourceKlineInit(String counterId, String originData) {
        if (StockDetailUtils.getOverlayStockModel(chartConfig.getOverlays(), counterId) == null) {
            return;
        }
        queueOverlayRequest(counterId, klineType, originData);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (FeatureGate.INSTANCE.isEnabled()){
            chartConfig.onPause();
        }
    }
    

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPopupwindowEvent(PopupWindowEvent event) {
        ThreadUtils.postDelayed(cancelKlineHighlightRunnable, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPullRefresh(PullRefreshEvent event) {
        dataLoaded2 = false;
        loadData(counterId);
    }

    @Override
    public void onRenderDrawFrameFinished(int chartId, boolean firstFrameDrawn) {
    }

    @Override
    public void onRenderInited(int chartId) {
        this.surfacePrepared = true;

        CurveTracker.INSTANCE.trackStep("curve_start", "图表渲染线程就绪", this.counterId, this.klineType);

        // Tablets at API 33 or lower drain in a posted task; other devices drain here.
        if (shouldUseLegacyRender()) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    drainPendingRequests();
                }
            });
        } else {
            drainPendingRequests();
        }

        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                afterRenderInited();
            }
        });
        surfaceView.queueEvent(() -> applyChartsUiConfig());
        // Posts RefreshEvent(1) for listeners after the render thread comes up.
        RefreshEvent event = new RefreshEvent(1);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume to chartConfig only when the FeatureGate is enabled.
        if (FeatureGate.INSTANCE.isEnabled()){
            chartConfig.onResume();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScaleChange(ScaleChangeEvent e) {

        // Only non-kline types take the new scale; kline types keep theirs from onZoomEnd.
        if (surfaceView != null){
            if (!CommonConst.KlineTypes.isKline(klineType)){
                chartScale = e.scale;
            }
        }

    }

    @Override
    public void onScroll() {
        super.onScroll();
        if (toastView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) toastView.getLayoutParams();
            params.setMargins(0, 0, 0, (int) getToastBottomMargin());
            toastView.setLayoutParams(params);
        }
        cancelHighLight();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectDrawTypeEvent(DrawTypeEvent e) {
        if (mStockDetailDrawOperationBar == null) {
            mStockDetailDrawOperationBar = (com.melritec.market.mvp.ui.widget.stockDetail.draw.StockDetailDrawOperationBar) vsOperationBar.inflate();
            mStockDetailDrawOperationBar.setOperationBarCallback(this);
            mStockDetailDrawOperationBar.setMCounterId(counterId);
        }
        surfaceView.setDrawMode(true);
        mStockDetailDrawOperationBar.resetDrawConfig();
        mStockDetailDrawOperationBar.setVisibility(VISIBLE);
        ChartsLib.getInstance().getNativeLib().drawStart(chartId);
        if (e.getDrawType() != null) {
            mStockDetailDrawOperationBar.setDrawType(e.getDrawType());
            boolean isUseDefaultBackColor = MarketConfig3.isMagnetOpen();
            ChartsLib.getInstance().getNativeLib().drawStartWithConfig(
                    chartId, mStockDetailDrawOperationBar.getDrawType(),
                    mStockDetailDrawOperationBar.getDrawColor(),mStockDetailDrawOperationBar.getDrawThick(),mStockDetailDrawOperationBar.isContinueDraw(),
                    isUseDefaultBackColor ? MarketConfig3.getMagnetMode() : 0);
            mKlineTypeSelector.refreshKlineSelectShow();
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(ChartsLib.getInstance().getNativeLib().getCurrentDrawShapeConfig(chartId));
            DrawConfigInfo info = JSON.toJavaObject(object, DrawConfigInfo.class);
            mStockDetailDrawOperationBar.refreshDrawInfo(info);
            updateDrawHint(info);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPopupWindow(ShowPopupEvent event) {
    }

    @Override
    public void onSourceBuySellInit(String counterId, OrderPointsOpenGL info, int klineType, boolean cached) {

        if (cached) {
            return;
        }

        if (!surfacePrepared) {
            scheduleChartDataRetries();
        } else if (KLineDataCenter.getInstance().getOrderPoints(this.counterId, this.klineType) != null) {
            loadFromCache();
        }
    }

    @Override
    public void onSourceDrawShapeInit(String counterId, int klineType, String updateOnly) {
        if (klineType != this.klineType) {
            return;
        }
        queueChartUpdate();
    }

    @Override
    public void onSourceFiveDayInit(String counterId, String originData, boolean updateOnly) {

        if (!StringUtils.isEmpty(originData)){
            CurveTracker.INSTANCE.trackStep("curve_start", "收到五日数据", this.counterId,
                    this.klineType);
        }
        if (updateOnly||TextUtils.isEmpty(originData)||klineType!=50){
            return;
        }
        handleOverlayRequest(surfacePrepared,counterId,klineType,originData);
    }

    @Override
    public void onSourceKlineExtraInit(String counterId, String originData) {
        loadFromCache();
    }

    @Override
    public void onSourceKlineExtraLoadMoreInit(String counterId, String originData) {
        String data = KLineDataCenter.getInstance().getSourceKlineCache(counterId, klineType, adjustType, false);
        renderKlineData(data, true);

    }

    @Override
    public void onSourceKlineInit(String counterId, String originData, int targetKlineType, boolean updateOnly) {
        if (!StringUtils.isEmpty(originData)){
            CurveTracker.INSTANCE.trackStep("curve_start", "收到K线数据", counterId,targetKlineType);
        }
        if (updateOnly || !TextUtils.equals(counterId, this.counterId) || targetKlineType != klineType) {
            return;
        }
        queueOverlayRequest(counterId,targetKlineType,originData);
    }

    @Override
    public void onSourceKlineLoadMoreInit(String counterId, String originData, boolean updateOnly) {

        renderKlineData(originData, true);
    }
    private boolean showHistoryTimeline;

    private float historicalTimelineScale;

    private volatile List<KlineMilestoneWithTimestamp> pendingKlines;

    @Override
    public void onSourceMinuteInit(String counterId, int tradeSession, String sourceData, boolean isLandscape) {
        StockDetailLog.of("TimeLineBiz", counterId).d(CurveEvent.Step.SOURCE_CURVE_DATA_INIT);
        if (isLandscape) {
            StockDetailLog.of("TimeLineBiz", counterId).e("curveMonitor onSourceMinuteInit portrait page run landscape data return");
            return;
        }
        // Every failed check is appended before returning, so one log lists all causes; e.g. empty
        // data on a five-day page gives "sourceData empty; mKLineType not minute: 50".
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
            StockDetailLog.of("TimeLineBiz", counterId).e("curveMonitor onSourceMinuteInit abort: " + reasonStr);
            return;
        }
        // Uses surfacePrepared as isCurrentPage, so with the surface down the data waits in
        // pendingParam.
        onTimelineDataReceived(surfacePrepared, counterId, 0, sourceData);
    }

    /**
     * 渲染叠加K线
     */
    @Override
    public void onSourceOverlayKlineLoadMoreInit(String counterId, String overlayKlineData, boolean isLandscape, int overlayKlineType) {
        // Draws overlay load-more data as a new overlay curve.
        addOverlayCurve(counterId, overlayKlineData);
    }

    @Override
    public void onStart() {
        initialized = true;

        if (cachedFlag) {
            postHistoryTimelineEvent();
        }
        cachedFlag = false;
        if (surfaceView != null) {
            surfaceView.setVisibility(VISIBLE);
            surfaceView.onResume();
        }
        if (!dataLoaded) {
            refreshDataAndDisplay(klineType);
        }
        dataLoaded = false;
    }

    @Override
    public void onStockActivityKlinesInit(List<KlineMilestoneWithTimestamp> milestones, KlineMilestoneInfo landscapeKlineScale, boolean isLandscape) {
        if (isLandscape) return;
        if (surfacePrepared) {
            loadFromCache();
            loadEventIconsAsync(milestones);
            pendingMilestones = null;
        } else {
            pendingMilestones = milestones;
            scheduleMilestoneFlush();
        }
    }
    @Override
    public void onStockDetailInitiated(StockDetail stockDetail) {
        reloadData();
    }
    @Override
    public void onStop() {
        initialized = false;
        klineRawData = "";
        reloadChartOnSurface();
        if (surfaceView != null) {
            surfacePrepared = false;
            surfaceView.setVisibility(INVISIBLE);
            surfaceView.onPause();
        }

        if (!cachedFlag) {
            onHistoryModeStart();
        } else {
            onHistoryModeEnd();
        }
        MarketConfig.getInstance().saveChartScale(klineType, chartScale);
        dataLoaded = false;
        pendingParam = null;
        pendingParams.clear();
        pendingConfigHolder = null;
        configHolderCache.clear();
        mIsKlineValidRender = false;
    }

    @Override
    public void onSurfaceChanged(int width, final int height) {
        if (width < 100)
            return;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissStockInfoPopup();
                boolean heightChanged = height != chartViewHeight;
                resizeChart(width, height);
                if (heightChanged || StockDetailUtils.isTradingTime(accessCounterId(StockDetailLbMinuteKlineViewOpenGL.this), accessKlineType(StockDetailLbMinuteKlineViewOpenGL.this), iStockDetailInterface) || CommonConst.KlineTypes.isTimeline(accessKlineType(StockDetailLbMinuteKlineViewOpenGL.this))) {
                    updateTransactionListLayout();
                }
            }
        });
    }

    @Override
    public void onThickUpdate() {

        startDrawing();
        DrawAnalytics.track(chartId, counterId);
    }

    @Override
    public void onTradeTokenAvailable(boolean success) {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBehaviorEvent(UserBehaviorEvent event) {
        LogUtils.i("OpenGLTag", "onUserBehaviorEvent(UserBehaviorEvent event)");
        ThreadUtils.postDelayed(cancelKlineHighlightRunnable, 0L);
        Set<String> keys = event.getTypes();
        int klineType1 = event.getKlineType();
        // The mouse-up at (-1, -1) and the mouse-leave end any press still running in the native
        // chart, but only once initialized is set.
        if (klineType1 != klineType) {
            if (initialized) {
                ChartsLib.getInstance().getNativeLib().native_handleMouseUp(chartId, -1.0F, -1.0F);
                ChartsLib.getInstance().getNativeLib().native_handleMouseLeave(chartId);
            }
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
            // The next history-timeline press will inform the quote fragment.
            drawModeReady = true;
            // Whatever load was running, chartLoading clears after 1000ms.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    chartLoading = false;
                }
            }, 1000L);
            if (keys.contains("kline_type")) {
                getStockInfoPopupWindow().hideAll();
                surfaceView.setIntervalStatic(false);
                // resetChartDrawing runs on the next native refresh, clearing shapes and statistic
                // for the new type.
                ChartsLib.getInstance().setRefreshCallback(chartId, this::resetChartDrawing);
            }

            applyKlineAndIndicator(klineType1, adjustType);
            timeLastDoneShrinkView.setVisibility(View.GONE);
            if (keys.contains("restoration_type")) {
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
                // A pure type change recomputes the right-panel space and hides the popup and
                // milestone view.
                updateChartSize((int) chartContentWidth, (int) chartHeightBase);
                hideNavigationView();
            }
        }
        if (keys.contains("main_ti_type")) {
            if (keys.contains("main_ti_type")) {
                // Scales at or below 2 jump to 2.1 before the UI config is resent.
                if (chartScale <= 2) {
                    chartScale = 2.1f;
                }
            }

            ConfigHolder configHolder = getDefaultConfigHolder();
            configHolder.uiConfig = getLBChartsUiConfig();
            configHolder.mConfigUpdateCallback = StockDetailLbMinuteKlineViewOpenGL.this::updateChartConfig;
            ChartsLib.getInstance().updateConfig(configHolder);
        } else if (keys.contains("auxiliary_change")) {
            // For type 1000 with auxiliary charts on, the same flags a type switch resets are
            // reset.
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
        ThreadUtils.removeCallbacks(resetReceiveMarketClear);
        KLineDataCenter.getInstance().clearSourceMinuteCache();
        super.onViewDestroy();
    }

    @Override
    public void onWSConnect(boolean isConnected) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWSConnected(AuthEvent event) {
        // After authentication, data and trades are requested again.
        refreshDataAndDisplay(klineType);
        transactionViewModel.loadTransactions(this.counterId, mKlineTypeSelector.getTradeSession(), klineType, false, getSubMarket());
    }

    @Override
    public void onWSUpdate(int result) {
    }

    @Override
    public void onWarrantDetailInitiated(WarrantDetail warrantDetail) {
        reloadData();
    }

    @Override
    public void onWealthSummaryDataUpdate(boolean isLandscape) {
        super.onWealthSummaryDataUpdate(isLandscape);
    }

    @Override
    public void onWsMarketClear(MarketClearOuterClass.MarketClear marketClear) {
        super.onWsMarketClear(marketClear);
        if (!receiveMarketClear) {
            clearMinuteViewAndCache();
            if (50 == klineType) {
                /* 请求5日分时 */
                int count = MarketConfig.getInstance().getFiveDayDays();
                KLineDataCenter.getInstance().getSourceFiveDayMinute(counterId, count, false);
            } else if (klineType == 0) {
                KLineDataCenter.getInstance().getSourceMinuteByTradeSession(counterId, mKlineTypeSelector.getTradeSession(), false);
            }
            ThreadUtils.postDelayed(resetReceiveMarketClear, 1000 * 60 * 15);
            receiveMarketClear = true;
            // Trades are cleared only in trade session 0.
            if (transactionViewModel != null && mKlineTypeSelector.getTradeSession() == 0) {
                transactionViewModel.clearTransactions(counterId);
                lvTransaction.clearQuote();
            }
        }
    }

    @Override
    public void onWsOptionDetailUpdate(QuoteOptionPriceOuterClass.QuoteOptionPrice quoteOptionPrice) {
        handleMainPushData(quoteOptionPrice.getCounterId(), quoteOptionPrice.getTradeStatus(),
                StockDetailUtils.convertOptionPushDataToJson(quoteOptionPrice),
                quoteOptionPrice.getLastDone());
    }

    @Override
    public void onZoomEnd(final float itemWidth) {
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (!surfacePrepared) return;

                float width = ChartsLib.getInstance().getNativeLib().getItemWidth(accessChartId(StockDetailLbMinuteKlineViewOpenGL.this));
                chartScale = width;
                MarketConfig.getInstance().saveChartScale(accessKlineType(StockDetailLbMinuteKlineViewOpenGL.this), width);
                ChartsLib.getInstance().invalidate(accessChartId(StockDetailLbMinuteKlineViewOpenGL.this));
            }
        });
    }

    public void processNativeTransactionEvent(NativeTransactionEvent nativeTransactionEvent) {
        // Posts an open event only when the surface is up and the panel is shown, so
        // switchNativeState then closes it.
        if (surfacePrepared && chartUiConfig != null && chartUiConfig.isNeedTransaction) {
            EventBus.getDefault().post(new TradeOpenChangedEvent(true));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(AwakeEvent event) {
        // Only the "code_awake_xgsurfaceview" key resumes the surface.
        if (event != null && "code_awake_xgsurfaceview".equals(event.key)) {
            surfaceView.onResume();
        }
    }

    @Override
    public void refreshData() {
        loadFromCache();
    }

    /**
     * Fills the deal point view; bars with a trade point get a tap that opens
     * DealPointOrderListActivity with the point's begin and end timestamps.
     */
    public void refreshDealPoint(final HighLightInfo info, final int klineType) {
        if (dealPointDetailView != null) {
            dealPointDetailView.setDataHighLight(counterId, info, klineType);
            if (info != null && info.trade_point != null) {
                dealPointDetailView.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), DealPointOrderListActivity.class);
                        intent.putExtra("counterId", accessCounterId(StockDetailLbMinuteKlineViewOpenGL.this));
                        intent.putExtra("deal_point_start_at", String.valueOf(info.trade_point.begin_timestamp));
                        intent.putExtra("deal_point_end_at", String.valueOf(info.trade_point.end_timestamp));
                        Date date = new Date(info.trade_point.timestamp);
                        Calendar instance = Calendar.getInstance();
                        instance.setTime(date);
                        getContext().startActivity(intent);
                        // Tracks the tap with a minute or kline label, then hides the popup.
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
        if (index != -1){
            LogUtils.debug("OpenGLTag", "newActionXs showHighLightInfo index is " + index + " highLightX is " + lastIndex1);
            this.highLightIndex = index;
            this.highLightX = lastIndex1;
            if (getStockInfoPopupWindow() != null) {
                ThreadUtils.removeCallbacks(cancelKlineHighlightRunnable);
                String json = ChartsLib.getInstance().getNativeLib().getCurrentHighlightedInfo(chartId);
                LogUtils.debug("OpenGLTag", "getCurrentHighlightedInfo jsonObject is " + json);
                HighLightInfo infoList = JSON.parseObject(json, HighLightInfo.class);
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
     * Runs on the surface queue; it returns without a UI config. true closes an open panel and
     * false opens a closed one, then the config is resent and the chart refreshed.
     */
    public void switchNativeState(final boolean state) {
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (accessChartUiConfig(StockDetailLbMinuteKlineViewOpenGL.this) == null) return;
                if (state) {
                    if (accessChartUiConfig(StockDetailLbMinuteKlineViewOpenGL.this).isNeedTransaction) {
                        // 如果是打开状态，则属于关闭操作
                        accessChartUiConfig(StockDetailLbMinuteKlineViewOpenGL.this).isNeedTransaction = false;
                        accessChartUiConfig(StockDetailLbMinuteKlineViewOpenGL.this).transactionState = 0;
                    }
                } else {
                    if (!accessChartUiConfig(StockDetailLbMinuteKlineViewOpenGL.this).isNeedTransaction) {
                        // 关闭状态，即打开操作
                        accessChartUiConfig(StockDetailLbMinuteKlineViewOpenGL.this).isNeedTransaction = true;
                        accessChartUiConfig(StockDetailLbMinuteKlineViewOpenGL.this).transactionState = 1;
                    }
                }
                ChartsLib.getInstance().updateUiConfig(accessChartId(StockDetailLbMinuteKlineViewOpenGL.this), accessChartUiConfig(StockDetailLbMinuteKlineViewOpenGL.this));
                ChartsLib.getInstance().refresh(accessChartId(StockDetailLbMinuteKlineViewOpenGL.this));
            }
        });
    }

    @Override
    public void unbindWs() {
        super.unbindWs();
        QuoteDataCenter.getInstance().removeStatusCallback(this);
        accountService.removeCapitalAccountListener(this);
        KLineDataCenter.getInstance().unregisterIKlineDataWatcher(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        volcengineService.e("QuoteScribeLog", "StockDetailLbMinuteKlineViewOpenGL unbindWs");

        if (transactionViewModel != null) {
            transactionViewModel.unsubscribeTransactions(this.counterId);
        }
        if (usBeforeAfterViewModel != null) {
            usBeforeAfterViewModel.unsubscribeTransactions(this.counterId);
        }
    }

    @Override
    public void updateQuoteDetailUI(OSLQuoteDetail.QuoteDetail quoteDetail) {
        // Normal quote pushes are converted to JSON and go through handleMainPushData.
        super.updateQuoteDetailUI(quoteDetail);
        handleMainPushData(quoteDetail.getCounterId(), quoteDetail.getTradeStatus(),
                StockDetailUtils.convertNormalPushDataToJson(quoteDetail),
                quoteDetail.getLastDone());
    }
}

/*
 * Shows a landscape stock chart (intraday minute, five-day, or candlestick) drawn by ChartsLib on
 * an OpenGL surface, together with tick, statistics, order-book and drawing-tool views around it.
 * Data arrives through the IKlineDataWatcher callbacks that KLineDataCenter fires after
 * refreshKlineByType asks for it; each show or load method packs that data into a ConfigHolder and
 * calls ChartsLib.applyConfig. The callback stored on each holder then rebuilds, renders and
 * adjusts scrolling, often through chartSurfaceView.queueEvent so the work runs on the GL thread.
 * Quote pushes go through updateQuoteDetail; they are skipped or only partly applied while
 * configUpdating is set by a full config load or while the user is pinch-zooming. rendererInited,
 * set in onRenderInited, gates most rendering. The scroll flags saved in doStop are consumed once
 * by onLandRefresh after the next candlestick load.
 */
package com.melritec.market.mvp.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.base.FixedIds;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ll.chart.drawing.entity.KlineMilestone;
import com.ll.chart.drawing.entity.KlineMilestoneWithTimestamp;
import com.ll.chart.drawing.util.IconBitmapUtils;
import com.ll.chart.enumeration.UpDownMode;
import com.melritec.android.mdmarket.export.util.ChartViewIdManager;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.global.entity.OrderPointsOpenGL;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.global.entity.StockHold;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.mvvm.ModelManager;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.quoteCenter.entity.WarrantDetail;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.IVolcengineService;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.router.service.WealthService;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.utils.AccountUtils;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.common.utils.FastClickUtils;
import com.melritec.common.utils.foldscreen.FoldScreenHelper;
import com.melritec.common.viewmodel.ShareViewModel;
import com.melritec.common.webview.LBJsApi;
import com.melritec.common.ws.base.IWSStatusChangedCallBack;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.NumberFormatUtils;
import com.melritec.core.uitls.NumberUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.lib.lbcharts.ChartsLib;
import com.melritec.lib.lbcharts.configure.ChartsQuoteConfig;
import com.melritec.lib.lbcharts.configure.ChartsUIConfig;
import com.melritec.lib.lbcharts.configure.ConfigHolder;
import com.melritec.lib.lbcharts.model.DrawConfigInfo;
import com.melritec.lib.lbcharts.model.HighLightInfo;
import com.melritec.lib.lbcharts.model.Record;
import com.melritec.lib.xgchart.XGSurfaceView;
import com.melritec.lib.xgchart.render.RenderListener;
import com.melritec.market.R;
import com.melritec.market.config.MarketConfig;
import com.melritec.market.config.MarketConfig2;
import com.melritec.market.config.MarketConfig3;
import com.melritec.market.config.MarketConfig4;
import com.melritec.market.config.MarketConfigCenter;
import com.melritec.market.config.SubMarketConfig;
import com.melritec.market.mvp.model.data.IKlineDataWatcher;
import com.melritec.market.mvp.model.data.KLineCacheCenter;
import com.melritec.market.mvp.model.data.KLineDataCenter;
import com.melritec.market.mvp.ui.activity.deal.DealPointOrderListActivity;
import com.melritec.market.mvp.ui.fragment.TransactionStatisticsView;
import com.melritec.market.mvp.ui.fragment.TransactionTickerView;
import com.melritec.market.mvp.ui.widget.chart.BarChartDrawProxy;
import com.melritec.market.mvp.ui.widget.setting.KlineTypeStore;
import com.melritec.market.mvp.ui.widget.stockDetail.CYQOpenEvent;
import com.melritec.market.mvp.ui.widget.stockDetail.DeleteDrawShapeEvent;
import com.melritec.market.mvp.ui.widget.stockDetail.MagnetStateEvent;
import com.melritec.market.mvp.ui.widget.stockDetail.ShowHideDrawDataEvent;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailIndicatorDialog;
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView;
import com.melritec.market.mvp.ui.widget.stockDetail.base.StockDetailBase;
import com.melritec.market.mvp.ui.widget.stockDetail.draw.DrawHelper;
import com.melritec.market.mvp.ui.widget.stockDetail.draw.DrawStateListener;
import com.melritec.market.mvp.ui.widget.stockDetail.draw.DrawType;
import com.melritec.market.mvp.ui.widget.stockDetail.draw.StockDetailDrawOperationBar;
import com.melritec.market.mvp.ui.widget.stockDetail.orderbook.horizontal.DealOrderBookHorizontalView;
import com.melritec.market.mvp.ui.widget.stockDetail.orderbook.horizontal.OptionDetailOrderBookHorView;
import com.melritec.market.mvp.ui.widget.stockDetail.orderbook.horizontal.StockDetailOrderBookHorizontalView;
import com.melritec.market.mvp.ui.widget.stockDetail.popwindow.KlineHighlightPopup;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.DrawAnalytics;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.KlineChartController;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailUtils;
import com.melritec.market.mvp.ui.widget.stockDetail.view.CompanyActionView;
import com.melritec.market.mvvm.entity.KlineMilestoneInfo;
import com.melritec.market.mvvm.entity.StockIndexData;
import com.melritec.market.mvvm.viewmodel.TransactionViewModel;
import com.melritec.market.util.KlineUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.melritec.lib.lbcharts.configure.ConfigHolder.ConfigUpdateCallback;

import marketevent.ScaleChangeEvent;
import event.UserBehaviorEvent;

import chart.ChartDrawListener;
import chartevent.ChartGestureListener;
import chart.ChartHighlightListener;
import chart.ChartLoadListener;

import chartlistener.ChartClickListener;
import chartlistener.DrawStateUpdateCallback;
import chartlistener.HighLightCallback;
import chartlistener.LoadMoreListener;

import event.LandscapeDrawTypeEvent;

import chartevent.LbChartClickEvent;

import listeners.CapitalAccountListener;

import auth.AuthEvent;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lb.push.quote.gateway.OSLQuoteDetail;
import lb.push.quote.gateway.QuoteOptionPriceOuterClass;
import lb.quote.gateway.MarketClearOuterClass;
import lb.quote.gateway.OptionDetailResponseOuterClass;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements many listener interfaces so that the chart library, the kline data center, the quote
 * socket, the account and trade services and the drawing operation bar all call back into this
 * single view.
 */
public class StockDetailLbMinuteKlineHorizontalViewOpenGL extends BaseStockDetailConstraintView implements IKlineDataWatcher, CapitalAccountListener, IWSStatusChangedCallBack,
        ChartLoadListener, DrawStateListener, ChartGestureListener, ChartHighlightListener, RenderListener, ChartDrawListener, TradeService.TradeTokenListener,
        ChartClickListener, HighLightCallback, LoadMoreListener, DrawStateUpdateCallback {

    public static final int KLINE_DELAY_TIME = 500;
    public static final int OVERLAY_CONFIG_CHANGE_REFRESH_TIME = 50;

    private String counterId;
    private float containerHeight;
    /**
     * Log tag shared by the LogUtils and volcengine log calls in this class.
     */
    private String TAG = StockDetailLbMinuteKlineHorizontalViewOpenGL.class.getSimpleName();
    /**
     * Re-enables the ticker and statistics views when the highlight popup closes; it is attached
     * to the popup when getStockInfoPopupWindow first creates it.
     */
    PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (transTickerView != null) {
                transTickerView.setEnabled(true);
            }
            if (transStatisticsView != null) {
                transStatisticsView.setEnabled(true);
            }
        }
    };
    /**
     * Inflated lazily from vsOperationBar the first time drawing starts (onDrawStateUpdate or
     * onSelectDrawTypeEvent), so every other use must null-check it.
     */
    StockDetailDrawOperationBar mStockDetailDrawOperationBar;
    /**
     * Only showLoading reads this flag; hideLoading ignores it.
     */
    private boolean showLoading = true;
    /**
     * Current chart type: 0 takes the minute-data path, 50 the five-day path and any other value
     * the candlestick path. It is read from KlineTypeStore in initCounterConfig and changed
     * through changeKlineType.
     */
    private int klineType;
    /**
     * Adjustment (restoration) type used to build kline cache keys and data requests; it starts
     * from MarketConfig and is updated by changeKlineType.
     */
    private int restorationType;
    /**
     * Height in pixels of one indicator pane, read from a dimension resource; the height methods
     * multiply it by the number of configured panes.
     */
    private float auxChartHeight;
    /**
     * Keys are counterId + "_" + klineType. restoreScrollPosition marks a key as scrolled, and
     * resetScrollPosition scrolls to the latest candles only for unmarked keys unless it is told
     * to force. The map is cleared on a type change and on double click.
     */
    private Map<String, Boolean> scrolledKlines = new HashMap<String, Boolean>();
    /**
     * True while a full config is being applied. It is cleared by the config callbacks
     * (refreshTimeline, finishKlineLoadMore, onLandRefresh, updateFiveDayConfig) and, after a type
     * change, by a one-second timer. While it is true, quote pushes do not rebuild the charts.
     */
    private boolean configUpdating = false;
    /**
     * Set by doStop for minute types or after a load-more; onLandRefresh then jumps to the latest
     * candles once and clears it.
     */
    private boolean needResetKlinePos = true;
    /**
     * Set by doStop when candlesticks were shown without a load-more; onLandRefresh then returns
     * to savedScrollDistance once. It takes priority over needResetKlinePos.
     */
    private boolean needRestoreKlinePos = false;
    /**
     * Horizontal scroll offset captured in doStop and restored by restoreSavedScroll.
     */
    private float savedScrollDistance = 0;
    private KlineHighlightPopup stockInfoPopupWindow;
    private float cyqWidth;
    /**
     * Last candlestick payload that passed isKlineDataValid. onLandRefresh only adjusts scroll
     * while it holds valid data. doStop and a kline type change reset it to "".
     */
    private String restoreChartData = "";
    /**
     * Set when load-more data is applied; doStop then chooses a reset to the latest candles rather
     * than restoring the saved offset.
     */
    private boolean klineLoaded = false;
    /**
     * Debounces market-clear pushes: only the first one is acted on until resetReceiveMarketClear
     * runs 900000 ms (15 minutes) later.
     */
    boolean receiveMarketClear;
    Runnable resetReceiveMarketClear = new Runnable() {
        @Override
        public void run() {
            receiveMarketClear = false;
        }
    };
    /**
     * Hides the highlight popup and the milestone card. It is posted with zero delay, and
     * showHightLightInfo removes any pending post so that a newly shown highlight is not hidden by
     * an older cancel.
     */
    Runnable cancelKlineHighlightRunnable = new Runnable() {
        @Override
        public void run() {
            dismissStockInfoPopup();
            if (milestoneView != null && milestoneView.getParent() != null) {
                llChartContainer.removeView(milestoneView);
            }
        }
    };
    /**
     * Card listing corporate actions for the highlighted candle; it is created on first need and
     * added to or removed from llChartContainer on each highlight.
     */
    private CompanyActionView milestoneView;
    /**
     * Floating hint shown while drawing a shape; addDrawToast attaches it to the activity decor
     * view rather than to this view, and only once.
     */
    private View drawToastView;
    private TextView drawToastTitle;
    private TextView drawToastStep;
    /**
     * Holds the GL surface at index 0 plus the milestone card and the overlay frames drawn by
     * chartController; its height is set by the two height methods.
     */
    @BindView(10370)
    FrameLayout llChartContainer;
    @BindView(10602)
    ProgressBar loadingProgress;
    @BindView(9404)
    View maskView;
    @BindView(11954)
    TimeLastDoneShrinkView timeLastDoneShrinkView;
    @BindView(10288)
    KlineMinuteSetAndTechIndicatorView lineMinuteSet;
    @BindView(10198)
    KlineSettingView mKlineTypeSelector;
    @BindView(11096)
    OptionDetailOrderBookHorView orderBookHorView;
    @BindView(8922)
    StockDetailOrderBookHorizontalView dealOrderBook;
    @BindView(12107)
    TransactionTickerView transTickerView;
    @BindView(12106)
    TransactionStatisticsView transStatisticsView;
    @BindView(13895)
    DealPointDetailView dealPointDetailView;
    @BindView(13838)
    ViewStub vsOperationBar;
    /**
     * Keeps the last non-empty previous close passed to setPreCloseData or initData.
     */
    private String preCloseData;
    /**
     * Trade status last seen from initData, a socket status update or a market clear; it is passed
     * to lineMinuteSet.refreshCYQVisible.
     */
    private int tradeStatus;
    /**
     * Surface width in pixels from onSurfaceChanged; the scroll math subtracts cyqWidth from it
     * when the cost distribution panel is visible.
     */
    private float chartWidth;
    private TransactionViewModel transactionViewModel;
    private ShareViewModel shareViewModel;
    /**
     * Identifier obtained from ChartViewIdManager for this view's OpenGL key; every ChartsLib call
     * in the class passes it to address this chart instance.
     */
    private int chartViewId;
    private XGSurfaceView chartSurfaceView;
    private Context context;
    /**
     * Candle width for the current type; it starts from the saved chart scale and is refreshed
     * from the chart after each zoom ends.
     */
    private float itemWidth;
    /**
     * Set once the GL renderer reports it is ready. Data callbacks that arrive earlier are
     * dropped, except candlestick data, which is retried once after 500 ms.
     */
    private boolean rendererInited;

    /**
     * True between doStart and doStop; taps on indicator titles, values and close buttons are
     * ignored while it is false.
     */
    private boolean started = false;
    private AccountService accountService;
    private TradeService tradeService;
    private IVolcengineService volcengineService = ServiceRouter.INSTANCE.volcengineService();

    @NonNull
    private KlineChartController chartController = new KlineChartController();

    /**
     * Order matters: the layout must be inflated and bound before initSurfaceView adds the surface
     * to llChartContainer, and before initCounterConfig and initTrendUpDown touch bound views.
     */
    public StockDetailLbMinuteKlineHorizontalViewOpenGL(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        accountService = (AccountService)
                ServiceRouter.INSTANCE.accountService();

        tradeService = (TradeService)
                ServiceRouter.INSTANCE.tradeService();

        this.context = context;
        // Registers for stock-detail callbacks such as onStockDetailInitiated, which re-enter
        // loadData.
        iStockDetailInterface.addStockDataWatcher(StockDetailLbMinuteKlineHorizontalViewOpenGL.this);
        LayoutInflater.from(context).inflate(R.layout.market_fragment_minute_kline_lb_horizontal_opengl, this, true);
        FixedIds.apply(this);
        unbinder = ButterKnife.bind(this, this);

        // Needs llChartContainer from the binding above, so it cannot run earlier.
        initSurfaceView(context);
        setOrderBookSizeChangeCallBack();

        auxChartHeight = getResources().getDimension(R.dimen.auxiliary_chart_height);

        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // ViewModelProvider on the FragmentActivity returns the activity-scoped
        // TransactionViewModel, so its maps are shared with other users of the same activity.
        shareViewModel = ModelManager.getInstance().getProvider((Activity) getContext()).get(ShareViewModel.class);
        transactionViewModel = new ViewModelProvider((FragmentActivity) context).get(TransactionViewModel.class);
        initCounterConfig();
        initTrendUpDown();
        tradeService.addTradeTokenListener(this);

        // Turns on overlay support; the callback below is how the controller asks this view to
        // fetch and draw data for overlay stocks.
        chartController.setOverlayEnabled(true);
        chartController.setOverlayCallback(new KlineChartController.OverlayCallback() {
            @Override
            public void onOverlayPush(String counterId, int quoteStatus, String rawData, String lastDone) {
                loadOverlaySourceData(counterId, quoteStatus, rawData, lastDone);
            }

            @Override
            public void requestMinuteData(String data) {
                KLineDataCenter.getInstance().
                        getSourceMinuteByTradeSession(data, mKlineTypeSelector.getTradeSession(), true);
            }

            @Override
            public String getCounterId() {
                if (iStockDetailInterface != null) {
                    return iStockDetailInterface.getCounterId();
                }

                return "";
            }

            @Override
            public void onOverlayStockAdded(ChartsQuoteConfig.OverlayStockModel m, String counterId, int op) {
                if (!CommonConst.KlineTypes.isMinute(klineType)) {
                    final String data = KLineDataCenter.getInstance().getSourceKlineCache(counterId, klineType, restorationType, true);
                    ThreadUtils.runOnUiDelayed(() -> showOverlayStock(data, m), 50);

                    return;
                }

                if (klineType == 0) {
                    ThreadUtils.runOnUiDelayed(() -> showOverlayKline(counterId, "{}"), 50);
                } else if (50 == klineType) {
                    ThreadUtils.runOnUiDelayed(() -> showOverlayCurve("{}", counterId), 50);
                }
            }

        });

        // When the minute set view finishes editing overlays, the controller re-reads them.
        lineMinuteSet.setOverlayFinishListener(() -> onOverlayFinish());
    }

    /**
     * Only refreshes the last-price marker when the pushed status belongs to the trade session
     * currently selected, as decided by KlineUtils.isSessionStatus.
     */
    private void refreshKlineIfMatched(int status, String lastDone) {
        if (!KlineUtils.isSessionStatus(status, mKlineTypeSelector.getTradeSession())) {
            return;
        }

        queueLastDone(lastDone);
    }

    /**
     * 叠加标的的分时数据渲染
     *
     * @param counterId
     * @param data
     */
    private void showOverlayKline(String counterId, String data) {
        if (chartSurfaceView == null) {
            return;
        }

        ConfigHolder overlayConfigHolder = getDefaultOverlayConfigHolder();
        overlayConfigHolder.uiConfig = getLBChartsUiConfig();
        overlayConfigHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(iStockDetailInterface, mKlineTypeSelector,
                klineType, getCost(), chartController.getOverlays());
        overlayConfigHolder.direction = 0;
        overlayConfigHolder.chartData = StockDetailUtils.buildOverlayChartData(data, counterId, 1);
        // After the overlay is merged the whole config is rebuilt, so the main series picks up the
        // new overlay.
        overlayConfigHolder.mConfigUpdateCallback = () -> refreshChartConfig();
        ChartsLib.getInstance().applyConfig(overlayConfigHolder);
    }

    /**
     * Config callback for a quote push. A full config load in progress wins, and the rebuild is
     * skipped while the user is pinch-zooming so the gesture is not disturbed. The last-price
     * marker is refreshed 100 ms later in either case.
     */
    private void updateKlineWithQuote(int status, String lastDone) {
        if (configUpdating) return;
        volcengineService.e("LBChartView", "updateQuoteDetailUI buildAndUpdateConfig");

        if (!chartSurfaceView.isScaling()) {
            LogUtils.i(TAG, "updateQuoteDetailUI buildAndUpdateConfig");
            ChartsLib.getInstance().buildCharts(chartViewId);
            ChartsLib.getInstance().requestRender(chartViewId);
        }

        ThreadUtils.runOnUiDelayed(() -> refreshKlineIfMatched(status, lastDone), 100);
    }

    /**
     * Switches the chart type. The session data and transactions are refreshed first; then the
     * cached source kline for the new type is dropped so a fresh request is issued. The cache key
     * is built before this.restorationType is updated, so it uses the previous adjustment type.
     * Candle width and the controller are updated before refreshKlineByType requests data.
     */
    private void changeKlineType(int klineType, int restorationType, int tradeSession) {
        mKlineTypeSelector.updateKlineType(klineType);

        this.klineType = klineType;
        updateTradeSessionData();

        KLineDataCenter.getInstance().sourceKlineCache.remove(StockDetailUtils.buildKlineCacheKey(counterId,
                this.klineType, this.restorationType, true));

        itemWidth = MarketConfig.getInstance().getChartScale(this.klineType);
        this.restorationType = restorationType;

        chartController.setKlineType(this.klineType);
        chartController.setAdjustType(this.restorationType);
        refreshKlineByType(klineType);
    }

    /**
     * Re-reads overlays after the minute set view reports that overlay editing has finished.
     */
    private void onOverlayFinish() {
        chartController.refreshOverlay();
    }

    /**
     * 调用 open gl 接口渲染分时
     *
     * @param counterId
     * @param minuteData
     */
    private void showMinuteChart(String counterId, String minuteData) {

        configUpdating = true;

        chartSurfaceView.enableScroll(canScroll());
        chartSurfaceView.enableScale(canScroll());
        chartSurfaceView.setEnableLeftRefresh(false);
        ConfigHolder configHolder = getDefaultConfigHolder();
        configHolder.uiConfig = getLBChartsUiConfig();

        configHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(iStockDetailInterface, mKlineTypeSelector,
                klineType, getCost(),
                chartController.getOverlays());

        configHolder.direction = 0;
        configHolder.chartData = minuteData;
        // Attaches or clears buy/sell points depending on the order-point setting and login state.
        setOrderData(configHolder);
        configHolder.mConfigUpdateCallback = () -> refreshTimeline();
        ChartsLib.getInstance().applyConfig(configHolder);
    }

    /**
     * Called 200 ms after the statistics overlay is closed so the interval highlight can move
     * again.
     */
    private void resetIntervalStatic() {
        if (chartSurfaceView != null) {
            chartSurfaceView.setIntervalStatic(false);
        }
    }

    /**
     * Shows drawing progress. The hint hides when there is no record in creation, the record
     * reports total_control_points of -1, or the operation bar is gone. A finished record shows
     * the finish text for 1.5 s and clears the creation record. In creating mode the title names
     * the shape type and the step line receives total, current and total control points, for
     * example 3, 1, 3 for the first of three points.
     */
    private void updateDrawToast(DrawConfigInfo configInfo) {
        if (null == this.drawToastView
                || null == this.mStockDetailDrawOperationBar
                || null == configInfo) {
            return;
        }

        if (null == configInfo.creating_record
                || configInfo.creating_record.total_control_points == -1
                || mStockDetailDrawOperationBar.getVisibility() == View.GONE) {
            this.drawToastView.setVisibility(View.GONE);
            return;
        }

        this.drawToastView.setVisibility(View.VISIBLE);

        Record drawRecord = configInfo.creating_record;
        if (drawRecord.finished) {
            this.drawToastStep.setVisibility(View.GONE);
            this.drawToastTitle.setText(R.string.stock_detail_draw_finish);
            ThreadUtils.runOnUiDelayed(() -> hideDrawToast(), 1500);

            ChartsLib.getInstance().getChartsBridge().drawClearCompleteCreateRecord(this.chartViewId);
            return;
        }

        if (configInfo.is_creating_mode) {
            DrawType drawType = DrawHelper.getDrawType(drawRecord.shape_type);
            this.drawToastStep.setVisibility(View.VISIBLE);
            this.drawToastTitle.setText(getContext().getString(R.string.stock_detail_draw,
                    getContext().getString(drawType.getTitleResID())));
            this.drawToastStep.setText(getContext().getString(R.string.stock_detail_draw_step_info,
                    drawRecord.total_control_points,
                    drawRecord.current_step,
                    drawRecord.total_control_points));
        } else {
            this.drawToastView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the GL thread after the load-more build. It reads the new item count and keeps the
     * previously visible candles in place by scrolling by the count difference, passed through
     * dip2px: 200 items before and 260 after scrolls by dip2px(60). Without needResetBar it
     * scrolls back by the full accumulated offset to the origin. It then clears configUpdating.
     */
    private void finishKlineLoadMore(boolean needResetBar, int previousItemCount) {

        ChartsLib.getInstance().requestRender(this.chartViewId);
        int tmpItemCount = ChartsLib.getInstance().getItemCount(chartViewId)[0];
        chartSurfaceView.loadingComplete(needResetBar);
        if (needResetBar) {
            chartSurfaceView.scrollWithoutAnimation(DensityUtils.dip2px(getContext(), tmpItemCount - previousItemCount));
        } else {
            chartSurfaceView.scroll(-chartSurfaceView.getSumDistanceX());
        }

        configUpdating = false;
    }

    /**
     * Recomputes change amount and rate from the latest price and previous close and publishes
     * them through the view model's LiveData for this counter. For example, last 10.5 and previous
     * close 10 give change 0.5 and a rate of 0.05 before formatting. A new StockIndexData is built
     * when the map has no entry, but it is only published if an entry exists.
     */
    private void refreshIndexData() {
        if (null == this.iStockDetailInterface
                || null == this.iBaseSecurityInfoProvide) {
            return;
        }

        String lastDone = this.iBaseSecurityInfoProvide.getLastDone();
        String preCloseToday = this.iBaseSecurityInfoProvide.getPreClose();
        String counterId = this.iStockDetailInterface.getCounterId();

        NumberFormatUtils.formatPrice(lastDone, null);

        double changeAmountDouble = NumberUtils.subtract(lastDone, preCloseToday);

        StockIndexData stockIndexData = null;
        if (this.transactionViewModel != null && null != this.transactionViewModel.stockIndexDataMap && null != this.transactionViewModel.stockIndexDataMap.get(counterId)) {
            MutableLiveData<StockIndexData> stockIndexDataMuta = this.transactionViewModel.stockIndexDataMap.get(counterId);
            stockIndexData = stockIndexDataMuta.getValue();
        } else {
            stockIndexData = new StockIndexData();
        }

        if (stockIndexData != null) {
            stockIndexData.setLastDone(lastDone);
            stockIndexData.setTradeStatus(this.iBaseSecurityInfoProvide.getTradeStatus());
            stockIndexData.setCounterId(this.counterId);
            stockIndexData.setPreClose(this.iBaseSecurityInfoProvide.getPreClose());
            if (iStockDetailInterface.getStockDetail() != null) {
                stockIndexData.setPretrade_close(iStockDetailInterface.getStockDetail().getPretrade_close());
                stockIndexData.setMarketLastDone(iStockDetailInterface.getStockDetail().getMarket_price());
                if (iStockDetailInterface.getStockDetail().overnight_price != null) {
                    stockIndexData.setOvernightLastDone(iStockDetailInterface.getStockDetail().overnight_price.last_done, iStockDetailInterface.getStockDetail().overnight_price.prev_close);
                }
            }
        }
        // preClose 尚未设置时写入当前的 preClose
        if (this.transactionViewModel.preCloseMap != null && this.transactionViewModel.preCloseMap.get(counterId) != null && TextUtils.isEmpty(this.transactionViewModel.preCloseMap.get(counterId).getValue())) {
            this.transactionViewModel.preCloseMap.get(counterId).setValue(preCloseToday);
        }

        if (stockIndexData != null) {
            stockIndexData.setChangeAmount(changeAmountDouble);
            stockIndexData.setChangeRate(QuoteUtils.formatRate(NumberUtils.divide(String.valueOf(changeAmountDouble), preCloseToday)));
        }

        MutableLiveData<StockIndexData> stockIndexDataMuta = this.transactionViewModel.stockIndexDataMap.get(counterId);
        if (stockIndexDataMuta != null) {
            stockIndexDataMuta.setValue(stockIndexData);
        }
    }

    /**
     * K线加载更多
     *
     * @param needResetBar
     * @param previousItemCount
     */
    private void loadMoreKlineAfterInit(boolean needResetBar, int previousItemCount) {
        volcengineService.e("LBChartView", "onSourceKlineLoadMoreInit buildAndUpdateConfig");
        ChartsLib.getInstance().buildCharts(chartViewId);

        if (null != chartSurfaceView) {
            chartSurfaceView.queueEvent(() -> {
                finishKlineLoadMore(needResetBar, previousItemCount);
            });
        }
    }

    /**
     * Wires the minute set and transaction views for the current counter and session. The cost
     * distribution option is forced off for minute types, and the ticker and statistics views are
     * shown only when isShowTransaction allows them.
     */
    private void setupKlineViews() {
        if (iStockDetailInterface == null || iBaseSecurityInfoProvide == null) return;

        boolean tmpShowTransaction = isShowTransaction();
        boolean showCircle = transStatisticsView.showCircle();
        lineMinuteSet.setKlineTypeProvide(new KlineMinuteSetAndTechIndicatorView.KlineTypeProvider() {
            @Override
            public int getMarketType() {
                return klineType;
            }

            @Override
            public void clearDraw() {
                if (mStockDetailDrawOperationBar != null)
                    mStockDetailDrawOperationBar.setVisibility(View.GONE);
                exitDrawMode();
            }

            @Override
            public boolean isDrawActive() {
                return mStockDetailDrawOperationBar != null
                        && mStockDetailDrawOperationBar.getVisibility() == View.VISIBLE
                        && chartSurfaceView.isDrawMode();
            }
        });

        String stockName = "";
        if (iStockDetailInterface != null && iStockDetailInterface.getStockDetail() != null) {
            stockName = iStockDetailInterface.getStockDetail().getStock_name();
        }
        lineMinuteSet.setCounterId(counterId, tmpShowTransaction,
                CommonConst.KlineTypes.isMinute(klineType) ? false :
                        StockDetailUtils.isCyqSupported(counterId, iStockDetailInterface.getIBaseSecurityInfoProvide().getTradeStatus(), klineType),
                getLifecycleOwner(),
                stockName);
        setStatisticAnimate();

        transTickerView.setCounterId(this.counterId, getLifecycleOwner(), 1, mKlineTypeSelector.getTradeSession());
        transStatisticsView.setCounterId(this.counterId, getLifecycleOwner(), 1, mKlineTypeSelector.getTradeSession());

        setLvTransactionVisibility(tmpShowTransaction ? View.VISIBLE : View.GONE);
        if (showCircle) {
            transStatisticsView.setVisibility(tmpShowTransaction ? View.VISIBLE : View.GONE);
            lineMinuteSet.updateStatisticsVisible(tmpShowTransaction, tmpShowTransaction ? View.VISIBLE : View.GONE);
        }
    }

    private void refreshChart() {
        ChartsLib.getInstance().requestRender(chartViewId);
    }

    /**
     * With no items yet it retries once after 100 ms; if the chart is still empty then,
     * restoreScrollPosition returns without scrolling.
     */
    private void restoreKlinePosition() {
        if (ChartsLib.getInstance().getItemCount(chartViewId)[0] == 0) {
            ThreadUtils.runOnUiDelayed(() -> restoreKlinePos(), 100);
        } else {
            restoreScrollPosition();
        }
    }

    /**
     * Overlay callback: builds the charts, then queues the render on the GL thread.
     */
    private void refreshKlineAfterOverlay() {
        ChartsLib.getInstance().buildCharts(chartViewId);
        if (null != chartSurfaceView) {
            chartSurfaceView.queueEvent(() -> {
                refreshChart();
            });
        }
    }

    /**
     * Jumps to the latest candles and marks this counter and type as scrolled. Scroll and scale
     * are disabled for 100 ms so that a touch during the jump does not fight it; it does nothing
     * while the chart is empty, has no width, or cannot scroll.
     */
    private void restoreScrollPosition() {
        if (ChartsLib.getInstance().getItemCount(chartViewId)[0] == 0 ||
                chartSurfaceView.getWidth() < 1 ||
                !canScroll()) {
            return;
        }

        scrolledKlines.put(counterId + "_" + klineType, true);
        float tmpDistance = computeScrollDistance(chartSurfaceView.getSumDistanceX());

        chartSurfaceView.scrollWithoutAnimation(tmpDistance);
        chartSurfaceView.enableScroll(false);
        chartSurfaceView.enableScale(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                chartSurfaceView.enableScroll(canScroll());
                chartSurfaceView.enableScale(canScroll());
            }
        }, 100);
    }

    /**
     * Runs on the GL thread once the renderer is ready. The trade-day config is pushed only when
     * non-empty, then the UI config, resources, chart and session type, and indicators (80 on
     * large screens, otherwise 60) are set before the first render.
     */
    private void initChartConfig() {
        String tradeDayConfig = MarketConfig2.Companion.getInstance().getMarketConfigure() != null ? MarketConfig2.Companion.getInstance().getMarketConfigure().tradeday_config : "";
        if (!TextUtils.isEmpty(tradeDayConfig)) {
            ChartsLib.getInstance().getChartsBridge().setChartsTradedayConfig(chartViewId, tradeDayConfig);
        }
        ChartsLib.getInstance().getChartsBridge().setChartsUIConfigData(chartViewId, JsonUtils.toJson(StockDetailUtils.buildChartConfig(
                chartSurfaceView.getWidth(),
                (int) (containerHeight),
                getContext().getResources().getDisplayMetrics().density,
                counterId,
                itemWidth,
                accountService,
                true,
                restorationType,
                hasHolding(),
                klineType,
                iStockDetailInterface,
                MarketConfig.getInstance().isShowAfterHours(),
                false,
                false)));

        ChartsLib.getInstance().initResources(chartViewId, getContext());
        ChartsLib.getInstance().getChartsBridge().setChartType(chartViewId, StockDetailUtils.toChartType(klineType), StockDetailUtils.toTradeSessionType(klineType, mKlineTypeSelector.getTradeSession()));
        ChartsLib.getInstance().getChartsBridge().setChartsIndicators(chartViewId, JsonUtils.toJson(MarketConfigCenter.getInstance().buildIndicators(StockDetailUtils.buildIndicatorKey(iStockDetailInterface), FoldScreenHelper.instance.isLargeScreen() ? 80 : 60)));
        ChartsLib.getInstance().requestRender(chartViewId);
    }

    /**
     * Aligns the chart with the latest candles the first time a counter and type are shown, or
     * when forced. The item count is treated as dp. When it fits the visible width, the chart
     * scrolls back to the origin. Otherwise it scrolls so that the last candle sits 30 dp inside
     * the right edge. With 500 items at density 2 (1000 px) and an 800 px chart, the target is
     * 1000 - 800 + 60 = 260 px, minus the current offset.
     */
    private void resetScrollPosition(boolean needReset) {
        int[] itemCountArray = ChartsLib.getInstance().getItemCount(chartViewId);
        int contentWidth = itemCountArray[0];
        if (contentWidth == 0 ||
                chartSurfaceView.getWidth() < 1 ||
                !canScroll()) {
            return;
        }
        LogUtils.i("Scroll", "contentWidth = " + contentWidth + " needForceReset " + needReset);
        if (needReset || !scrolledKlines.containsKey(counterId + "_" + klineType)) {
            scrolledKlines.put(counterId + "_" + klineType, true);
            int chartContentWidth = DensityUtils.dp2px(contentWidth);
            float currentChartWidth = StockDetailUtils.isCyqVisible(counterId, klineType, iStockDetailInterface) ?
                    chartWidth - cyqWidth : chartWidth;
            if (chartContentWidth <= currentChartWidth) {
                LogUtils.i("Scroll", "-xgSurfaceView.getSumDistanceX()" + (-chartSurfaceView.getSumDistanceX()));
                chartSurfaceView.scrollWithoutAnimation(-chartSurfaceView.getSumDistanceX());
            } else {
                float distanceX = (DensityUtils.dp2pxF(contentWidth) - currentChartWidth + DensityUtils.dp2pxF(30)) - chartSurfaceView.getSumDistanceX();
                LogUtils.i("Scroll", "distanceX = " + distanceX + " contentWidth = " + contentWidth + " chartView.getWidth() : " + currentChartWidth + " chartView.getSumDistanceX() : " + chartSurfaceView.getSumDistanceX());
                chartSurfaceView.scrollWithoutAnimation(distanceX);
            }
            chartSurfaceView.enableScroll(false);
            chartSurfaceView.enableScale(false);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    chartSurfaceView.enableScroll(canScroll());
                    chartSurfaceView.enableScale(canScroll());
                }
            }, 100);
        } else {
            refreshChart();
        }
    }

    private void showKlineData(String klineData) {

        showKlineChart(klineData);
    }

    /**
     * 恢复到锁定位置
     */
    private void restoreSavedScroll() {
        if (chartSurfaceView.getWidth() < 1 || !canScroll())
            return;

        chartSurfaceView.scrollWithoutAnimation(savedScrollDistance - chartSurfaceView.getSumDistanceX());
        chartSurfaceView.enableScroll(false);
        chartSurfaceView.enableScale(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                chartSurfaceView.enableScroll(canScroll());
                chartSurfaceView.enableScale(canScroll());
            }
        }, 100);
    }

    /**
     * Queued on the chart's event queue after a type change so that the bridge learns the new
     * chart and session type.
     */
    private void updateKlineType() {
        ChartsLib.getInstance().getChartsBridge().setChartType(chartViewId, StockDetailUtils.toChartType(klineType), StockDetailUtils.toTradeSessionType(klineType, mKlineTypeSelector.getTradeSession()));
    }

    private void refreshLayoutHeight() {
        updateChartHeight();
    }

    /**
     * The height is rounded to whole pixels before it is applied.
     */
    private void setViewHeight(View view, float height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = Math.round(height);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Callback after an indicator or layout config change. The chart height is re-measured on the
     * next UI frame, after the rebuild.
     */
    private void onUserConfigUpdate() {

        volcengineService.e("LBChartView", "onUserBehaviorEvent buildAndUpdateConfig");
        ChartsLib.getInstance().getChartsBridge().updateConfig(chartViewId);
        ChartsLib.getInstance().buildCharts(chartViewId);
        post(() -> refreshLayoutHeight());
        ChartsLib.getInstance().requestRender(chartViewId);
    }

    /**
     * The payload carries the overlay's color, counter id and frame points; chartController draws
     * the frame into the chart container.
     */
    private void handleOverlayItem(LbChartClickEvent m) {
        JSONObject data = JSON.parseObject(m.data);
        String color = data.getString("color");
        String counterId = data.getString("counter_id");
        JSONArray point = data.getJSONArray("frame");

        chartController.drawFrames(point, counterId, color, llChartContainer, getContext());
    }

    /**
     * An empty "{}" shape set is sent when shape drawing is disabled, which hides saved drawings;
     * otherwise the cached shapes for this counter and type are sent.
     */
    private void updateDrawShapes() {
        if (!MarketConfig3.isShapeDrawEnabled()) {
            ChartsLib.getInstance().getChartsBridge().setDrawShapeData(chartViewId, StockDetailUtils.toTradeSessionType(klineType, mKlineTypeSelector.getTradeSession()), 0, "{}");
        } else {
            ChartsLib.getInstance().getChartsBridge().setDrawShapeData(chartViewId, StockDetailUtils.toTradeSessionType(klineType, mKlineTypeSelector.getTradeSession()), 0, KLineDataCenter.getInstance().getSourceDrawData(counterId, klineType));
        }

        ChartsLib.getInstance().buildCharts(chartViewId);
        ChartsLib.getInstance().requestRender(chartViewId);
    }

    /**
     * 5 日数据初始化
     *
     */
    private void updateFiveDayConfig() {
        volcengineService.e("LBChartView", "onSourceFiveDayInit buildAndUpdateConfig");
        ChartsLib.getInstance().getChartsBridge().updateConfig(chartViewId);
        ChartsLib.getInstance().buildCharts(chartViewId);
        ChartsLib.getInstance().requestRender(chartViewId);
        if (mStockDetailDrawOperationBar != null)
            mStockDetailDrawOperationBar.setKlineType(klineType);

        configUpdating = false;
    }


    /**
     * Creates the drawing hint once and attaches it to the window decor view, centred
     * horizontally, 25 dp from the top, on an 8 dp rounded background.
     */
    private void addDrawToast() {
        ViewGroup container = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        if (this.drawToastView != null) {
            return;
        }
        this.drawToastView = LayoutInflater.from(getContext()).inflate(R.layout.draw_toast_info, null, false);
        this.drawToastTitle = this.drawToastView.findViewById(R.id.tv_toast_title);
        this.drawToastStep = this.drawToastView.findViewById(R.id.tv_toast_step);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL);
        params.setMargins(0, (int) (getToastTopMargin()), 0, 0);
        this.drawToastView.setBackground(DrawableUtils.INSTANCE.createRoundDrawable(R.color.common_toast_color, DensityUtils.dp2px(8), 0, 0f));
        if (this.drawToastView.getParent() == null) {
            container.addView(this.drawToastView, params);
        }
    }

    /**
     * Runs on the GL thread after candlestick data is applied. When valid data is present, a saved
     * offset is restored if doStop asked for it, otherwise the chart jumps to the latest candles;
     * both flags are cleared so this happens once per stop. It also clears configUpdating.
     */
    private void onLandRefresh() {

        if (StockDetailUtils.isKlineDataValid(restoreChartData)) {
            LogUtils.print(TAG, "landRefreshKline mNeedRestoreKlinePos is " + needRestoreKlinePos + " mNeedResetKlinePos is " + needResetKlinePos);
            if (needRestoreKlinePos) {
                restoreSavedScroll();
                needRestoreKlinePos = false;
                needResetKlinePos = false;
            } else if (needResetKlinePos) {
                restoreKlinePosition();
                needRestoreKlinePos = false;
                needResetKlinePos = false;
            }
        }

        ChartsLib.getInstance().requestRender(chartViewId);

        if (mStockDetailDrawOperationBar != null)
            mStockDetailDrawOperationBar.setKlineType(klineType);

        configUpdating = false;
    }

    /**
     * The cost line needs the cost-line setting on, a holding with positive quantity, and not the
     * case of a logged-in user without a valid trade token.
     */
    private boolean hasHolding() {
        boolean showCIF = MarketConfig.getInstance().isCostLineEnabled();
        StockHold stockHold = StockDetailBase.wealthService.findWealthStock(this.counterId);
        if (stockHold == null) {
            return false;
        }
        boolean hideQuantityPosition = accountService.isLoggedIn()
                && !StockDetailBase.tradeService.isTradeTokenValid();
        float quantity = NumberUtils2.parseFloat(stockHold.quantity);
        return showCIF && quantity > 0 && !hideQuantityPosition;
    }

    /***
     * 更新配置后在 GL 线程中处理 K 线位置
     */
    private void refreshKlineByTypeAfterUpdate() {
        ChartsLib.getInstance().getChartsBridge().updateConfig(chartViewId);
        ChartsLib.getInstance().buildCharts(chartViewId);
        if (null != chartSurfaceView) {
            chartSurfaceView.queueEvent(() -> {
                onLandRefresh();
            });
        }
    }

    /**
     * VAHK counters can scroll in every mode; other counters can scroll only outside the minute
     * types.
     */
    private boolean canScroll() {
        return iStockDetailInterface.isVAHK() ? true : !CommonConst.KlineTypes.isMinute(klineType);
    }

    /**
     * The chart reports the last point in dp; a coordinate that is zero or negative on either axis
     * means there is no point to mark, so the view is left unchanged.
     */
    private void updateLastPointView(float[] coord, String lastDone) {
        if (coord[0] > 0 && coord[1] > 0 && null != this.timeLastDoneShrinkView) {
            this.timeLastDoneShrinkView.setLastClose(NumberUtils2.parseFloat(lastDone),
                    NumberUtils2.parseFloat(this.iStockDetailInterface.getIBaseSecurityInfoProvide().getPreClose()));
            this.timeLastDoneShrinkView.setLastDonePoint(new PointF(DensityUtils.dp2px(coord[0]), DensityUtils.dp2px(coord[1])));
        }
    }

    /**
     * Refreshes the visible price range now and again after 100, 1000 and 5000 ms, giving the
     * chart time to settle after a minute config.
     */
    private void scheduleRefresh() {
        updateVisibleRange();
        long[] schedule = new long[]{100, 1000, 5000};
        for (int i = 0; i < schedule.length; i++) {
            ThreadUtils.runOnUiDelayed(() -> refreshAfterDelay(), schedule[i]);
        }
    }

    /**
     * Runs on the GL thread so that the last point is read after the latest build; the marker is
     * updated on the UI thread only for minute types while the market is not closed.
     */
    private void updateLastDone(String lastDone) {
        float[] coord = ChartsLib.getInstance().getChartsBridge().getCurrentLastPoint(chartViewId);

        if (CommonConst.KlineTypes.isMinute(klineType)
                && !QuoteUtils.isClosed(iBaseSecurityInfoProvide.getTradeStatus())) {
            ThreadUtils.runOnUi(() -> updateLastPointView(coord, lastDone));
        }
    }

    private void queueRefresh() {
        chartSurfaceView.queueEvent(() -> refreshVisibleRange());
    }

    /**
     * Registers each loaded milestone bitmap under the icon id that matches its key at 13 by 13;
     * keys not listed are skipped. A render is requested after each entry.
     */
    private void addMilestoneIcons(Map map) {
        Iterator<Map.Entry<String, Bitmap>> entries = map.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Bitmap> entry = entries.next();
            if (entry.getKey().equals("Split")) {
                ChartsLib.getInstance().addIcon(chartViewId, 10042, entry.getValue(), 13, 13);
            } else if (entry.getKey().equals("Report")) {
                ChartsLib.getInstance().addIcon(chartViewId, 10041, entry.getValue(), 13, 13);
            } else if (entry.getKey().equals("Dividend")) {
                ChartsLib.getInstance().addIcon(chartViewId, 10040, entry.getValue(), 13, 13);
            } else if (entry.getKey().equals("ReverseSplit")) {
                ChartsLib.getInstance().addIcon(chartViewId, 10043, entry.getValue(), 13, 13);
            }
            ChartsLib.getInstance().requestRender(chartViewId);
        }
    }

    /**
     * Passes the first two parsed values of the visible range to the statistics view's bar scale;
     * nothing is sent when parsing returns null.
     */
    private void updateVisibleRange() {
        String visibleRange = ChartsLib.getInstance().getChartsBridge().getChartVisibleRange(chartViewId);

        if (transStatisticsView != null) {
            Double[] strList = StockDetailUtils.parseVisibleRange(visibleRange);
            if (strList != null) {
                transStatisticsView.refreshChartMaxAndMinValue(
                        new BarChartDrawProxy.MaxMinValue(strList[0].floatValue(), strList[1].floatValue()));
            }
        }
    }

    /**
     * Runs on a background executor because icon loading blocks. The bitmaps are registered on the
     * GL thread, and an interrupt is only printed.
     */
    private void buildMilestoneBitmaps(List<KlineMilestoneWithTimestamp> list) {
        try {
            Map<String, Bitmap> bitmapMap = IconBitmapUtils.loadIcons(list, getContext());
            chartSurfaceView.queueEvent(() -> addMilestoneIcons(bitmapMap));
        } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }
    }

    /**
     * Minute types and candlesticks use different pane lists and padding, so the height logic
     * branches here.
     */
    private void updateChartHeight() {
        if (CommonConst.KlineTypes.isMinute(klineType)) {
            updateMinuteHeight();
        } else {
            updateKlineHeight();
        }
    }

    private void refreshChartData() {
        ChartsLib.getInstance().getChartsBridge().updateConfig(chartViewId);
        ChartsLib.getInstance().buildCharts(chartViewId);
        ChartsLib.getInstance().requestRender(chartViewId);
    }

    /**
     * Pushes the selected trade session to the data center, ticker and statistics views. It then
     * stores a new trading-status LiveData, reloads transactions and records the previous close.
     */
    private void updateTradeSessionData() {
        KLineDataCenter.getInstance().setCurrentTradeSession(mKlineTypeSelector.getTradeSession());
        transTickerView.setTradeType(mKlineTypeSelector.getTradeSession());
        transStatisticsView.setTradeSession(mKlineTypeSelector.getTradeSession());
        if (iStockDetailInterface != null && iBaseSecurityInfoProvide != null) {
            StockDetail stockDetail = iStockDetailInterface.getStockDetail();

            this.transactionViewModel.tradingStatusMap.put(counterId, new MutableLiveData<Boolean>(stockDetail != null && QuoteUtils.isTradingStatus(iBaseSecurityInfoProvide.getTradeStatus())));

            transactionViewModel.loadTransactions(counterId, mKlineTypeSelector.getTradeSession(), -2, false, getSubMarket());

            setPreCloseData(iBaseSecurityInfoProvide.getPreClose());
        }
    }

    private void refreshChartConfig() {
        ChartsLib.getInstance().rebuildConfig(chartViewId);
        ChartsLib.getInstance().buildCharts(chartViewId);
        ChartsLib.getInstance().requestRender(chartViewId);
    }

    /**
     * Updates the shared StockIndexData with status and a display name. Options use the bare stock
     * name; other counters append "(code.market)", for example a name followed by "(700.HK)".
     */
    private void updateStockIndexData() {
        MutableLiveData<StockIndexData> stockIndexDataMuta = this.transactionViewModel.stockIndexDataMap.get(counterId);
        if (null != stockIndexDataMuta) {
            StockIndexData stockIndexData = stockIndexDataMuta.getValue();
            if (stockIndexData != null) {
                String stockName = QuoteUtils.isOption(counterId) ? iBaseSecurityInfoProvide.getStockName() :
                        iBaseSecurityInfoProvide.getStockName() + "(" + QuoteUtils.getCode(counterId) + "." + QuoteUtils.getMarket(counterId) + ")";
                stockIndexData.setTradeStatus(iBaseSecurityInfoProvide.getTradeStatus());
                stockIndexData.setCounterId(counterId);
                stockIndexData.setName(stockName);
                stockIndexDataMuta.setValue(stockIndexData);
            }
        }
    }

    private void refreshMinuteChart() {
        restoreKlinePosition();
    }

    /**
     * Candlestick height: top chart plus 20 dp, plus one auxChartHeight per auxiliary pane. It
     * also updates containerHeight, which the UI config sends to the chart. For example, 196 dp at
     * density 3 is 648 px, plus 2 × auxChartHeight.
     */
    private void updateKlineHeight() {
        float auxiliaryHeight = MarketConfig.getInstance().getAuxiliaryList().size() * auxChartHeight;
        float height = containerHeight = DensityUtils.dp2px(getTopChartHeight() + 20) + auxiliaryHeight;
        setViewHeight(llChartContainer, height);
    }

    /**
     * Minute config callback: rebuilds and renders, then on the GL thread jumps to the latest
     * point. It clears configUpdating and schedules the visible-range refreshes.
     */
    private void refreshTimeline() {
        volcengineService.e("LBChartView", "refreshTimeline buildAndUpdateConfig");
        ChartsLib.getInstance().rebuildConfig(chartViewId);
        ChartsLib.getInstance().buildCharts(chartViewId);
        ChartsLib.getInstance().requestRender(chartViewId);
        chartSurfaceView.queueEvent(() -> refreshMinuteChart());
        configUpdating = false;
        if (mStockDetailDrawOperationBar != null)
            mStockDetailDrawOperationBar.setKlineType(klineType);

        scheduleRefresh();
    }

    /**
     * Minute height uses the minute pane list without the 20 dp padding and also sizes the
     * statistics column to match.
     */
    private void updateMinuteHeight() {

        float auxiliaryHeight = MarketConfig.getInstance().getList().size() * auxChartHeight;
        float height = containerHeight = DensityUtils.dp2px(getTopChartHeight()) + auxiliaryHeight;
        setViewHeight(llChartContainer, height);
        setViewHeight(transStatisticsView, containerHeight);
        transStatisticsView.refreshTopChartHeight(DensityUtils.dp2px(getTopChartHeight()));
    }

    private void hideDrawToast() {
        if (null != this.drawToastView) {
            this.drawToastView.setVisibility(GONE);
        }
    }

    /**
     * Obtains the chart id, creates the surface and registers this view for gesture, highlight,
     * draw, load-more and draw-state callbacks. The surface goes in at index 0 so that later
     * overlays sit above it.
     */
    private void initSurfaceView(Context context) {
        this.chartViewId = ChartViewIdManager.obtain(iStockDetailInterface.getOpenGLKey());
        chartSurfaceView = ChartsLib.getInstance().createSurfaceView(context, chartViewId);
        ChartsLib.getInstance().setGestureListener(chartViewId, this);
        ChartsLib.getInstance().setHighlightListener(chartViewId, this);
        ChartsLib.getInstance().setDrawListener(chartViewId, this);
        chartSurfaceView.setOnLoadMoreListener(this);
        chartSurfaceView.setOnDrawStateUpdate(this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );

        if (chartSurfaceView.getParent() == null) {
            llChartContainer.addView(chartSurfaceView, 0, params);
        }
    }

    private void restoreKlinePos() {
        restoreScrollPosition();
    }

    /**
     * Returns the scroll delta needed to show the latest candles, using the same rule as
     * resetScrollPosition: back to the origin when the content fits, otherwise right edge plus a
     * 30 dp margin minus the current offset.
     */
    private float computeScrollDistance(float distanceX) {
        int[] itemCountArray = ChartsLib.getInstance().getItemCount(chartViewId);
        int totalItem = DensityUtils.dp2px(itemCountArray[0]);
        float currentChartWidth = StockDetailUtils.isCyqVisible(counterId, klineType, iStockDetailInterface) ?
                chartWidth - cyqWidth : chartWidth;
        if (totalItem <= currentChartWidth) {
            return -distanceX;
        } else {
            return (totalItem - currentChartWidth + DensityUtils.dp2pxF(30)) - distanceX;
        }
    }

    /**
     * open gl 反馈十字线信息
     *
     * @param info
     */
    private void showHighlightInfo(HighLightInfo info, float x) {
        if (CommonConst.KlineTypes.isMinute(klineType)) {
            getStockInfoPopupWindow().showMinuteOpenGL(info, mKlineTypeSelector.getView(), iBaseSecurityInfoProvide.getAmountPrecision());
            if (info.minute != null) {
                refreshDealPoint(info, 1);
            }
        } else {
            if (info.pre_kline != null && info.kline != null) {
                info.kline.prev_close = info.pre_kline.close;
            }

            if (info.kline != null && info.kline.prev_close == 0) {
                info.kline.prev_close = info.kline.open;
            }

            if (info.kline != null) {
                List<List<KlineMilestone>> milestones = KLineDataCenter.getInstance().getKlineMilestoneGroup(counterId, klineType, info.kline.timestamp, true);
                if (milestones != null && milestones.size() > 0) {
                    if (milestoneView == null) {
                        milestoneView = new CompanyActionView(getContext());
                    }
                    int viewWidth = (DensityUtils.getScreenWidth(getContext()) - 30) / 3 + 40;
                    milestoneView.setWidgetWidth(viewWidth);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewWidth, (int) milestoneView.getHeight(milestones));
                    float left = x - viewWidth / 2;
                    // Clamps the card so it stays inside the container: with x = 100 the left edge
                    // would be -95, so it is set to 0.
                    lp.leftMargin = (int) (left < 0 ? 0
                            : viewWidth + left > llChartContainer.getWidth() ? llChartContainer.getWidth() - viewWidth : left);
                    lp.topMargin = DensityUtils.dp2px(20);
                    milestoneView.setKlineMilestones(milestones);
                    if (milestoneView.getParent() == null) {
                        llChartContainer.addView(milestoneView, lp);
                    }
                } else {
                    llChartContainer.removeView(milestoneView);
                }

                refreshDealPoint(info, klineType);
            }

            getStockInfoPopupWindow().showKlineOpenGL(klineType, info, mKlineTypeSelector.getView(), getMaximumFractionDigits());
        }
    }

    private boolean isShowTransaction() {
        if (this.iBaseSecurityInfoProvide == null) {
            return false;
        }
        // 逐笔成交仅在支持的市场且 K 线类型为分时时显示
        return SubMarketConfig.Companion.getInstance().isTickerSupported(iBaseSecurityInfoProvide.getSubMarket()) && klineType == 0;
    }

    /**
     * Delayed hook used by scheduleRefresh.
     */
    private void refreshAfterDelay() {
        queueRefresh();
    }

    private void refreshVisibleRange() {
        updateVisibleRange();
    }

    /**
     * Returns 0 when there is no holding or the cost line may not be shown, so no cost line is
     * drawn.
     */
    private float getCost() {
        StockHold stockHold = ServiceRouter.INSTANCE.wealthService().findWealthStock(counterId);
        if (stockHold == null || !hasHolding()) {
            return 0;
        }
        return NumberUtils2.parseFloat(stockHold.getCost());
    }

    private ConfigHolder getDefaultConfigHolder() {
        return StockDetailUtils.createConfigHolder(klineType, mKlineTypeSelector.getTradeSession(), chartViewId);
    }

    private ConfigHolder getDefaultOverlayConfigHolder() {
        return StockDetailUtils.createOverlayConfigHolder(klineType, mKlineTypeSelector.getTradeSession(), chartViewId);
    }

    /**
     * The chart library takes width and height in dp, so the stored pixel sizes are converted
     * here.
     */
    private ChartsUIConfig getLBChartsUiConfig() {
        return StockDetailUtils.buildUiConfig(DensityUtils.px2dp(chartWidth),
                DensityUtils.px2dp(containerHeight),
                getContext().getResources().getDisplayMetrics().density,
                counterId,
                itemWidth,
                accountService,
                true, restorationType, hasHolding(), klineType,
                iStockDetailInterface, MarketConfig.getInstance().isShowAfterHours(), false, false);
    }

    /**
     * Defaults to 3 decimal places when no price format is available.
     */
    private int getMaximumFractionDigits() {
        return iStockDetailInterface != null && iStockDetailInterface.lastDoneDecimalFormat() != null
                ? iStockDetailInterface.lastDoneDecimalFormat().getMaximumFractionDigits() : 3;
    }

    private KlineHighlightPopup getStockInfoPopupWindow() {

        if (stockInfoPopupWindow == null) {
            stockInfoPopupWindow = new KlineHighlightPopup(getContext(), iStockDetailInterface);
            stockInfoPopupWindow.setOnDismissListener(popupDismissListener);
        }
        return stockInfoPopupWindow;
    }

    private float getToastTopMargin() {
        return DensityUtils.dp2px(25f);
    }

    /**
     * The pane total is only compared with zero: the top chart is 238 dp with no panes and 196 dp
     * otherwise. On large screens it is three fifths of the short screen side in dp, for example
     * 960 px of a 1600 px side.
     */
    private float getTopChartHeight() {
        int type = klineType;
        float h = 0;
        if (type == 0) {
            h = MarketConfig.getInstance().getList().size() * auxChartHeight;
        } else if (type == 50) {
            h = MarketConfig.getInstance().getList().size() * auxChartHeight;
        } else {
            h = MarketConfig.getInstance().getAuxiliaryList().size() * auxChartHeight;
        }

        // 大屏设备按屏幕短边计算高度
        if (FoldScreenHelper.instance.isLargeScreen()) {
            int height = Math.min(DensityUtils.getScreenHeight(context), DensityUtils.getScreenWidth(context));
            return DensityUtils.px2dp(height * 3f / 5f);
        }

        return h == 0 ? 238f : 196f;
    }

    /**
     * Empties the points list of the order data returned by the data center, then serializes the
     * order data for this counter and type into the holder.
     */
    private void applyOrderPoints(ConfigHolder configHolder) {
        OrderPointsOpenGL openGL = KLineDataCenter.getInstance().getOrderPoints(counterId, klineType);
        if (openGL != null) {
            openGL.points.clear();
        }

        configHolder.orderData = JsonUtils.toJson(KLineDataCenter.getInstance().getOrderPoints(counterId, klineType));
    }

    private void hideDrawToastView() {
        if (null != this.drawToastView) {
            this.drawToastView.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (showLoading) {
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * 处理五日数据
     *
     * @param rendererInited
     * @param counterId
     * @param status
     * @param fiveDayMinuteKlineData
     */
    private void handleFiveDayData(boolean rendererInited, String counterId, int status, String fiveDayMinuteKlineData) {
        if (rendererInited) {
            if (!this.counterId.equals(counterId)) {
                showOverlayCurve(fiveDayMinuteKlineData, counterId);
            } else {
                showMinuteWithOrder(fiveDayMinuteKlineData);
            }
        }
    }

    /**
     * 加载、展示 K 线数据
     *
     * @param chartData
     * @param needResetBar
     */
    private void loadKlineData(String chartData, boolean needResetBar) {
        klineLoaded = true;
        configUpdating = true;
        hideLoading();
        chartSurfaceView.enableScroll(true);
        chartSurfaceView.enableScale(true);
        int previousItemCount = ChartsLib.getInstance().getItemCount(chartViewId)[0];
        ConfigHolder configHolder = getDefaultConfigHolder();
        configHolder.direction = 1;
        configHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(
                iStockDetailInterface,
                mKlineTypeSelector,
                klineType,
                getCost(),
                chartController.getOverlays());
        configHolder.uiConfig = getLBChartsUiConfig();
        configHolder.chartData = chartData;

        int tradeStatus = iStockDetailInterface.getIBaseSecurityInfoProvide().getTradeStatus();
        configHolder.cyqData = KLineDataCenter.getInstance().getCYQSourceData(counterId, klineType, tradeStatus);

        configHolder.klineExtraData = KLineDataCenter.getInstance().getSourceKlineExtra(counterId,
                klineType, restorationType, true);

        configHolder.mConfigUpdateCallback = () -> loadMoreKlineAfterInit(needResetBar,
                previousItemCount);
        ChartsLib.getInstance().applyConfig(configHolder);
    }

    /**
     * 加载叠加 K 线数据
     *
     * @param chartData
     * @param counterId
     */
    private void loadOverlayKline(String chartData, String counterId) {
        configUpdating = true;
        hideLoading();
        chartSurfaceView.enableScroll(canScroll());
        chartSurfaceView.enableScale(canScroll());
        int previousItemCount = ChartsLib.getInstance().getItemCount(chartViewId)[0];
        ConfigHolder overlayConfigHolder = getDefaultOverlayConfigHolder();
        overlayConfigHolder.direction = 1;
        overlayConfigHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(
                iStockDetailInterface,
                mKlineTypeSelector,
                klineType,
                getCost(),
                chartController.getOverlays()
        );
        overlayConfigHolder.uiConfig = getLBChartsUiConfig();

        String data = StockDetailUtils.getOverlayCurveData(chartData, counterId);

        overlayConfigHolder.chartData = data == null ? "" : data;
        overlayConfigHolder.klineExtraData = KLineDataCenter.getInstance().getSourceKlineExtra(this.counterId, klineType, restorationType, true);
        overlayConfigHolder.mConfigUpdateCallback = () -> {
            refreshKlineAfterOverlay();
        };
        ChartsLib.getInstance().applyConfig(overlayConfigHolder);
    }

    /**
     * 应用叠加数据，未就绪时延迟执行
     *  @param effective
     * @param counterId
     * @param quoteStatus
     * @param rawData
     */
    private void postOverlayKline(boolean effective, String counterId, int quoteStatus, String rawData) {
        Runnable tmpRun = () -> applyOverlayData(counterId, rawData);
        if (effective) {
            tmpRun.run();
        } else {
            ThreadUtils.runOnUiDelayed(tmpRun, 500);
        }
    }

    /**
     * 用缓存数据重新渲染当前类型
     *
     * @param restore
     */
    private void reloadCachedData(boolean restore) {
        if (klineType == 0) {
            String cacheKey = StockDetailUtils.buildMinuteCacheKey(counterId,
                    mKlineTypeSelector.getTradeSession());

            String tmpData = KLineDataCenter.getInstance().sourceMinuteCache.get(cacheKey);
            if (tmpData != null && tmpData.length() > 0 &&
                    mKlineTypeSelector.getTradeSession() >= 0) {
                onSourceMinuteInit(counterId, mKlineTypeSelector.getTradeSession(),
                        KLineDataCenter.getInstance().sourceMinuteCache.get(cacheKey), true);
            }
        } else if (klineType == 50) {
            String cacheKey = StockDetailUtils.buildFiveDayCacheKey(counterId, restorationType, true);
            onSourceFiveDayInit(counterId, KLineDataCenter.getInstance().sourceFiveDayCache.get(cacheKey), true);
        } else {
            String cacheKey = StockDetailUtils.buildKlineCacheKey(counterId, klineType, restorationType, true);
            Object data = KLineDataCenter.getInstance().sourceKlineCache.get(cacheKey);
            if (data != null && !CommonConst.KlineTypes.isMinute(klineType)) {
                onSourceKlineInit(counterId, data.toString(), klineType, true);
            }
        }
    }

    /**
     * 加载叠加数据
     *
     * @param counterId   标的 ID
     * @param quoteStatus 交易状态
     * @param rawData     行情推送透传数据
     * @param lastDone    最新价
     */
    private void loadOverlaySourceData(String counterId, int quoteStatus, String rawData, String lastDone) {
        if (StockDetailUtils.getOverlayStockModel(chartController.getOverlays(), counterId) == null)
            return;

        if (iStockDetailInterface == null
                || iBaseSecurityInfoProvide == null
                || TextUtils.isEmpty(KLineDataCenter.getInstance()
                .getSourceData(counterId, klineType, restorationType, mKlineTypeSelector.getTradeSession(), true))) {
            return;
        }

        if (rendererInited && KLineDataCenter.getInstance()
                .checkSourceDataExist(counterId, klineType, restorationType, mKlineTypeSelector.getTradeSession(), true)) {
            ConfigHolder configHolder = new ConfigHolder();
            configHolder.lbChartViewId = chartViewId;
            configHolder.chartDataType = 0;
            configHolder.mainDataType = StockDetailUtils.toChartType(klineType);
            configHolder.subDataType = StockDetailUtils.toTradeSessionType(klineType, mKlineTypeSelector.getTradeSession());
            configHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(iStockDetailInterface, mKlineTypeSelector,
                    klineType, getCost(), chartController.getOverlays());

            if (!QuoteUtils.isClosed(quoteStatus)
                    && !QuoteUtils.isClosed(iBaseSecurityInfoProvide.getTradeStatus())) {
                configHolder.pushData = rawData;
            }

            configHolder.mConfigUpdateCallback = () -> refreshChartIfIdle();
            ChartsLib.getInstance().applyConfig(configHolder);
        }
    }

    /**
     * 修改 open gl 画布 大小
     *
     * @param totalWidth
     * @param totalHeight
     */
    private void updateChartRect(int totalWidth, int totalHeight) {
        this.chartWidth = totalWidth;
        this.containerHeight = totalHeight;
        if (StockDetailUtils.isCyqVisible(counterId, klineType, iStockDetailInterface)) {
            if (chartSurfaceView.getMainChartRectf() != null) {
                chartSurfaceView.getMainChartRectf().right = totalWidth - cyqWidth;
            }
            chartSurfaceView.initCYQSwitchRect(chartWidth - cyqWidth,
                    DensityUtils.dp2px(getTopChartHeight()),
                    chartWidth - DensityUtils.dp2px(30),
                    DensityUtils.dp2px(getTopChartHeight() + 40));
        } else {
            if (chartSurfaceView.getMainChartRectf() != null) {
                chartSurfaceView.getMainChartRectf().right = totalWidth;
            }
            chartSurfaceView.initCYQSwitchRect(0, 0, 0, 0);
        }
    }

    @Override
    public void onIndicatorTitleClick(RectF rf) {

    }

    /**
     * Removes the pane at menuType from the minute or auxiliary list and saves it. The
     * auxiliary_change event then makes onUserBehaviorEvent resize and reconfigure the chart. An
     * index outside the list is ignored.
     */
    private void onIndicatorCloseClick(RectF rf, int menuType) {
        ThreadUtils.runOnUiDelayed(cancelKlineHighlightRunnable, 0);
        List<String> ti = null;
        if (CommonConst.KlineTypes.isMinute(klineType)) {
            ti = MarketConfig.getInstance().getList();
        } else {
            ti = MarketConfig.getInstance().getAuxiliaryList();
        }

        if (null != ti && menuType >= 0 && menuType < ti.size()) {
            ti.remove(menuType);
            if (CommonConst.KlineTypes.isMinute(klineType)) {
                MarketConfig.getInstance().setList(ti);
            } else {
                MarketConfig.getInstance().setAuxiliaryList(ti);
            }
            UserBehaviorEvent me = new UserBehaviorEvent();
            me.addType("auxiliary_change");
            EventBus.getDefault().post(me);
        }
    }

    /**
     * 轮询、ws 推送
     *
     * @param counterId
     * @param status     交易状态
     * @param data
     * @param lastDone   最新价
     */
    private void updateQuoteDetail(String counterId, int status, String data, String lastDone) {
        if (this.iStockDetailInterface == null
                || this.iBaseSecurityInfoProvide == null) {
            return;
        }

        if (!TextUtils.equals(this.counterId, counterId)) {
            return;
        }

        if (TextUtils.isEmpty(KLineDataCenter.getInstance()
                .getSourceData(this.counterId, klineType, restorationType, mKlineTypeSelector.getTradeSession(), true))) {
            return;
        }

        if (chartSurfaceView.isScaling()) {
            LogUtils.i(TAG, "chartview is handling gesture");
            return;
        }

        LogUtils.i(TAG, "updateQuoteDetailUI : " + counterId + " isUpdateAllConfig： " + configUpdating);
        volcengineService.e(TAG, "updateQuoteDetailUI : " + counterId + " isUpdateAllConfig： " + configUpdating);
        if (rendererInited && KLineDataCenter.getInstance()
                .checkSourceDataExist(this.counterId, klineType, restorationType,
                mKlineTypeSelector.getTradeSession(), true)) {
            ConfigHolder configHolder = new ConfigHolder();
            configHolder.lbChartViewId = chartViewId;
            configHolder.chartDataType = 0;
            configHolder.mainDataType = StockDetailUtils.toChartType(klineType);
            configHolder.subDataType = StockDetailUtils.toTradeSessionType(klineType, mKlineTypeSelector.getTradeSession());
            configHolder.quoteConfig =
                    StockDetailUtils.buildQuoteConfig(iStockDetailInterface, mKlineTypeSelector,
                            klineType, getCost(), chartController.getOverlays());
            if (QuoteUtils.isClosed(status)
                    || QuoteUtils.isClosed(iBaseSecurityInfoProvide.getTradeStatus())) {
                configHolder.chartData = KLineDataCenter.getInstance()
                        .getSourceData(this.counterId, klineType, restorationType, mKlineTypeSelector.getTradeSession(), true);
            } else {
                configHolder.pushData = data;
            }
            configHolder.mConfigUpdateCallback = () -> updateKlineWithQuote(status, lastDone);
            ChartsLib.getInstance().applyConfig(configHolder);
        }

        refreshIndexData();
        mKlineTypeSelector.updateVASelectorColor();
    }

    /**
     * 按 K 线类型切换显示并请求数据
     *
     * @param klineType
     */
    private void refreshKlineByType(int klineType) {
        if (iStockDetailInterface != null) {
            boolean tmpShowTransaction = isShowTransaction();
            setLvTransactionVisibility(tmpShowTransaction ? View.VISIBLE : View.GONE);
            lineMinuteSet.updateStatisticsVisible(tmpShowTransaction, tmpShowTransaction ? View.VISIBLE : View.GONE);

            if (transStatisticsView.showCircle()) {
                setTransStatisticsVisibility(tmpShowTransaction ? View.VISIBLE : View.GONE);
            } else {
                setTransStatisticsVisibility(View.GONE);
            }
        }
        updateChartHeight();
        // Requests use the adjustment type saved in MarketConfig rather than this.restorationType.
        int restorationTypeTmp = MarketConfig.getInstance().getAdjustType();
        if (klineType == 0) {
            setMinuteTechIndicatorSelectorViewVisibility(View.VISIBLE);
            setTechIndicatorSelectorViewVisibility(View.GONE);
            KLineDataCenter.getInstance().getKlineDealPointFromNetOpenGL(counterId, this.klineType, true);

            KLineDataCenter.getInstance().getSourceMinuteByTradeSession(counterId, mKlineTypeSelector.getTradeSession(), true);
            chartController.onMinuteRequested();
        } else if (klineType == 50) {
            setTechIndicatorSelectorViewVisibility(View.GONE);
            setMinuteTechIndicatorSelectorViewVisibility(View.VISIBLE);
            KLineDataCenter.getInstance().getSourceFiveDayMinute(counterId, restorationTypeTmp, true);
            KLineDataCenter.getInstance().getKlineDealPointFromNetOpenGL(counterId, this.klineType, true);
            chartController.onFiveDayRequested();
        } else {
            setTechIndicatorSelectorViewVisibility(View.VISIBLE);
            setMinuteTechIndicatorSelectorViewVisibility(View.GONE);
            KLineDataCenter.getInstance().getKlineDealPointFromNetOpenGL(counterId, this.klineType, true);
            KLineDataCenter.getInstance().getStockActivityKlines(klineType, counterId, true);
            KLineDataCenter.getInstance().getSourceKline(counterId, klineType, restorationTypeTmp, true);
            chartController.onKlineRequested();
        }
    }

    /**
     * 处理分时数据
     *
     * @param rendererInited
     * @param counterId
     * @param status         交易状态
     * @param minuteData
     */
    private void handleMinuteData(boolean rendererInited, String counterId, int status, String minuteData) {
        if (rendererInited) {
            if (!this.counterId.equals(counterId)) {
                showOverlayKline(counterId, minuteData);
            } else {
                showMinuteChart(counterId, minuteData);
            }
        }

    }

    /**
     * Restarts drawing with the bar's current type, color, thickness and continue-draw flag; the
     * magnet mode is passed only when the magnet is on, otherwise 0.
     */
    private void refreshDrawConfig() {
        mStockDetailDrawOperationBar.refresh();
        boolean isDrawing = MarketConfig3.isMagnetOpen();
        ChartsLib.getInstance().getChartsBridge().drawStartWithConfig(chartViewId,
                mStockDetailDrawOperationBar.getDrawType(),
                mStockDetailDrawOperationBar.getDrawColor(),
                mStockDetailDrawOperationBar.getDrawThick(),
                mStockDetailDrawOperationBar.isContinueDraw(),
                isDrawing ? MarketConfig3.getMagnetMode() : 0);
        ChartsLib.getInstance().requestRender(chartViewId);
    }

    /**
     * 关闭十字线弹框
     */
    private void dismissStockInfoPopup() {
        if (getStockInfoPopupWindow() != null && getStockInfoPopupWindow().isShowing()) {
            getStockInfoPopupWindow().hide();
        }
    }

    /**
     * Shape data is sent through the surface's necessary-event queue so the bridge call runs on
     * the GL thread.
     */
    private void refreshDrawShapeData() {
        chartSurfaceView.queueNecessaryEvent(() -> {
            updateDrawShapes();
        });
    }

    /**
     * Reads the counter and its stored chart type, falling back to type 0 when the market does not
     * support the stored type. Then it sets candle width, adjustment type, price marker colors and
     * the 128 dp cost panel width.
     */
    private void initCounterConfig() {
        if (iStockDetailInterface == null) return;

        this.counterId = iStockDetailInterface.getCounterId();
        chartController.setCounterId(counterId);

        klineType = KlineTypeStore.getKlineType(this.counterId);
        if (!MarketConfig.getInstance().isKlineTypeSupported(counterId, klineType)) {
            klineType = 0;
        }
        chartController.setKlineType(klineType);

        itemWidth = MarketConfig.getInstance().getChartScale(klineType);

        restorationType = MarketConfig.getInstance().getAdjustType();
        chartController.setAdjustType(restorationType);

        timeLastDoneShrinkView.initColor(iStockDetailInterface.isVAHK());
        cyqWidth = DensityUtils.dp2px(128);
        chartController.refreshOverlay();
    }

    /**
     * 五日分时数据展示（带买卖点）
     *
     * @param fiveDayData
     */
    private void showMinuteWithOrder(String fiveDayData) {

        configUpdating = true;

        chartSurfaceView.enableScroll(false);
        chartSurfaceView.enableScale(false);
        ConfigHolder configHolder = getDefaultConfigHolder();
        configHolder.uiConfig = getLBChartsUiConfig();

        configHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(iStockDetailInterface, mKlineTypeSelector,
                klineType, getCost(),
                chartController.getOverlays());

        configHolder.direction = 0;
        configHolder.chartData = fiveDayData;
        setOrderData(configHolder);
        configHolder.mConfigUpdateCallback = () -> updateFiveDayConfig();
        ChartsLib.getInstance().applyConfig(configHolder);
    }

    private void setLvTransactionVisibility(int visibility) {
        transTickerView.setVisibility(visibility);
    }

    private void setMinuteTechIndicatorSelectorViewVisibility(int visibility) {
        lineMinuteSet.setMinuteTechIndicatorSelectorViewVisibility(visibility);
    }

    private void setOrderData(ConfigHolder config) {
        if (MarketConfig.getInstance().isOrderPointEnabled()) {
            if (!tradeService.isTradeTokenValid() && accountService.isLoggedIn()) {
                applyOrderPoints(config);
            } else {
                config.orderData = JsonUtils.toJson(KLineDataCenter.getInstance().getOrderPoints(counterId, klineType));
            }
        } else {
            applyOrderPoints(config);
        }
    }

    private void setTechIndicatorSelectorViewVisibility(int visibility) {
        lineMinuteSet.setTechIndicatorSelectorViewVisibility(visibility);
    }

    private void setTransStatisticsVisibility(int visibility) {
        transStatisticsView.setVisibility(visibility);
    }

    private void initTrendUpDown() {
        UpDownMode upDown = accountService.isGreenUp() ? UpDownMode.GREEN_UP : UpDownMode.RED_UP;
        timeLastDoneShrinkView.setUpDown(upDown);
    }

    /**
     * 展示K线数据
     *
     * @param data
     */
    private void showKlineChart(String data) {
        if (rendererInited) {
            configUpdating = true;

            chartSurfaceView.enableScroll(canScroll());
            chartSurfaceView.enableScale(canScroll());
            chartSurfaceView.setEnableLeftRefresh(true);
            ConfigHolder configHolder = getDefaultConfigHolder();
            configHolder.uiConfig = getLBChartsUiConfig();
            configHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(iStockDetailInterface,
                    mKlineTypeSelector, klineType,
                    getCost(),
                    chartController.getOverlays());

            configHolder.direction = 0;
            configHolder.chartData = data;
            if (StockDetailUtils.isKlineDataValid(data)) {
                restoreChartData = data;
            }

            configHolder.klineExtraData = KLineDataCenter.getInstance().getSourceKlineExtra(counterId, klineType, restorationType, true);

            int tradeStatus = iStockDetailInterface.getIBaseSecurityInfoProvide().getTradeStatus();
            configHolder.cyqData = KLineDataCenter.getInstance().getCYQSourceData(counterId, klineType, tradeStatus);
            configHolder.companyActivityData = JsonUtils.toJson(KLineDataCenter.getInstance().getKlineMilestoneInfo(counterId, klineType, true));
            setOrderData(configHolder);
            configHolder.mConfigUpdateCallback = () -> refreshKlineByTypeAfterUpdate();
            ChartsLib.getInstance().applyConfig(configHolder);
        }
    }

    private void setPreCloseData(String preCloseData) {
        if (!StringUtils.isEmpty(preCloseData)) {
            this.preCloseData = preCloseData;
        }
    }

    /**
     * Defers the last-price update to the GL thread; it does nothing before the surface exists.
     */
    private void queueLastDone(String lastDone) {
        if (chartSurfaceView == null) return;

        chartSurfaceView.queueEvent(() -> updateLastDone(lastDone));
    }

    /**
     * Passes the animation setting to the statistics view.
     */
    private void setStatisticAnimate() {
        transStatisticsView.setAnimateCallback(1001);
    }

    /**
     * The mask is shown only for US counters in the one trade status this check compares against.
     */
    private void updateMaskView() {
        int status = iBaseSecurityInfoProvide.getTradeStatus();
        if (QuoteUtils.getMarket(counterId).equals("US") &&
                status == 1005) {
            maskView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.GONE);
        }

    }

    /**
     * When the trading-status LiveData already exists, it refreshes the name and status and
     * reloads transactions. Otherwise it creates the entry first, then reloads.
     */
    private void updateStockDetail(StockDetail stockDetail) {
        if (null != this.transactionViewModel.tradingStatusMap.get(counterId)) {
            updateStockIndexData();
            transactionViewModel.loadTransactions(counterId, mKlineTypeSelector.getTradeSession(), -2, false, getSubMarket());
            return;
        }

        this.transactionViewModel.tradingStatusMap.put(counterId, new MutableLiveData<Boolean>(stockDetail != null && QuoteUtils.isTradingStatus(iBaseSecurityInfoProvide.getTradeStatus())));

        transactionViewModel.loadTransactions(counterId, mKlineTypeSelector.getTradeSession(), -2, false, getSubMarket());

        updateStockIndexData();
    }

    private void refreshLineMinuteData() {
        lineMinuteSet.refreshData();
    }

    /**
     * Bitmap loading is moved off the UI thread.
     */
    private void loadMilestones(List<KlineMilestoneWithTimestamp> milestoneList) {
        ThreadUtils.EXECUTOR.execute(() -> buildMilestoneBitmaps(milestoneList));
    }

    /**
     * The main counter's own data is ignored here; only other counters are drawn as overlays.
     */
    private void applyOverlayData(String counterId, String rawData) {
        if (this.counterId.equals(counterId)) {
            return;
        }
        showOverlayStock(rawData, StockDetailUtils.getOverlayStockModel(chartController.getOverlays(), counterId));
    }

    /**
     * Five-day overlay: the data is tagged with the overlay counter, and the callback updates,
     * builds and renders.
     */
    private void showOverlayCurve(String data, String counterId) {
        ConfigHolder overlayConfigHolder = getDefaultOverlayConfigHolder();
        overlayConfigHolder.uiConfig = getLBChartsUiConfig();
        overlayConfigHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(iStockDetailInterface, mKlineTypeSelector,
                klineType, getCost(), chartController.getOverlays());

        overlayConfigHolder.direction = 0;
        overlayConfigHolder.chartData = StockDetailUtils.buildOverlayChartData(data, counterId, 1);
        overlayConfigHolder.mConfigUpdateCallback = () -> refreshChartData();
        ChartsLib.getInstance().applyConfig(overlayConfigHolder);
    }

    /**
     * Skips the rebuild while a full config is loading or a zoom is in progress.
     */
    private void refreshChartIfIdle() {
        if (!configUpdating && !chartSurfaceView.isScaling()) {
            ChartsLib.getInstance().buildCharts(chartViewId);
            ChartsLib.getInstance().requestRender(chartViewId);
        }
    }

    /**
     * Draws an overlay stock's candlesticks, using "" when no curve exists for that counter. The
     * item count is only logged. The callback rebuilds through buildAndUpdateXGCharts.
     */
    private void showOverlayStock(String klineData, @NonNull ChartsQuoteConfig.OverlayStockModel overlayModel) {
        if (!rendererInited) {
            return;
        }

        ConfigHolder overlayConfigHolder = getDefaultOverlayConfigHolder();

        overlayConfigHolder.uiConfig = getLBChartsUiConfig();
        overlayConfigHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(iStockDetailInterface, mKlineTypeSelector,
                klineType, getCost(), chartController.getOverlays());
        overlayConfigHolder.direction = 0;

        String data = StockDetailUtils.getOverlayCurveData(klineData, overlayModel.counter_id);
        if (data == null) {
            data = "";
        }
        overlayConfigHolder.chartData = data;

        int klineCount = StockDetailUtils.getKlineCount(data);

        LogUtils.print(TAG, "curveOverlay refreshOverlayKline klineCount " + klineCount);

        overlayConfigHolder.mConfigUpdateCallback = new ConfigUpdateCallback() {
            @Override
            public void onConfigUpdate() {
                ChartsLib.getInstance().getChartsBridge().updateConfig(chartViewId);
                ChartsLib.getInstance().getChartsBridge().buildAndUpdateXGCharts(chartViewId);
                ChartsLib.getInstance().requestRender(chartViewId);
            }
        };
        ChartsLib.getInstance().applyConfig(overlayConfigHolder);
    }

    @Override
    public void applySkin() {
        super.applySkin();

        setBackgroundResource(R.color.front_bg_color_1);
    }

    /**
     * Subscribes to market status, order books and account switches, and registers with EventBus
     * when not already registered.
     */
    @Override
    public void bindWs() {
        super.bindWs();
        QuoteDataCenter.getInstance().addStatusCallback(this);
        dealOrderBook.bindWs();
        orderBookHorView.bindWs();
        accountService.addCapitalAccountListener(this);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Posted rather than run directly so that a following showHightLightInfo can cancel it.
     */
    @Override
    public void cancelHighLight() {
        ThreadUtils.runOnUiDelayed(cancelKlineHighlightRunnable, 0);
    }

    public void clearMinuteViewAndCache() {
        KLineDataCenter.getInstance().clearSourceMinuteCache();
    }

    /**
     * Clears the selected shape locally and reads back the draw config. When an edit record id is
     * present (> -1), the shape is also deleted remotely. On success the records are cleared on
     * the GL thread and the shapes refetched; on failure the delete button is disabled and the
     * shapes are refetched.
     */
    @Override
    public void deleteShape() {
        ChartsLib.getInstance().getChartsBridge().drawClearShape(chartViewId);
        ChartsLib.getInstance().requestRender(chartViewId);

        JSONObject shapeList = JSON.parseObject(ChartsLib.getInstance().getChartsBridge().getCurrentDrawShapeConfig(chartViewId));
        DrawConfigInfo config =
                JSON.toJavaObject(shapeList, DrawConfigInfo.class);

        mStockDetailDrawOperationBar.refreshDrawInfo(config);
        if (mStockDetailDrawOperationBar.getEditRecordInfo() > -1) {
            LogUtils.i("LBChartsDrawUtils", "deleteDrawShape id : " + mStockDetailDrawOperationBar.getEditRecordInfo());
            KLineDataCenter.getInstance().deleteDrawShape(mStockDetailDrawOperationBar.getEditRecordInfo(),
                    new KLineDataCenter.OperateDrawShapeCallback() {
                        @Override
                        public void onFail() {
                            mStockDetailDrawOperationBar.disableDelelete();
                            KLineDataCenter.OperateDrawShapeCallback.super.onFail();
                            KLineDataCenter.getInstance().getDrawShape(counterId, klineType, KLineDataCenter.getInstance().minTimestamp, KLineDataCenter.getInstance().maxTimestamp);
                        }

                        @Override
                        public void onSuccess() {
                            chartSurfaceView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    ChartsLib.getInstance().getChartsBridge().drawClearCompleteCreateRecord(chartViewId);
                                    ChartsLib.getInstance().getChartsBridge().drawClearCompleteEditRecord(chartViewId);
                                    ChartsLib.getInstance().requestRender(chartViewId);

                                    mStockDetailDrawOperationBar.disableDelelete();
                                    KLineDataCenter.getInstance().getDrawShape(counterId, klineType, KLineDataCenter.getInstance().minTimestamp, KLineDataCenter.getInstance().maxTimestamp);
                                }
                            });
                        }
                    });
        }

        hideDrawToastView();
    }

    /**
     * Refreshes the minute set view on the UI thread.
     */
    public void doResume() {
        ThreadUtils.runOnUi(() -> refreshLineMinuteData());
    }

    /**
     * Resumes the GL surface and allows indicator taps.
     */
    public void doStart() {
        if (chartSurfaceView != null) {
            chartSurfaceView.onResume();
        }
        started = true;
    }

    /**
     * Pauses the GL surface and decides how scroll is handled when the chart shows again. Minute
     * types and charts that loaded more history jump to the latest candles; other charts save the
     * current offset to restore. The saved payload is cleared so that onLandRefresh waits for
     * fresh data.
     */
    public void doStop() {
        if (chartSurfaceView != null) {
            chartSurfaceView.onPause();
        }

        started = false;
        if (CommonConst.KlineTypes.isMinute(klineType) || klineLoaded) {
            needResetKlinePos = true;
            needRestoreKlinePos = false;
        } else {
            needRestoreKlinePos = true;
            needResetKlinePos = false;
            savedScrollDistance = chartSurfaceView.getSumDistanceX();
        }
        restoreChartData = "";
    }

    /**
     * Clears the shape in progress, ends drawing in the bridge, leaves draw mode and resets the
     * bar's creating and editing flags.
     */
    @Override
    public void exitDrawMode() {
        ChartsLib.getInstance().getChartsBridge().drawClearCompleteCreateRecord(this.chartViewId);
        ChartsLib.getInstance().getChartsBridge().endDrawShape(this.chartViewId);
        this.chartSurfaceView.setDrawMode(false);
        if (mStockDetailDrawOperationBar != null && mStockDetailDrawOperationBar.getMDrawConfig() != null) {
            mStockDetailDrawOperationBar.getMDrawConfig().is_creating_mode = false;
            mStockDetailDrawOperationBar.getMDrawConfig().is_editing_mode = false;
        }
        hideDrawToastView();
        ChartsLib.getInstance().requestRender(this.chartViewId);

        lineMinuteSet.refreshIvDraw();
    }

    @Override
    public String getCounterId() {
        return counterId;
    }

    /**
     * Returns "" when no security info is attached.
     */
    public String getSubMarket() {

        return iBaseSecurityInfoProvide != null ? iBaseSecurityInfoProvide.getSubMarket() : "";
    }

    /**
     * Stores counter and status, passes status to the statistics view, registers for kline data
     * and requests data for the current type.
     */
    public void initData(String counterId, String lastDone, String preClose, int tradeStatus) {
        this.counterId = counterId;
        this.tradeStatus = tradeStatus;
        final String preCloseFinal = preClose;

        if (transStatisticsView != null) {
            transStatisticsView.setVAHKMarket(iStockDetailInterface.isVAHK());
            transStatisticsView.setTradeStatus(tradeStatus);
        }
        if (!StringUtils.isEmpty(preCloseFinal)) {
            this.preCloseData = preCloseFinal;
            setPreCloseData(preCloseFinal);
        }

        KLineDataCenter.getInstance().registerIKlineDataWatcher(this);

        setupKlineViews();
        refreshKlineByType(klineType);
    }

    /**
     * Does nothing until the sub-market is known. It then sets up the option order book, mask and
     * selector before requesting data. Several initiation callbacks call it again.
     */
    @Override
    public void loadData(String counterId) {
        if (this.iStockDetailInterface == null
                || this.iBaseSecurityInfoProvide == null
                || StringUtils.isEmpty(this.iBaseSecurityInfoProvide.getSubMarket())) {
            return;
        }
        this.counterId = this.iStockDetailInterface.getCounterId();
        if (QuoteUtils.isOption(this.counterId)) {
            orderBookHorView.setVisibility(View.VISIBLE);
        } else {
            orderBookHorView.setVisibility(View.GONE);
        }
        updateMaskView();
        this.mKlineTypeSelector.setCounterId(this.counterId, this.iBaseSecurityInfoProvide.getTradeStatus(), this.iBaseSecurityInfoProvide.getSubMarket(), iStockDetailInterface);
        KLineDataCenter.getInstance().setCurrentTradeSession(mKlineTypeSelector.getTradeSession());
        transTickerView.setiStockDetailInterface(iStockDetailInterface);
        transStatisticsView.setiStockDetailInterface(iStockDetailInterface);

        updateStockDetail(iStockDetailInterface.getStockDetail());

        refreshIndexData();

        initData(this.counterId, this.iBaseSecurityInfoProvide.getLastDone(), this.iBaseSecurityInfoProvide.getPreClose(), this.iBaseSecurityInfoProvide.getTradeStatus());
    }

    /**
     * Requests older candles; the loader is hidden at once when the data center reports that no
     * request was issued.
     */
    @Override
    public void loadMoreData() {
        showLoading();
        if (!KLineDataCenter.getInstance().getLeftMoreSourceKline(klineType, counterId, restorationType, true)) {
            hideLoading();
        }
        chartController.onLoadMore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Ignores cost distribution data while the panel is not visible; otherwise re-renders from
     * cache.
     */
    @Override
    public void onCYQDataInit(String code, int type, long qnStatus, String errMsg) {

        if (!StockDetailUtils.isCyqVisible(code, type, iStockDetailInterface)) return;
        reloadCachedData(false);
    }

    /**
     * Drops this counter's cached minute and kline data, so the requests that follow fetch data
     * for the new account.
     */
    @Override
    public void onCapitalAccountSwitch(CapitalAccountItem item) {
        KLineCacheCenter.getInstance().deleteMinuteCacheExceptBefore(counterId);
        KLineCacheCenter.getInstance().deleteAllKlineCacheByCounterId(counterId);
        refreshKlineByType(klineType);
    }

    /**
     * A double tap on the landscape chart clears the scroll memory and closes the hosting
     * activity.
     */
    @Override
    public void onChartDoubleClick(PointF point) {
        scrolledKlines.clear();
        ((Activity) getContext()).finish();
    }

    /**
     * A single tap cycles the main indicator when chart interaction is enabled, hides the
     * highlight and broadcasts main_ti_type so the config is rebuilt.
     */
    @Override
    public void onChartSingleClick() {
        if (!MarketConfig.getInstance().isChartInteractionEnabled()) {
            return;
        }

        StockDetailUtils.switchMainIndicator();
        ThreadUtils.runOnUiDelayed(cancelKlineHighlightRunnable, 0);

        ChartsLib.getInstance().requestRender(chartViewId);
        UserBehaviorEvent me = new UserBehaviorEvent();
        me.addType("main_ti_type");
        EventBus.getDefault().post(me);
    }

    /**
     * Reapplies the draw settings and saves the shapes.
     */
    @Override
    public void onColorUpdate() {
        refreshDrawConfig();
        DrawAnalytics.saveDrawShapes(chartViewId, counterId, klineType);
    }

    /**
     * Unregisters from EventBus and the trade token listener added in the constructor.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        tradeService.removeTradeTokenListener(this);
    }

    /**
     * Ignored for minute types. It updates the bar and hint and saves shapes. When the chart
     * enters creating or editing mode, the bar is inflated on first use, shown, and the surface
     * switches to draw mode.
     */
    @Override
    public void onDrawStateUpdate(DrawConfigInfo drawConfigInfo) {
        if (CommonConst.KlineTypes.isMinute(klineType)) {
            return;
        }

        if (mStockDetailDrawOperationBar != null) {
            mStockDetailDrawOperationBar.refreshDrawInfo(drawConfigInfo);
            updateDrawToast(drawConfigInfo);
            DrawAnalytics.saveDrawShapes(chartViewId, counterId, klineType);
            DrawAnalytics.saveDrawShapes(chartViewId, counterId, klineType);
        }

        if (drawConfigInfo.is_editing_mode || drawConfigInfo.is_creating_mode) {
            if (this.mStockDetailDrawOperationBar == null) {
                this.mStockDetailDrawOperationBar = (StockDetailDrawOperationBar) vsOperationBar.inflate();
                this.mStockDetailDrawOperationBar.setOperationBarCallback(StockDetailLbMinuteKlineHorizontalViewOpenGL.this);
                this.mStockDetailDrawOperationBar.setMCounterId(this.counterId);
            }
            this.mStockDetailDrawOperationBar.setVisibility(View.VISIBLE);
            mStockDetailDrawOperationBar.refreshDrawInfo(drawConfigInfo);
            chartSurfaceView.setDrawMode(true);
        }
    }

    @Override
    public void onDrawTypeClick() {
        lineMinuteSet.showDrawTypeDialog();
    }

    /**
     * Resizes the main chart area for the panel and re-renders from cache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCYQOpen(CYQOpenEvent cyqSwitchEvent) {
        updateChartRect((int) chartWidth, (int) containerHeight);
        reloadCachedData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventContinueDraw(MagnetStateEvent continueDrawEvent) {
        refreshDrawConfig();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDeleteDrawShapeData(DeleteDrawShapeEvent deleteDrawShapeData) {
        KLineDataCenter.getInstance().deleteDrawShapes(counterId, String.valueOf(klineType));
        refreshDrawShapeData();
    }

    /**
     * Dispatches chart click actions by name; the indicator actions are ignored for minute types
     * and outside doStart and doStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHideStatisticInfo(LbChartClickEvent m) {
        if (TextUtils.equals(m.action, "statistic_close")) {
            getStockInfoPopupWindow().hide();
            postDelayed(() -> {
                resetIntervalStatic();
            }, 200);
        } else if (TextUtils.equals(m.action, "cyq info")) {
            ConfigManager2 configManager = ConfigManager2.getInstance();
            ServiceRouter.instance.webPage(configManager.getUrl("cost_distribution"), LBJsApi.class)
                    .navigation();
        } else if (TextUtils.equals(m.action, "cyq percent switch")) {
            // Toggles the cost distribution display type: 1 becomes 0, and any other value becomes
            // 1.
            int newPercent = MarketConfig.getInstance().getCyqType() == 1 ? 0 : 1;
            MarketConfig.getInstance().setCyqType(newPercent);
            reloadCachedData(false);
        } else if (TextUtils.equals(m.action, "menu switch")) {
            // Flips the cost distribution setting and reuses the open-event handler to resize and
            // redraw.
            MarketConfig.getInstance().setCyqEnabled(!MarketConfig.getInstance().isCyqEnabled());
            onEventCYQOpen(new CYQOpenEvent(MarketConfig.getInstance().isCyqEnabled()));
        } else if (TextUtils.equals(m.action, "indicator_title")) {
            if (!started) return;
            if (CommonConst.KlineTypes.isMinute(klineType)) {
                return;
            }
            JSONObject data = JSON.parseObject(m.data);
            String type = data.getString("type");
            if (TextUtils.equals(type, "main")) {
                // Fast-click and destroyed-activity checks keep the dialog from being opened twice
                // or on a dead activity; argument 0 opens it for the main indicator.
                if (FastClickUtils.isFastClick()) return;
                try {
                    if (iStockDetailInterface == null)
                        return;

                    Activity a = AccountUtils.getActivity(getContext());

                    if (a == null || a.isDestroyed() || a.isFinishing())
                        return;

                    iStockDetailInterface
                            .getFragmentManger()
                            .beginTransaction()
                            .add(
                                    StockDetailIndicatorDialog.newInstance(0),
                                    StockDetailIndicatorDialog.class
                                            .getSimpleName()
                            )
                            .commitAllowingStateLoss();

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else {
                // Any other title type opens the dialog with argument 1.
                try {
                    if (FastClickUtils.isFastClick()) return;
                    if (iStockDetailInterface == null) return;

                    Activity a = AccountUtils.getActivity(getContext());

                    if (a == null || a.isDestroyed() || a.isFinishing())
                        return;

                    iStockDetailInterface
                            .getFragmentManger()
                            .beginTransaction()
                            .add(
                                    StockDetailIndicatorDialog.newInstance(1),
                                    StockDetailIndicatorDialog.class
                                            .getSimpleName()
                            )
                            .commitAllowingStateLoss();

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } else if (TextUtils.equals(m.action, "indicator_value")) {
            if (!started) return;
            try {
                if (CommonConst.KlineTypes.isMinute(klineType)) {
                    return;
                }
                JSONObject data = JSON.parseObject(m.data);
                // Navigates to an indicator page only when the payload carries a non-empty id.
                if (data.containsKey("id")) {
                    String id = data.getString("id");
                    if (!TextUtils.isEmpty(id)) {
                        ServiceRouter
                                .instance.buildIndicatorRoute(id)
                                .navigate();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else if (TextUtils.equals(m.action, "overlay_item")) {
            handleOverlayItem(m);
        } else if (TextUtils.equals(m.action, "indicator close")) {
            // Only the index from the payload is used; the RectF passed on is empty.
            if (started) {
                try {
                    JSONObject data = JSON.parseObject(m.data);
                    int index = data.getInteger("index");
                    RectF rect = new RectF();
                    onIndicatorCloseClick(rect, index);

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShowHideDrawData(ShowHideDrawDataEvent showHideShapeDataEvent) {
        refreshDrawShapeData();
    }

    /**
     * Locks or unlocks shapes in the bridge and saves them.
     */
    @Override
    public void onLockedChanged(boolean locked) {
        ChartsLib.getInstance().getChartsBridge().lockedDrawShape(this.chartViewId, locked);
        ChartsLib.getInstance().requestRender(this.chartViewId);

        DrawAnalytics.saveDrawShapes(chartViewId, counterId, klineType);
    }

    /**
     * A short vibration marks the start of a long press.
     */
    @Override
    public void onLongPressStart() {
        ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(2);
    }

    @Override
    public void onOptionDetailInitiated(OptionDetailResponseOuterClass.OptionDetailResponse optionDetail) {
        this.loadData(this.getCounterId());
    }

    /**
     * Ignores counters that are not overlays; the current kline type is passed as the status
     * argument.
     */
    @Override
    public void onOverlaySourceKlineInit(String counterId, String klineData) {
        if (StockDetailUtils.getOverlayStockModel(chartController.getOverlays(), counterId) == null)
            return;
        postOverlayKline(rendererInited, counterId, klineType, klineData);
    }

    @Override
    public void onRenderDrawFrameFinished(int b, boolean a) {
    }

    /**
     * Marks the renderer as ready and runs the first chart setup on the GL thread.
     */
    @Override
    public void onRenderInited(int renderid) {
        LogUtils.i(TAG, "onRenderInited(int renderid)");
        rendererInited = true;
        chartSurfaceView.queueEvent(() -> {
            initChartConfig();
        });
    }

    /**
     * Starts drawing from the landscape type picker. The bar is inflated on first use in landscape
     * mode. When a type is chosen, drawing starts with the bar's settings and the hint shows the
     * first step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectDrawTypeEvent(LandscapeDrawTypeEvent selectDrawTypeEvent) {
        if (mStockDetailDrawOperationBar == null) {
            mStockDetailDrawOperationBar = (StockDetailDrawOperationBar) vsOperationBar.inflate();
            mStockDetailDrawOperationBar.setOperationBarCallback(this);
            mStockDetailDrawOperationBar.setLandScape(true);
        }

        this.chartSurfaceView.setDrawMode(true);

        mStockDetailDrawOperationBar.setVisibility(View.VISIBLE);
        mStockDetailDrawOperationBar.resetDrawConfig();
        ChartsLib.getInstance().getChartsBridge().drawStart(chartViewId);
        if (selectDrawTypeEvent.getDrawType() != null) {
            mStockDetailDrawOperationBar.setDrawType(selectDrawTypeEvent.getDrawType());

            boolean isDrawing = MarketConfig3.isMagnetOpen();
            ChartsLib.getInstance().getChartsBridge().drawStartWithConfig(chartViewId,
                    mStockDetailDrawOperationBar.getDrawType(),
                    mStockDetailDrawOperationBar.getDrawColor(),
                    mStockDetailDrawOperationBar.getDrawThick(),
                    mStockDetailDrawOperationBar.isContinueDraw(),
                    isDrawing ? MarketConfig3.getMagnetMode() : 0);
            addDrawToast();
            JSONObject shapeList = JSON.parseObject(ChartsLib.getInstance().getChartsBridge().getCurrentDrawShapeConfig(chartViewId));
            DrawConfigInfo config =
                    JSON.toJavaObject(shapeList, DrawConfigInfo.class);
            mStockDetailDrawOperationBar.refreshDrawInfo(config);
            updateDrawToast(config);
        }
        lineMinuteSet.refreshIvDraw();
    }

    /**
     * Re-renders from cache so that buy and sell points appear, but only when the callback flag is
     * set, the renderer is ready and points exist.
     */
    @Override
    public void onSourceBuySellInit(String lastDone, OrderPointsOpenGL orderData, int tradeStatus, boolean b) {
        if (b && rendererInited &&
                KLineDataCenter.getInstance().getOrderPoints(counterId, klineType) != null) {
            reloadCachedData(false);
        }
    }

    /**
     * Refreshes shapes only when the reported type matches the current chart type.
     */
    @Override
    public void onSourceDrawShapeInit(String code, int qnStatus, String errMsg) {

        if (qnStatus != klineType) return;
        refreshDrawShapeData();
    }

    /**
     * 五日数据结果
     *
     * @param counterId
     * @param fiveDayData
     */
    @Override
    public void onSourceFiveDayInit(String counterId, String fiveDayData, boolean result) {
        if (!result || TextUtils.isEmpty(fiveDayData)) {
            return;
        }
        if (klineType != 50) {
            return;
        }
        LogUtils.i(TAG, "onSourceFiveDayInit");
        handleFiveDayData(rendererInited, counterId, klineType, fiveDayData);
    }

    @Override
    public void onSourceKlineExtraInit(String counterId, String klineData) {
        reloadCachedData(false);
    }

    /**
     * Reapplies the cached candlesticks as a load-more page once extra data arrives, without an
     * anchor.
     */
    @Override
    public void onSourceKlineExtraLoadMoreInit(String counterId, String klineData) {
        String tmpData = KLineDataCenter.getInstance().getSourceKlineCache(counterId, klineType, restorationType, true);
        loadKlineData(tmpData, false);
    }

    /**
     * Accepts candlestick data only for the main counter and the current non-minute type. Before
     * the renderer is ready it retries once after 500 ms; showKlineChart then drops the data if
     * the renderer is still not ready.
     */
    @Override
    public void onSourceKlineInit(String counterId, String klineData, int status, boolean result) {
        LogUtils.i("DrawToolManager", "onSourceKlineInit");

        if (CommonConst.KlineTypes.isMinute(klineType)) {
            return;
        }

        if (!result || !counterId.equals(this.counterId)) {
            return;
        }

        if (!TextUtils.equals(counterId, this.counterId)
                || status != klineType) {
            return;
        }

        if (rendererInited) {
            showKlineData(klineData);
        } else {
            ThreadUtils.runOnUiDelayed(() -> showKlineData(klineData), 500);
        }
    }

    @Override
    public void onSourceKlineLoadMoreInit(String counterId, String klineData, boolean needResetBar) {
        loadKlineData(klineData, needResetBar);
    }

    /**
     * 分时数据结果
     *
     * @param counterId
     * @param quoteStatus
     * @param minuteData
     * @param result
     */
    @Override
    public void onSourceMinuteInit(String counterId, int quoteStatus, String minuteData, boolean result) {
        if (!result) {
            return;
        }
        LogUtils.i(TAG, "onSourceMinuteInit");
        if (TextUtils.isEmpty(minuteData)) return;
        if (iStockDetailInterface == null || iStockDetailInterface.getIBaseSecurityInfoProvide() == null
                || quoteStatus != mKlineTypeSelector.getTradeSession()) {
            return;
        }

        handleMinuteData(rendererInited, counterId, 0, minuteData);
    }

    /**
     * Every overlay load-more result is applied, whatever its result flag.
     */
    @Override
    public void onSourceOverlayKlineLoadMoreInit(String counterId, String kLineData, boolean result, int direction) {
        LogUtils.print(TAG, "curveOverlay onSourceOverlayKlineLoadMoreInit counterId is " + counterId);
        loadOverlayKline(kLineData, counterId);
    }

    @Override
    public void onStart() {
        LogUtils.i(TAG, "onResume()");
    }

    @Override
    public void onStockActivityKlinesInit(List<KlineMilestoneWithTimestamp> milestoneList, KlineMilestoneInfo mostRecent, boolean result) {
        if (!result || !rendererInited) {
            return;
        }

        reloadCachedData(false);
        loadMilestones(milestoneList);
    }

    @Override
    public void onStockDetailInitiated(StockDetail stockDetail) {
        this.loadData(this.getCounterId());
    }

    @Override
    public void onStop() {
        LogUtils.i(TAG, "onPause");
    }

    /**
     * Records the new surface size. It re-renders from cache when cost distribution is visible, or
     * for minute types on non-VAHK counters, so that the content fits the new size.
     */
    @Override
    public void onSurfaceChanged(int width, int height) {
        LogUtils.log("onSurfaceChanged width = " + width + " height = " + height);

        updateChartRect(width, height);
        if (StockDetailUtils.isCyqVisible(counterId, klineType, iStockDetailInterface) ||
                (CommonConst.KlineTypes.isMinute(klineType) &&
                        !iStockDetailInterface.isVAHK())) {
            reloadCachedData(chartWidth != width);
        }
    }

    @Override
    public void onThickUpdate() {
        refreshDrawConfig();
        DrawAnalytics.saveDrawShapes(chartViewId, counterId, klineType);
    }

    @Override
    public void onTradeTokenAvailable(boolean isFirstTime) {
        this.loadData(this.getCounterId());
    }

    /**
     * Hides the highlight first. A type or adjustment change resets scroll memory when the type
     * differs, holds configUpdating for up to 1 s, and reloads through changeKlineType. Adjustment
     * changes are tracked separately for index, ETF and other counters. A pure type change also
     * resizes the chart and updates the bridge type on the chart queue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBehaviorEvent(UserBehaviorEvent m) {
        ThreadUtils.runOnUiDelayed(cancelKlineHighlightRunnable, 0);
        Set<String> subTypes = m.getTypes();
        if (subTypes.contains("kline_type")
                || subTypes.contains("restoration_type")) {
            int newType = m.getKlineType();
            int newRestorationType = m.getRestorationType();
            if (subTypes.contains("kline_type")) {
                if (newType != klineType) {
                    needRestoreKlinePos = false;
                    needResetKlinePos = true;
                    klineLoaded = false;
                    restoreChartData = "";
                }
            }

            timeLastDoneShrinkView.setVisibility(View.GONE);
            configUpdating = true;

            // Clears configUpdating after 1 s in case no config callback does it.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    configUpdating = false;
                }
            }, 1000);

            changeKlineType(newType, newRestorationType, mKlineTypeSelector.getTradeSession());
            mKlineTypeSelector.refreshKlineSelectShow();
            timeLastDoneShrinkView.setVisibility(View.GONE);

            if (subTypes.contains("restoration_type")) {
                if (newRestorationType == 1) {
                    if (QuoteUtils.isIndex(counterId)) {
                        LbTrackerManager.track("80005", 4, "\u524d\u590d\u6743");
                    } else if (QuoteUtils.isEtf(counterId)) {
                        LbTrackerManager.track("80006", 4, "\u524d\u590d\u6743");
                    } else {
                        LbTrackerManager.track("80000", 5, "\u524d\u590d\u6743");
                    }
                } else if (newRestorationType == 0) {
                    if (QuoteUtils.isIndex(counterId)) {
                        LbTrackerManager.track("80005", 4, "\u4e0d\u590d\u6743");
                    } else if (QuoteUtils.isEtf(counterId)) {
                        LbTrackerManager.track("80006", 4, "\u4e0d\u590d\u6743");
                    } else {
                        LbTrackerManager.track("80000", 5, "\u4e0d\u590d\u6743");
                    }
                }
            } else if (subTypes.contains("kline_type")) {
                hideDrawToastView();
                updateChartRect((int) chartWidth, (int) containerHeight);
                scrolledKlines.clear();
                ChartsLib.getInstance().queueEvent(chartViewId, () -> {
                    updateKlineType();
                });
            }
        }

        // Indicator and pane changes recompute the height before building the UI config, so that
        // the config carries the new container height; onUserConfigUpdate then rebuilds.
        if (subTypes.contains("main_ti_type")
                || subTypes.contains("auxiliary_change")
                || subTypes.contains("auxiliary_volume_visible_minute")
                || subTypes.contains("auxiliary_macd_visible_minute")
                || subTypes.contains("auxiliary_kdj_visible_minute")
                || subTypes.contains("auxiliary_rsi_visible_minute")) {
            ConfigHolder configHolder = getDefaultConfigHolder();
            updateChartHeight();
            configHolder.uiConfig = getLBChartsUiConfig();
            configHolder.mConfigUpdateCallback = () -> onUserConfigUpdate();
            ChartsLib.getInstance().applyConfig(configHolder);
        }

        // Updates the draw icon and the cost distribution toggle after any behavior event.
        lineMinuteSet.refreshIvDraw();
        lineMinuteSet.refreshCYQVisible(tradeStatus);
    }

    /**
     * Releases the ticker and statistics views and cancels the pending market-clear reset.
     */
    @Override
    public void onViewDestroy() {

        if (transTickerView != null) {
            transTickerView.destrory();
        }
        if (transStatisticsView != null) {
            transStatisticsView.destrory();
        }
        ThreadUtils.removeUiCallbacks(resetReceiveMarketClear);
        super.onViewDestroy();
    }

    @Override
    public void onWSConnect(boolean connected) {

    }

    /**
     * After authentication on the socket, re-requests chart data and transactions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWSConnected(AuthEvent authEvent) {
        refreshKlineByType(klineType);
        transactionViewModel.loadTransactions(counterId, mKlineTypeSelector.getTradeSession(), -2, false, getSubMarket());
    }

    /**
     * Keeps the stored trade status in step with socket updates.
     */
    @Override
    public void onWSUpdate(int marketStatus) {
        tradeStatus = marketStatus;
        transStatisticsView.setTradeStatus(marketStatus);
    }

    @Override
    public void onWarrantDetailInitiated(WarrantDetail warrantDetail) {
        this.loadData(this.getCounterId());
    }

    @Override
    public void onWealthSummaryDataUpdate(boolean showAssets) {
        super.onWealthSummaryDataUpdate(showAssets);
    }

    /**
     * Acts only on the first market clear in each 15-minute window. It clears the minute cache and
     * re-requests minute or five-day data for those types. In session 0 it also clears
     * transactions and the statistics quote.
     */
    @Override
    public void onWsMarketClear(MarketClearOuterClass.MarketClear
                                        push) {
        super.onWsMarketClear(push);
        if (!receiveMarketClear) {
            tradeStatus = 101;
            if (transStatisticsView != null) {
                transStatisticsView.setTradeStatus(101);
            }
            this.clearMinuteViewAndCache();
            if (50 == klineType) {
                int fiveDayType = MarketConfig.getInstance().getAdjustType();
                KLineDataCenter.getInstance().getSourceFiveDayMinute(counterId, fiveDayType, true);
            } else if (klineType == 0) {
                KLineDataCenter.getInstance().getSourceMinuteByTradeSession(counterId, mKlineTypeSelector.getTradeSession(), true);
            }
            ThreadUtils.runOnUiDelayed(resetReceiveMarketClear, 900000);
            receiveMarketClear = true;
            if (transactionViewModel != null && (mKlineTypeSelector.getTradeSession() == 0)) {
                transactionViewModel.clearTransactions(counterId);
            }

            if (mKlineTypeSelector.getTradeSession() == 0) {
                transStatisticsView.clearQuote();
            }
        }
    }

    /**
     * Option pushes are converted to the same JSON form as stock pushes before being applied.
     */
    @Override
    public void onWsOptionDetailUpdate(QuoteOptionPriceOuterClass.QuoteOptionPrice quoteOption) {
        updateQuoteDetail(quoteOption.getCounterId(), quoteOption.getTradeStatus(), StockDetailUtils.convertOptionPushDataToJson(quoteOption), quoteOption.getLastDone());
    }

    /**
     * On the GL thread, reads the candle width chosen by the zoom, saves it for this type and
     * broadcasts ScaleChangeEvent; types that cannot scroll keep their scale.
     */
    @Override
    public void onZoomEnd(float ratio) {
        chartSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (!canScroll()) {
                    return;
                }
                final float itemWidth = ChartsLib.getInstance().getChartsBridge().getItemWidth(chartViewId);
                StockDetailLbMinuteKlineHorizontalViewOpenGL.this.itemWidth = itemWidth;
                MarketConfig.getInstance().saveChartScale(klineType, itemWidth);
                ChartsLib.getInstance().requestRender(chartViewId);
                EventBus.getDefault().post(new ScaleChangeEvent(StockDetailLbMinuteKlineHorizontalViewOpenGL.this.itemWidth));
            }
        });
    }

    /**
     * Rereads the counter and runs the same request path as loadData without the view setup.
     */
    @Override
    public void refreshData() {
        if (this.iStockDetailInterface == null) {
            return;
        }
        this.counterId = this.iStockDetailInterface.getCounterId();
        initData(this.counterId, this.iBaseSecurityInfoProvide.getLastDone(), this.iBaseSecurityInfoProvide.getPreClose(), this.iBaseSecurityInfoProvide.getTradeStatus());
        refreshIndexData();
    }

    /**
     * 处理十字线联动成交点详情
     *
     * @param info
     * @param type
     */
    public void refreshDealPoint(HighLightInfo info, int type) {
        if (dealPointDetailView != null) {
            dealPointDetailView.setDataHighLight(counterId, info, type);
            if (info != null && info.trade_point != null) {
                dealPointDetailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent i = new Intent(getContext(), DealPointOrderListActivity.class);
                        i.putExtra("counterId", counterId);
                        i.putExtra("deal_point_start_at", String.valueOf(info.trade_point.begin_timestamp));
                        i.putExtra("deal_point_end_at", String.valueOf(info.trade_point.end_timestamp));
                        Date date = new Date(info.trade_point.timestamp);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        getContext().startActivity(i);
                        LbTrackerManager.track("80000", 78, CommonConst.KlineTypes.isMinute(type) ? "\u5206\u65f6" : "K\u7ebf");
                        getStockInfoPopupWindow().hide();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    /**
     * Forwards the lifecycle owner to both order book views.
     */
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        if (orderBookHorView != null) {
            orderBookHorView.setLifecycleOwner(lifecycleOwner);
        }
        if (dealOrderBook != null) {
            dealOrderBook.setLifecycleOwner(lifecycleOwner);
        }
    }

    /**
     * When the order book grows, the ticker scrolls to its bottom; the ticker's empty state
     * follows the size either way.
     */
    public void setOrderBookSizeChangeCallBack() {
        dealOrderBook.setSizeChangeCallBack(new DealOrderBookHorizontalView.SizeChangeListener() {
            @Override
            public void onSizeChanged(boolean isLarge) {
                if (isLarge) {
                    transTickerView.scrollToBottom();
                }
                transTickerView.updateEmptySize(isLarge);
            }
        });
    }

    @Override
    public void setSensorModeName() {
        mSensorModeName = "K线";
    }

    /**
     * Index -1 means nothing is highlighted. Otherwise any pending cancel is removed, the
     * highlight info is read from the bridge on the calling thread and shown on the UI thread.
     */
    @Override
    public void showHightLightInfo(int index, float x) {
        if (index != -1) {
            if (getStockInfoPopupWindow() != null) {
                ThreadUtils.removeUiCallbacks(cancelKlineHighlightRunnable);
                HighLightInfo info = JSON.parseObject(ChartsLib.getInstance().getChartsBridge().getCurrentHighlightedInfo(chartViewId), HighLightInfo.class);
                ThreadUtils.runOnUi(() -> showHighlightInfo(info, x));
            }
        }
    }

    @Override
    public void showStatisticResult() {

    }

    /**
     * Undoes bindWs, unregisters from the kline data center and unsubscribes transactions for this
     * counter.
     */
    @Override
    public void unbindWs() {
        super.unbindWs();
        dealOrderBook.unbindWs();
        orderBookHorView.unbindWs();
        QuoteDataCenter.getInstance().removeStatusCallback(this);
        accountService.removeCapitalAccountListener(this);
        KLineDataCenter.getInstance().unregisterIKlineDataWatcher(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (transactionViewModel != null) {
            volcengineService.e("QuoteScribeLog", "StockDetailLbMinuteKlineHorizontalViewOpenGL unbindWs");
            transactionViewModel.unsubscribeTransactions(counterId);
        }

    }

    /**
     * Stock pushes are converted to JSON and applied through updateQuoteDetail.
     */
    @Override
    public void updateQuoteDetailUI(OSLQuoteDetail.QuoteDetail
                                            quoteDetail) {
        super.updateQuoteDetailUI(quoteDetail);
        updateQuoteDetail(quoteDetail.getCounterId(), quoteDetail.getTradeStatus(), StockDetailUtils.convertNormalPushDataToJson(quoteDetail), quoteDetail.getLastDone());
    }

}

package com.melritec.market.mvp.ui.widget.stockDetail;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.router.ServiceRouter2;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.IVolcengineService;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.utils.FeatureFlags;
import com.melritec.common.viewmodel.ShareViewModel;
import com.melritec.common.ws.base.IWSStatusChangedCallBack;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.ViewUtils;
import com.melritec.lib.lbcharts.ChartsLib;
import com.melritec.lib.lbcharts.configure.ChartsQuoteConfig;
import com.melritec.lib.lbcharts.configure.ChartsUIConfig;
import com.melritec.lib.lbcharts.configure.ConfigHolder;
import com.melritec.lib.xgchart.XGSurfaceView;
import com.melritec.lib.xgchart.render.RenderListener;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.config.MarketConfig;
import com.melritec.market.config.MarketConfig2;
import com.melritec.market.config.MarketConfig3;
import com.melritec.market.config.MarketConfig4;
import com.melritec.market.config.MarketConfigCenter;
import com.melritec.market.mvp.manager.AnalyticsManager;
import com.melritec.market.mvp.model.data.IKlineDataWatcher;
import com.melritec.market.mvp.model.data.KLineDataCenter;
import com.melritec.market.mvp.ui.fragment.TransactionListView;
import com.melritec.market.mvp.ui.utils.TransactionListCache;
import com.melritec.market.mvp.ui.widget.KlineSettingView;
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView;
import com.melritec.market.mvp.ui.widget.stockDetail.draw.DrawOperationListener;
import com.melritec.market.mvp.ui.widget.stockDetail.draw.StockDetailDrawOperationBar;
import com.melritec.market.mvp.ui.widget.stockDetail.param.RequestParam;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.KlineChartController;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.LayoutUtils;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailUtils;
import com.melritec.market.mvvm.viewmodel.UsBeforeAfterTransactionViewModel;

import listeners.CapitalAccountListener;
import appcontext.AppContextHolder;
import chartlistener.ChartClickListener;
import chartlistener.DrawStateUpdateListener;
import chartlistener.HighLightListener;
import chartlistener.LoadMoreListener;
import java.util.Queue;

/**
 * OpenGL stock-detail chart. Data for the view's own counterId rebuilds the main chart, and data
 * for any other counter is drawn as an overlay.
 */
public class StockDetailLbMinuteKlineViewOpenGL extends BaseStockDetailConstraintView implements IKlineDataWatcher,
        CapitalAccountListener, IWSStatusChangedCallBack, HighLightListener, ChartClickListener, LoadMoreListener,
        RenderListener, DrawStateUpdateListener, DrawOperationListener, TradeService.TradeTokenListener {

    /**
     * Holds at most one deferred request; consumePendingRequest takes it.
     */
    private volatile RequestParam pendingParam;
    private ChartsUIConfig chartUiConfig;
    private int chartScrollIndex;
    private float auxiliaryChartHeight;
    private String counterId;
    private int klineType;
    private float highLightX;
    private int adjustType;
    @BindView(R2.id.ll_chart_container)
    FrameLayout llChartContainer;
    TransactionListView lvTransaction;
    @BindView(R2.id.kline_type_selector)
    KlineSettingView mKlineTypeSelector;
    StockDetailDrawOperationBar mStockDetailDrawOperationBar;
    private View toastView;
    private float chartHeight;
    private int chartWidth;
    private int chartHeight2;
    private int chartId;
    private XGSurfaceView surfaceView;
    private float chartHeightBase;
    private volatile boolean surfacePrepared;
    private float chartContentWidth;
    private float chartContentHeight;
    private IVolcengineService volcengineService = ServiceRouter2.getVolcengineService();
    private final AccountService accountService;
    private final TradeService tradeService;
    private boolean initialized;
    @NonNull
    private KlineChartController chartConfig;
    /**
     * The history-mode and resize transitions only ever set one of scrollToEndPending and
     * restoreScrollPending. savedScrollDistance matters only while restoreScrollPending is set.
     */
    private boolean scrollToEndPending;
    private boolean restoreScrollPending;
    private float savedScrollDistance;
    private boolean resetScrollOnExit;
    private boolean isHistoryMode;
    private volatile ConfigHolder pendingConfigHolder;
    private boolean reserveRightSpace;
    /**
     * Queued requests are replayed in order by drainPendingRequests.
     */
    private Queue<RequestParam> pendingParams;
    boolean mIsKlineValidRender;
    private ShareViewModel shareViewModel;
    private UsBeforeAfterTransactionViewModel usBeforeAfterViewModel;

    /**
     * Invalidation happens on the calling thread, while the holder is released on the surface's GL
     * thread. The local copy keeps the null check and the call on the same object.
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
        // In history mode, both main and overlay data are posted 50 ms later on the UI thread,
        // even when this is already the main thread.
        if (isHistoryMode) {
            if (this.counterId.equals(counterId)) {
                ThreadUtils.runOnUiThreadDelayed(() -> refreshFiveDayAfterDelay(data), 50L);
                return;
            }
            ThreadUtils.runOnUiThreadDelayed(() -> renderOverlayFiveDayAfterDelay(data, counterId), 50L);
            return;
        }
        // Outside history mode, calls on the main thread render at once; calls from other threads
        // are posted to the UI thread.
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
            renderOverlayFiveDay(data, counterId);
            return;
        }
        ThreadUtils.runOnUiThread(() -> renderOverlayFiveDayOnUi(data, counterId));
    }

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
        putOverlayStockConfig(data, StockDetailUtils.buildOverlayStockModel(chartConfig.getOverlayStocks(), counterId));
    }

    private void initChartConfig() {
        View parent = (View) surfaceView.getParent();
        MarketConfig2.Companion companion = MarketConfig2.instance;
        String tradeDayConfig;
        if (companion.getMarketConfig().getTradeDayConfig() != null) {
            tradeDayConfig = companion.getMarketConfig().getTradeDayConfig().tradeday_config;
        } else {
            tradeDayConfig = "";
        }

        // A missing trade-day config is treated as empty, and an empty config is never sent.
        if (!TextUtils.isEmpty(tradeDayConfig)) {
            ChartsLib.getInstance().getChartsBridge().setChartsTradedayConfig(chartId, tradeDayConfig);
        }

        // The size comes from the parent view, so it is zero if this runs before layout.
        ChartsLib.getInstance().getChartsBridge().setChartsUIConfigData(chartId,
                JsonUtils.toJson(StockDetailUtils.buildChartConfig(parent.getWidth(), parent.getHeight(),
                        getContext().getResources().getDisplayMetrics().density, counterId, chartHeightBase, accountService,
                        false, adjustType, shouldShowHoldingInfo(), klineType, iStockDetailInterface,
                        MarketConfig.getInstance().getPreferences(), true, shareViewModel.getTransactionListMode())));
        ChartsLib.getInstance().getChartsBridge().setChartType(chartId, StockDetailUtils.toChartType(klineType),
                StockDetailUtils.toTradeSessionType(klineType, mKlineTypeSelector.getTradeSession()));

        String indicators = JsonUtils.toJson(
                MarketConfigCenter.getInstance().buildIndicators(StockDetailUtils.buildIndicatorKey(iStockDetailInterface), 80));

        ChartsLib.getInstance().getChartsBridge().setChartsIndicators(chartId, indicators);
    }

    private void routeOverlayLoad(String counterId, String data) {
        boolean onMainThread = StockDetailUtils.isMainThread();
        if (this.counterId.equals(counterId)) {
            // A pending config holder for the main counter takes priority. In that case the
            // incoming data is not used.
            if (pendingConfigHolder != null) {
                applyPendingConfig();
                return;
            }
            if (onMainThread) {
                loadWithDefaultPath(data);
                return;
            }
            ThreadUtils.runOnUiThread(() -> loadWithDefaultPathOnUi(data));
            return;
        }
        // An overlay that already has a config holder is reapplied from it, and data is ignored.
        if (getOverlayConfigHolder(counterId) != null) {
            applyOverlayConfigHolder(counterId);
            return;
        }
        ChartsQuoteConfig.OverlayStockModel model = StockDetailUtils.buildOverlayStockModel(chartConfig.getOverlayStocks(), counterId);
        if (onMainThread) {
            putOverlayStockConfig(data, model);
            return;
        }
        ThreadUtils.runOnUiThread(() -> applyOverlayStockConfig(data, model));
    }

    private void resetChartDrawing() {
        int tradeSession = StockDetailUtils.toTradeSessionType(klineType, mKlineTypeSelector.getTradeSession());
        // Clears every drawn shape with an empty shape list, ends interval statistics, then resets
        // the chart type for the current session.
        ChartsLib.getInstance().getChartsBridge().setDrawShapeData(chartId, tradeSession, 0, "{\"draw_shapes\":[]}");

        ChartsLib.getInstance().getChartsBridge().endIntervalStatistic(chartId);
        ChartsLib.getInstance().getChartsBridge().setChartType(chartId, StockDetailUtils.toChartType(klineType), tradeSession);
    }

    /**
     * Requests are handled in arrival order. Requests added while draining are handled in the same
     * loop.
     */
    private void drainPendingRequests() {
        while (!pendingParams.isEmpty()) {
            RequestParam param = pendingParams.poll();
            routeOverlayLoad(param.counterId, param.value);
        }
    }

    private void updateTransactionListLayout() {
        int visibleMarketCount = 0;
        for (String market : MarketConfig.getInstance().getMarkets()) {
            if (MarketConfigCenter.getInstance().getSelected(false).contains(market)) {
                visibleMarketCount++;
            }
        }

        // Each selected market adds one auxiliary chart height. Example: 2 markets at 40px with
        // chartHeight 300 place the container at 380.
        float translationY = visibleMarketCount * auxiliaryChartHeight;
        ViewUtils.Translation.setY(llChartContainer, chartHeight + translationY);
        if (lvTransaction != null && CommonConst.isTransactionVisibleType(klineType)) {
            lvTransaction.switchTransactionList(shareViewModel.getTransactionListMode());
        }
    }

    /**
     * The request is read and then cleared, so each one is acted on at most once. Type 0 is minute
     * data and 50 is five-day data, the same values klineType uses. Any other type is dropped.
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

    private void updateChartLayoutOffset() {
        float offset = LayoutUtils.calculateOffset(auxiliaryChartHeight);
        ViewUtils.Translation.setY(llChartContainer, chartHeight + offset);

        TransactionListView lvTransaction = this.lvTransaction;
        if (lvTransaction != null) {
            lvTransaction.switchTransactionList(shareViewModel.getTransactionListMode());
        }
    }

    private void updateChartConfig() {
        ChartsLib.getInstance().getChartsBridge().updateConfig(chartId);
        ChartsLib.getInstance().invalidate(chartId);
        ChartsLib.getInstance().requestRender(chartId);
    }

    /**
     * Minute data: the main counter is rendered directly, other counters are drawn as overlays.
     */
    private void dispatchDataRequest(String counterId, String data) {
        if (isHistoryMode) {
            if (this.counterId.equals(counterId)) {
                ThreadUtils.runOnUiThreadDelayed(() -> retryMinuteRender(counterId, data), 50L);
                return;
            }
            ThreadUtils.runOnUiThreadDelayed(() -> retryOverlayMinuteRender(counterId, data), 50L);
            return;
        }
        boolean onMainThread = StockDetailUtils.isMainThread();
        if (this.counterId.equals(counterId)) {
            if (onMainThread) {
                renderMinute(counterId, data);
            } else {
                ThreadUtils.runOnUiThread(() -> renderMinuteOnUi(counterId, data));
            }
            // Always posted 50 ms later, whichever thread the render ran on, so it runs after a
            // render that was posted above.
            ThreadUtils.runOnUiThreadDelayed(() -> afterMinuteRender(counterId, data), 50L);
            return;
        }
        if (onMainThread) {
            renderOverlayMinute(counterId, data);
            return;
        }
        ThreadUtils.runOnUiThread(() -> renderOverlayMinuteOnUi(counterId, data));
    }

    private void setupChartView(Context context) {
        initChartView(context);
        surfaceView.setOnHighLightCallback(this);
        surfaceView.setOnChartClickListener(this);
        surfaceView.setOnLoadMoreListener(this);
        surfaceView.setOnDrawStateUpdate(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // addView throws if the surface still has a parent, so it is detached first. Index 0 keeps
        // it beneath the container's other children.
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }

        llChartContainer.addView(surfaceView, 0, layoutParams);
    }

    private void refreshFiveDayAfterDelay(String data) {
        refreshFiveDay(data);
    }

    private void loadFromCache() {
        int type = klineType;
        if (type == 0) {
            String cacheKey = StockDetailUtils.buildMinuteCacheKey(counterId, mKlineTypeSelector.getTradeSession());
            String cached = KLineDataCenter.getInstance().sourceMinuteCache.get(cacheKey);
            // The cache is used only when the entry is non-empty and the trade session is
            // non-negative. Otherwise nothing is loaded here.
            if (cached != null && cached.length() > 0 && mKlineTypeSelector.getTradeSession() >= 0) {
                onSourceMinuteInit(counterId, mKlineTypeSelector.getTradeSession(),
                        KLineDataCenter.getInstance().sourceMinuteCache.get(cacheKey), false);
                return;
            }
        } else {
            if (type == 50) {
                String cacheKey = StockDetailUtils.buildFiveDayCacheKey(counterId, adjustType, false);
                // The five-day cache entry is passed without a null check.
                onSourceFiveDayInit(counterId, KLineDataCenter.getInstance().sourceFiveDayCache.get(cacheKey), false);
                return;
            }
            String cacheKey = StockDetailUtils.buildKlineCacheKey(counterId, type, adjustType, false);
            // The kline cache applies only to non-minute-group types.
            if (KLineDataCenter.getInstance().sourceKlineCache.get(cacheKey) != null && !CommonConst.KlineType.isMinuteGroup(klineType)) {
                onSourceKlineInit(counterId, "", klineType, false);
            }
        }
    }

    private void setupTransactionList(Context context) {
        if (lvTransaction == null) {
            // A view from TransactionListCache is reused when one is available; otherwise a new
            // one is created.
            if ((lvTransaction = TransactionListCache.obtain(context)) == null) {
                lvTransaction = new TransactionListView(context);
            }
            // The list is 128dp wide with 10dp/16dp margins, pinned to the parent's end (0 is the
            // parent id) below the kline type selector.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(DensityUtils.dp2px(128.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DensityUtils.dp2px(10.0F);
            layoutParams.rightMargin = DensityUtils.dp2px(16.0F);
            layoutParams.endToEnd = 0;
            layoutParams.topToBottom = R.id.kline_type_selector;
            if (lvTransaction.getParent() != null) {
                ((ViewGroup) lvTransaction.getParent()).removeView(lvTransaction);
            }

            addView(lvTransaction, layoutParams);
            lvTransaction.initShareVM(context);
            shareViewModel.getTransactionListMode();
            // Prewarming uses the application context wrapped in a MutableContextWrapper, not this
            // view's context.
            TransactionListCache.prewarm(new MutableContextWrapper(AppContextHolder.getApplication()));
        }
    }

    private void renderOverlayFiveDayAfterDelay(String data, String counterId) {
        renderOverlayFiveDay(data, counterId);
    }

    /**
     * When the right panel appears or disappears, the old scroll position no longer lines up, so
     * the next render scrolls to the end instead of restoring. chartHeight2 is the width held back
     * on the right: a width of 1080 with chartHeight2 of 200 puts the main chart's right edge at
     * 880.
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
     * Converts the chart's content width (reported in dp) to pixels and returns the scroll offset
     * that puts the right end of the content in view, minus distanceX. If the content fits in the
     * view, only -distanceX is returned. Example: 500dp at density 3 is 1500px; a 1080px view
     * minus a 200px right panel leaves 880px; 30dp is 90px; so the result is 1500 - 880 + 90 -
     * distanceX = 710 - distanceX.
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
            if (contentWidthPx <= viewWidth) {
                return -distanceX;
            }
            return contentWidthPx - viewWidth + DensityUtils.dp2pxFloat(30.0F) - distanceX;
        }
        LogUtils.i("OpenGLTag", "calculateScrollDistance chartViewWidth or contentWidthDP error return");
        // NaN means the content or view width is not known yet. NaN never equals itself, so
        // callers must test it with Float.isNaN.
        return Float.NaN;
    }

    private void refreshFiveDayOnUi(String data) {
        refreshFiveDay(data);
    }

    private void refreshDataAndDisplay(int type) {
        if (iStockDetailInterface != null) {
            setLvTransactionVisibility(hasSubMarketSupport() ? View.VISIBLE : View.GONE);
        }
        refreshDrawOperationBar();

        int fiveDayCount = MarketConfig.getInstance().getFiveDayCount();
        AnalyticsManager.tracker.track("curve_start", "请求图表数据", counterId, type);
        if (type == 0) {
            setMinuteTechIndicatorSelectorViewVisibility(View.VISIBLE);
            setTechIndicatorSelectorViewVisibility(View.GONE);
            KLineDataCenter.getInstance().getKlineDealPointFromNetOpenGL(counterId, klineType, false);

            // A negative trade session is logged and reported, but the request below still uses
            // it.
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

            if (FeatureFlags.milestoneV3.isEnabled()) {
                KLineDataCenter.getInstance().getMilestoneV3(type, counterId, false);
            } else {
                KLineDataCenter.getInstance().getStockActivityKlines(type, counterId, false);
            }

            KLineDataCenter.getInstance().getSourceKline(counterId, type, fiveDayCount, false);
            chartConfig.onKlineRequested();
        }
        // The refresh runs 500 ms after the requests are issued, whether or not data has arrived.
        ThreadUtils.runOnUiThreadDelayed(this::onKlineRefresh, 500L);
    }

    private boolean hasSubMarketSupport() {
        // This is false when there is no security info provider or the kline type has no
        // transaction list.
        if (iBaseSecurityInfoProvide != null && CommonConst.supportsTransactionList(klineType)) {
            return MarketConfig4.subMarket.getInstance().isSupported(iBaseSecurityInfoProvide.getSubMarket());
        }
        return false;
    }

    private void renderOverlayFiveDayOnUi(String data, String counterId) {
        renderOverlayFiveDay(data, counterId);
    }

    private void startDrawing() {
        mStockDetailDrawOperationBar.refresh();

        boolean enabled = MarketConfig3.isVolumeOn();

        // The volume value is sent only when volume is on; otherwise 0 is sent.
        ChartsLib.getInstance().getChartsBridge().drawStartWithConfig(chartId, mStockDetailDrawOperationBar.getDrawType(),
                mStockDetailDrawOperationBar.getDrawColor(),
                mStockDetailDrawOperationBar.getDrawThick(),
                mStockDetailDrawOperationBar.isContinueDraw(), enabled ? MarketConfig3.getVolumeValue() : 0);

        ChartsLib.getInstance().requestRender(chartId);
    }

    private void hideToastView() {
        View toastView = this.toastView;
        if (toastView != null) {
            toastView.setVisibility(View.GONE);
        }
    }

    private void loadChartFromCounter(String data) {
        loadWithDefaultPath(data);
    }

    private void queueChartUpdate() {
        surfaceView.queueNecessaryEvent(this::performChartUpdate);
    }

    /**
     * For non-minute types, entering history mode always ends at the latest bar and clears any
     * earlier reset request.
     */
    private void onHistoryModeStart() {
        isHistoryMode = true;
        chartConfig.reset();
        XGSurfaceView view = surfaceView;
        if (view != null) {
            view.setShowHistoryTimeline(false);
        }
        getStockInfoPopupWindow().dismiss();
        if (!CommonConst.KlineType.isMinuteGroup(klineType)) {
            scrollToEndPending = true;
            restoreScrollPending = false;
            resetScrollOnExit = false;
        }
    }

    private void loadAfterResolve(String counterId, String data) {
        putOverlayStockConfig(data, StockDetailUtils.buildOverlayStockModel(chartConfig.getOverlayStocks(), counterId));
    }

    private void refreshFiveDay(String chartData) {
        // Five-day data is dropped with a log line until the surface is prepared and the
        // stock-detail interface is set. Nothing here queues it for later.
        if (surfacePrepared && iStockDetailInterface != null) {
            AnalyticsManager.tracker.track("curve_start", "五日开始加载", counterId, klineType);
            initialized = true;
            surfaceView.enableScroll(isScrollAllowed());
            surfaceView.enableScale(isScrollAllowed());
            ConfigHolder defaultConfigHolder = getDefaultConfigHolder();
            defaultConfigHolder.uiConfig = getLBChartsUiConfig();
            defaultConfigHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(iStockDetailInterface,
                    mKlineTypeSelector, klineType, getCost(), chartConfig.getOverlayStocks());
            defaultConfigHolder.direction = 0;
            defaultConfigHolder.chartData = chartData;
            setOrderData(defaultConfigHolder);
            chartUiConfig = defaultConfigHolder.uiConfig;
            defaultConfigHolder.mConfigUpdateCallback = () -> onFiveDayConfigUpdated();
            ChartsLib.getInstance().loadConfig(defaultConfigHolder);
            return;
        }
        LogUtils.i("OpenGLTag", "curveMonitor refreshFiveDay isSurfacePrepared false return mCounterId is " + counterId);
    }

    /**
     * For non-minute types, the scroll distance from before history mode is saved for restore,
     * unless resetScrollOnExit asks for a jump to the end. Minute-group types keep their flags
     * unchanged.
     */
    private void onHistoryModeEnd() {
        isHistoryMode = false;
        if (!CommonConst.KlineType.isMinuteGroup(klineType)) {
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
     * Full data rebuilds the chart. Partial updates apply only once a valid render exists; before
     * that they are dropped.
     */
    private void loadWithDefaultPath(String data) {
        if (StockDetailUtils.isFullKlineData(data)) {
            renderKlineData(data);
            return;
        }
        if (mIsKlineValidRender) {
            updateKlineData(data);
        }
    }

    private void reloadChartOnSurface() {
        XGSurfaceView view = surfaceView;
        if (view != null) {
            // The interval statistic is ended before the reload, both on the GL thread. Scrolling
            // is re-enabled 200 ms later, after the reload has been queued.
            view.queueNecessaryEvent(new Runnable() {
                @Override
                public void run() {
                    ChartsLib.getInstance().getChartsBridge().endIntervalStatistic(chartId);
                    ChartsLib.getInstance().getChartsBridge().reloadData(chartId);
                }
            });
            getStockInfoPopupWindow().dismiss();
            postDelayed(this::updateScrollEnabled, 200L);
        }
    }
}

package com.melritec.market.mvp.ui.widget.stockDetail;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import butterknife.BindView;
import com.ll.chart.drawing.entity.KlineMilestoneWithTimestamp;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.global.entity.StockHold;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.router.service.WealthService;
import com.melritec.common.utils.FeatureFlags;
import com.melritec.common.viewmodel.ShareViewModel;
import com.melritec.common.ws.base.IWSStatusChangedCallBack;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.DeviceUtils;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.lib.lbcharts.ChartsLib;
import com.melritec.lib.lbcharts.configure.ChartsQuoteConfig;
import com.melritec.lib.lbcharts.configure.ChartsUIConfig;
import com.melritec.lib.lbcharts.configure.ConfigHolder;
import com.melritec.lib.xgchart.XGSurfaceView;
import com.melritec.lib.xgchart.render.RenderListener;
import com.melritec.market.config.MarketConfig;
import com.melritec.market.config.MarketConfig3;
import com.melritec.market.mvp.manager.CurveMonitor;
import com.melritec.market.mvp.model.data.IKlineDataWatcher;
import com.melritec.market.mvp.model.data.KLineDataCenter;
import com.melritec.market.mvp.model.data.bean.FinancialDataResponse;
import com.melritec.market.mvp.ui.widget.KlineSettingView;
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView;
import com.melritec.market.mvp.ui.widget.stockDetail.draw.DrawStateListener;
import com.melritec.market.mvp.ui.widget.stockDetail.draw.StockDetailDrawOperationBar;
import com.melritec.market.mvp.ui.widget.stockDetail.param.OverlayParam;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.KlineChartController;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailUtils;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.TimeLineLogger;

import chartcallback.ConfigUpdateCallback;

import chartlistener.ChartDataListener;
import chartlistener.ChartEventListener;
import chartlistener.ChartLoadListener;
import chartlistener.ChartStateListener;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import listeners.CapitalAccountListener;

/**
 * Minute and K-line chart view drawn on an XGSurfaceView through ChartsLib. Much of the work waits
 * until surfacePrepared is true: the main holder waits in pendingConfigHolder, overlay requests in
 * pendingParam and pendingParams, and overlay holders in configHolderCache.
 */
public class StockDetailLbMinuteKlineViewOpenGL extends BaseStockDetailConstraintView implements IKlineDataWatcher, CapitalAccountListener,
        IWSStatusChangedCallBack, ChartLoadListener, ChartDataListener, ChartStateListener, RenderListener, ChartEventListener, DrawStateListener,
        TradeService.TradeTokenListener {
    private String counterId;
    private float chartScale;
    private float chartContentWidth;
    private float chartHeightBase;
    private float chartHeight;
    private int chartWidth;
    private int chartHeight2;
    private boolean chartLoading;
    private int chartId;
    private int adjustType;
    private float cachedCost;
    private ChartsUIConfig chartUiConfig;
    /**
     * Also serves as the retry counter in fetchCharts, capped at 40.
     */
    private int chartState;
    private WealthService wealthService;
    private XGSurfaceView surfaceView;
    /**
     * The volatile flags and pending fields below may be read and written from other threads, such
     * as background executors and surface callbacks.
     */
    private volatile boolean contentFetchBlocked;
    private int klineType;
    private volatile boolean financialReady;
    private volatile boolean surfacePrepared;
    private Queue<OverlayParam> pendingParams;
    private volatile OverlayParam pendingParam;
    private volatile ConfigHolder pendingConfigHolder;
    private volatile String klineRawData;
    private ShareViewModel shareViewModel;
    @NonNull
    private KlineChartController chartConfig;
    /**
     * Overlay holders keyed by overlay counter id, waiting for the surface or for a reapply.
     */
    private final ConcurrentHashMap<String, ConfigHolder> configHolderCache;
    StockDetailDrawOperationBar mStockDetailDrawOperationBar;
    @BindView(9404)
    View maskView;
    @BindView(10197)
    KlineSettingView mKlineTypeSelector;
    private final AccountService accountService;
    private final TradeService tradeService;

    private void addOverlayStock(String overlayCounterId, ChartsQuoteConfig.OverlayStockModel overlayStock) {
        putOverlayStockConfig(overlayCounterId, overlayStock);
    }

    private void renderChartData(String dataStr) {
        // Unlike loadChartData2, nothing is queued here. When the surface is not prepared the data
        // is dropped, and klineRawData and chartUiConfig stay unchanged.
        if (surfacePrepared) {
            surfaceView.enableScroll(isScrollAllowed());
            surfaceView.enableScale(isScrollAllowed());
            surfaceView.setEnableLeftRefresh(true);
            ConfigHolder configHolder = getDefaultConfigHolder();
            configHolder.uiConfig = getLBChartsUiConfig();
            configHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(iStockDetailInterface, mKlineTypeSelector, klineType, getCost(), chartConfig.getOverlays());
            configHolder.direction = 0;
            configHolder.chartData = dataStr;
            configHolder.klineExtraData = KLineDataCenter.getInstance().getSourceKlineExtra(counterId, klineType, adjustType, false);
            int status = iStockDetailInterface.getIBaseSecurityInfoProvide().getTradeStatus();
            configHolder.cyqData = KLineDataCenter.getInstance().getCYQSourceData(counterId, klineType, status);// 加载筹码数据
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

    private void loadChartData2(String dataStr) {
        // Without the interface no holder can be built, so the load is skipped and only logged.
        if (iStockDetailInterface == null) {
            LogUtils.info("OpenGLTag", "iStockDetailInterface null return mCounterId:" + counterId);
            return;
        }
        CurveMonitor.INSTANCE.track("curve_start", "k线开始加载", counterId, klineType);
        // Set before the holder is sent and cleared in onCurveLoadFinished.
        chartLoading = true;
        surfaceView.enableScroll(isScrollAllowed());
        surfaceView.enableScale(isScrollAllowed());
        surfaceView.setEnableLeftRefresh(true);
        ConfigHolder configHolder = getDefaultConfigHolder();
        configHolder.uiConfig = getLBChartsUiConfig();
        configHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(iStockDetailInterface, mKlineTypeSelector, klineType, getCost(), chartConfig.getOverlays());
        configHolder.direction = 0;
        configHolder.chartData = dataStr;
        // Keeps the raw payload of the last full load.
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

        // The holder is kept even when the surface is not ready, so it can be applied later. It is
        // not cleared after use, so each later applyPendingChartConfig call resends the same
        // holder.
        pendingConfigHolder = configHolder;
        if (surfacePrepared) {
            applyPendingChartConfig();
        }
    }

    private void onOverlayTimelineRefresh(String overlayCounterId, String data) {
        refreshOverlayTimeline(overlayCounterId, data);
    }

    /**
     * Applies the last holder built by loadChartData2. It keeps chartUiConfig equal to what was
     * sent and routes completion to onKlineLoaded.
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
     * The work runs through the surface's event queue, not on the calling thread. It is skipped
     * when no surface exists.
     */
    private void postOverlayCurveToGlThread(String overlayCounterId) {
        if (surfaceView == null) {
            return;
        }
        surfaceView.queueEvent(() -> postLastDonePoint(overlayCounterId));
    }

    private void fetchCharts() {
        // Runs when the type is supported or fetching is not blocked, but never for klineType 0
        // once financial data is ready.
        if ((CommonConst.KlineTypeChecker.isSupported(klineType) || !contentFetchBlocked)
                && !(klineType == 0 && financialReady)) {
            int[] calcChartContentWidths = ChartsLib.getInstance().getChartSize(chartId);
            int contentWidthDP = calcChartContentWidths[0];
            LogUtils.info("OpenGLTag", "fetchCharts contentWidthDP is " + contentWidthDP + " chartViewWidth is " + chartContentWidth + " chartView.getWidth() is " + surfaceView.getWidth() + " mObtainNativeWidthRetryCount is " + chartState);
            //获取当前的X轴宽度
            if (contentWidthDP <= 0 || chartContentWidth <= 0 || surfaceView.getWidth() < 1) {
                // chartState counts width retries and is never reset here. Attempts 1 to 10 wait
                // 1, attempts 11 to 20 wait 5 and attempts 21 to 40 wait 50, so the full budget is
                // 10*1 + 10*5 + 20*50 = 1060 delay units before falling back to
                // redrawWhenNotMinute.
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
                    ThreadUtils.runDelayed(() -> checkContentAndScroll(), delay);
                } else {
                    redrawWhenNotMinute();
                }
            } else {
                scrollToSumDistance();
            }
        }
    }

    private void redrawCurveForCounter(String overlayCounterId, String data) {
        refreshTimeline(overlayCounterId, data);
    }

    private void updateMaskVisibility() {
        int status = iBaseSecurityInfoProvide.getTradeStatus();
        // The mask is shown only for the US market with trade status 1005. Every other case hides
        // it.
        if (QuoteUtils.getMarket(counterId).equals("US") && status == 1005) {
            maskView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.GONE);
        }
    }

    private boolean shouldUseLegacyRender() {
        // True only for pads on API 33 or lower.
        return DeviceUtils.isPad() && Build.VERSION.SDK_INT <= 33;
    }

    private void refreshTimelineOverlayAlt(String overlayCounterId, String data) {
        refreshOverlayTimeline(overlayCounterId, data);
    }

    /**
     * Icon preparation runs on the shared background executor, so its callers must not touch views
     * directly.
     */
    private void loadEventIconsAsync(List<KlineMilestoneWithTimestamp> list) {
        ThreadUtils.BACKGROUND_EXECUTOR.execute(() -> prepareEventIcons(list));
    }

    private ConfigHolder getOverlayConfigHolder(String overlayCounterId) {
        return configHolderCache.get(overlayCounterId);
    }

    private void loadMilestoneIconsAsync(FinancialDataResponse response) {
        ThreadUtils.BACKGROUND_EXECUTOR.execute(() -> dispatchMilestoneIcons(response));
    }

    /**
     * Each call returns a new formatter, because SimpleDateFormat is not thread-safe. An unknown
     * zone id makes TimeZone fall back to GMT.
     */
    public static SimpleDateFormat createFormatter(String format, String timezone) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone(timezone));
        return sdf;
    }

    /**
     * A standalone request loads at once. Otherwise only the latest non-empty data is kept, and
     * each call overwrites pendingParam.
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
     * Overlay data is sent through addChart, so it is added alongside the main chart rather than
     * replacing it.
     */
    private void addOverlayCurve(String overlayCounterId, String overlayData) {
        if (!surfacePrepared && iStockDetailInterface == null) {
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
     * Only types the checker does not support are routed. If the surface is not ready, every
     * non-empty request is also queued in arrival order, unlike the single pendingParam slot.
     */
    private void queueOverlayRequest(String overlayCounterId, int type, String data) {
        if (!CommonConst.KlineTypeChecker.isSupported(type) && iStockDetailInterface != null) {
            routeInitialLoad(overlayCounterId, data);
            if (!surfacePrepared && !StringUtils.isEmpty(data)) {
                OverlayParam param = new OverlayParam(overlayCounterId, type, data);
                this.pendingParams.add(param);
            }
        }
    }

    private void updateDrawShapes() {
        // With shape drawing enabled an empty JSON object is sent. Otherwise the stored draw data
        // for this counter and type is sent. Either way the chart is invalidated before the
        // redraw.
        if (MarketConfig3.isShapeDrawEnabled()) {
            ChartsLib.getInstance().getXGCharts().setDrawShapeData(chartId, StockDetailUtils.getSubDataType(klineType, mKlineTypeSelector.getTradeSession()), 0, "{}");
        } else {
            ChartsLib.getInstance().getXGCharts().setDrawShapeData(chartId, StockDetailUtils.getSubDataType(klineType, mKlineTypeSelector.getTradeSession()), 0, KLineDataCenter.getInstance().getSourceDrawData(counterId, klineType));
        }
        ChartsLib.getInstance().invalidate(chartId);
        ChartsLib.getInstance().redraw(chartId);
    }

    /**
     * The holder is cached under the overlay stock's own counter_id, not under overlayCounterId.
     * Empty or null curve data caches nothing.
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
        // A null curve is treated as empty, so the isEmpty check below covers both cases.
        if (curveData == null) {
            curveData = "";
        }
        if (!TextUtils.isEmpty(curveData)) {
            configHolder.chartData = curveData;
            this.configHolderCache.put(currentOverlayCounterId, configHolder);
            // Before the surface is ready the holder only waits in the cache until
            // applyOverlayConfig is called for the same key.
            if (surfacePrepared) {
                applyOverlayConfig(currentOverlayCounterId);
            }
        }
    }

    /**
     * Bails out unless the pushed counter is one of the current overlays, its source data is
     * stored and non-empty, and the surface is prepared.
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
        configHolder.mainDataType = StockDetailUtils.getMainDataType(klineType);
        configHolder.subDataType = StockDetailUtils.getSubDataType(klineType, mKlineTypeSelector.getTradeSession());
        configHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(iStockDetailInterface, mKlineTypeSelector, klineType, getCost(), chartConfig.getOverlays());
        // For no-push types the holder still carries a fresh quote config, but no push data.
        if (!QuoteUtils.isNoPushType(pushType)) {
            configHolder.pushData = data;
        }
        configHolder.mConfigUpdateCallback = () -> refreshChartIfIdle();
        ChartsLib.getInstance().addChart(configHolder);
    }

    /**
     * Pushes the config, invalidates, then redraws. After that it clears the loading flag and
     * stops the monitor started in loadChartData2.
     */
    private void onCurveLoadFinished() {
        ChartsLib.getInstance().getXGCharts().updateConfig(chartId);
        ChartsLib.getInstance().invalidate(chartId);
        ChartsLib.getInstance().redraw(chartId);
        if (mStockDetailDrawOperationBar != null) {
            mStockDetailDrawOperationBar.setKlineType(klineType);
        }
        chartLoading = false;
        CurveMonitor.INSTANCE.track("curve_start", "五日完成加载", counterId, klineType);
        CurveMonitor.INSTANCE.stop("curve_start");
    }

    /**
     * The callback looks up the chart id again when it fires. It updates the config, rebuilds,
     * then redraws, in that order.
     */
    private void applyOverlayConfig(String overlayCounterId) {
        if (configHolderCache != null) {
            ConfigHolder subHolder = getOverlayConfigHolder(overlayCounterId);
            if (subHolder != null) {
                subHolder.mConfigUpdateCallback = new ConfigUpdateCallback() {
                    @Override
                    public void onConfigUpdate() {
                        ChartsLib.getInstance().getXGCharts().updateConfig(getChartId(StockDetailLbMinuteKlineViewOpenGL.this));
                        ChartsLib.getInstance().getXGCharts().buildAndUpdateXGCharts(getChartId(StockDetailLbMinuteKlineViewOpenGL.this));
                        ChartsLib.getInstance().redraw(getChartId(StockDetailLbMinuteKlineViewOpenGL.this));
                    }
                };
                ChartsLib.getInstance().updateChart(subHolder);
            }
        }
    }

    /**
     * Pushes for any other counter are ignored.
     */
    private void handleMainPushData(String pushCounterId, int pushType, final String data, String lastDone) {
        if (pushCounterId == null || !pushCounterId.equals(this.counterId)) {
            return;
        }
        LogUtils.debug("OpenGLTag", "handlePushData counterId is " + pushCounterId + " lastDone is " + lastDone);
        if (iStockDetailInterface == null || iBaseSecurityInfoProvide == null || !TextUtils.equals(counterId, pushCounterId) || TextUtils.isEmpty(KLineDataCenter.getInstance().getSourceData(counterId, klineType, adjustType, mKlineTypeSelector.getTradeSession(), false))) {
            return;
        }
        // The chart is only updated with a prepared surface and stored source data. The view
        // models and the VA selector colour below are refreshed either way, once source data is
        // non-empty.
        if (surfacePrepared && KLineDataCenter.getInstance().checkSourceDataExist(counterId, klineType, adjustType, mKlineTypeSelector.getTradeSession(), false)) {
            ConfigHolder configHolder = new ConfigHolder();
            configHolder.lbChartViewId = chartId;
            configHolder.chartDataType = 0;
            configHolder.mainDataType = StockDetailUtils.getMainDataType(klineType);
            configHolder.subDataType = StockDetailUtils.getSubDataType(klineType, mKlineTypeSelector.getTradeSession());
            configHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(iStockDetailInterface, mKlineTypeSelector, klineType, getCost(), chartConfig.getOverlays());
            if (!QuoteUtils.isNoPushType(pushType)) {
                configHolder.pushData = data;
            }
            configHolder.mConfigUpdateCallback = () -> onKlineDrawUpdate(pushType, lastDone);
            ChartsLib.getInstance().addChart(configHolder);
        }
        updateTransactionViewModels();
        mKlineTypeSelector.updateVASelectorColor();
    }

    private void redrawChart() {
        ChartsLib.getInstance().redraw(chartId);
    }

    /**
     * Without a prepared surface and an interface, the call is only logged and the data is not
     * applied.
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
            TimeLineLogger.create("TimeLineBiz", overlayCounterId).error("curveMonitor refreshOverlayTimeline isSurfacePrepared is false counterId is " + overlayCounterId);
        }
    }

    /**
     * Returns 0 when holding info is hidden or there is no holding for this counter. Otherwise it
     * returns the holding cost passed through NumberUtils2.toFixed.
     */
    private float getCost() {
        float cost = 0;
        if (shouldShowHoldingInfo()) {
            StockHold hold = wealthService.findWealthStock(counterId);
            if (hold != null) {
                cost = NumberUtils2.toFixed(hold.getCost());
            } else {
                return 0;
            }
        }
        return cost;
    }

    private ConfigHolder getDefaultConfigHolder() {
        ConfigHolder configHolder = StockDetailUtils.createConfigHolder(klineType, mKlineTypeSelector.getTradeSession(), chartId);
        return configHolder;
    }

    private ConfigHolder getDefaultOverlayConfigHolder() {
        return StockDetailUtils.createOverlayConfigHolder(klineType, mKlineTypeSelector.getTradeSession(), chartId);
    }

    /**
     * Width and height are converted from px to dp, and the height comes from chartHeightBase, not
     * chartHeight.
     */
    private ChartsUIConfig getLBChartsUiConfig() {
        return StockDetailUtils.buildUiConfig(DensityUtils.toDp(chartContentWidth), DensityUtils.toDp(chartHeightBase),
                getContext().getResources().getDisplayMetrics().density, counterId, chartScale, accountService,
                false, adjustType, shouldShowHoldingInfo(), klineType, iStockDetailInterface,
                MarketConfig.getInstance().isShowAfterHours(), true, shareViewModel.getChartStyle());
    }
}

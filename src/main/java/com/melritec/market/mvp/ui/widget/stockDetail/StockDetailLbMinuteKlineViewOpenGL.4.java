package com.melritec.market.mvp.ui.widget.stockDetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import chart.ChartDrawListener;
import chart.ChartGestureListener;
import chart.ChartHighlightListener;
import chart.ChartLoadListener;
import com.ll.chart.drawing.util.IconBitmapUtils;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.viewmodel.ShareViewModel;
import com.melritec.common.ws.base.IWSStatusChangedCallBack;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NumberUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.lib.lbcharts.ChartsLib;
import com.melritec.lib.lbcharts.configure.ChartsUIConfig;
import com.melritec.lib.lbcharts.configure.ConfigHolder;
import com.melritec.lib.lbcharts.model.DrawConfigInfo;
import com.melritec.lib.lbcharts.model.HighLightInfo;
import com.melritec.lib.lbcharts.model.Record;
import com.melritec.lib.xgchart.XGSurfaceView;
import com.melritec.lib.xgchart.render.RenderListener;
import com.melritec.libplayer.util.ScreenUtil;
import com.melritec.market.R;
import com.melritec.market.config.MarketConfig;
import com.melritec.market.mvp.manager.CurveLogManager;
import com.melritec.market.mvp.model.data.IKlineDataWatcher;
import com.melritec.market.mvp.model.data.KLineDataCenter;
import com.melritec.market.mvp.ui.fragment.TransactionListView;
import com.melritec.market.mvp.ui.widget.KlineSettingView;
import com.melritec.market.mvp.ui.widget.MinuteTechIndicatorSelectorViewOpenGL;
import com.melritec.market.mvp.ui.widget.TechIndicatorSelectorViewOpenGL;
import com.melritec.market.mvp.ui.widget.TimeLastDoneShrinkView;
import com.melritec.market.mvp.ui.widget.setting.KlineTypeStore;
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView;
import com.melritec.market.mvp.ui.widget.stockDetail.draw.DrawHelper;
import com.melritec.market.mvp.ui.widget.stockDetail.draw.DrawStateListener;
import com.melritec.market.mvp.ui.widget.stockDetail.draw.StockDetailDrawOperationBar;
import com.melritec.market.mvp.ui.widget.stockDetail.param.MinuteDataParam;
import com.melritec.market.mvp.ui.widget.stockDetail.popview.MilestoneHighlightView;
import com.melritec.market.mvp.ui.widget.stockDetail.popwindow.KlineHighlightPopWindow;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.CurveEvent;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.KlineChartController;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailLog;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailUtils;
import com.melritec.market.mvvm.entity.StockIndexData;
import com.melritec.market.mvvm.viewmodel.TransactionViewModel;
import com.melritec.market.mvvm.viewmodel.UsBeforeAfterTransactionViewModel;

import events.ReloadEvent;
import java.util.List;
import java.util.Map;
import listeners.CapitalAccountListener;
import org.greenrobot.eventbus.EventBus;

/**
 * 说明 : 详情页分时,K线图
 */
public class StockDetailLbMinuteKlineViewOpenGL extends BaseStockDetailConstraintView implements IKlineDataWatcher, CapitalAccountListener,
        IWSStatusChangedCallBack, ChartLoadListener, ChartHighlightListener, ChartGestureListener, RenderListener, ChartDrawListener, DrawStateListener,
        TradeService.TradeTokenListener {
    /**
     * Holds timeline data that arrived while this page was not current. Only non-empty data is
     * parked here, and each later arrival replaces the earlier one.
     */
    private volatile MinuteDataParam pendingParam;
    private ChartsUIConfig chartUiConfig;
    @BindView(R.id.divider)
    View divider;
    private float chartHeight2;
    /**
     * 十字线弹出
     */
    private KlineHighlightPopWindow stockInfoPopupWindow;
    private HighLightInfo highLightInfo;
    private String counterId;
    private int klineType;
    private int adjustType;
    @BindView(R.id.ll_chart_container)
    FrameLayout llChartContainer;
    TransactionListView lvTransaction;
    @BindView(R.id.ksv_kline_type)
    KlineSettingView mKlineTypeSelector;
    @BindView(R.id.milestone_highLight_view)
    MilestoneHighlightView mMilestoneHighlightView;
    @BindView(10991)
    MinuteTechIndicatorSelectorViewOpenGL mMinuteTechIndicatorSelectorView;
    StockDetailDrawOperationBar mStockDetailDrawOperationBar;
    @BindView(11904)
    TechIndicatorSelectorViewOpenGL mTechIndicatorSelectorView;
    private View toastView;
    private TextView drawTitleText;
    private TextView drawStepText;
    private int chartWidth;
    private int chartHeight;
    private int chartId;
    private XGSurfaceView surfaceView;
    @BindView(R.id.tv_bs)
    TimeLastDoneShrinkView timeLastDoneShrinkView;
    private float chartScale;
    /**
     * 当前 SurfaceView 是否已经准备好
     */
    private volatile boolean surfacePrepared;
    private float chartHeightBase;
    /**
     * 是否正在加载图表
     */
    private boolean chartLoading;
    @NonNull
    private KlineChartController chartConfig;
    /**
     * Set by updateChartLayoutWidth when the K-line container width changes. The next
     * onKlineLoaded then refetches instead of rendering, and clears this flag.
     */
    private boolean initialized;
    private boolean chartInvalid;
    private float auxiliaryChartHeight;
    private float lastChartWidth;
    private boolean auxiliaryEnabled = false;
    /**
     * Read in onKlineLoaded to decide whether the K-line load counts as an update.
     */
    private volatile String klineRawData;
    boolean mIsKlineValidRender; //K线是否有效渲染
    /**
     * Cleared in onKlineLoaded just before resetRetryAndFetch, so that fetch is not blocked.
     */
    private volatile boolean contentFetchBlocked;
    private ShareViewModel shareViewModel;
    private TransactionViewModel transactionViewModel;
    private UsBeforeAfterTransactionViewModel usBeforeAfterViewModel;

    /**
     * The popup is created on first use, so every call, including one from dismissStockInfoPopup,
     * yields a popup. On dismiss it re-enables the transaction list, clears the deal point,
     * removes the company action view and empties the statistic info.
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
                    view.refreshDealPoint(null, getKlineType(view));

                    if (getCompanyActionView(view) != null) {
                        llChartContainer.removeView(getCompanyActionView(view));
                    }
                    setLastStatisticInfo(view, "");
                }
            });
        }
        return stockInfoPopupWindow;
    }

    /**
     * Distance from the divider's top edge on screen to the bottom of the screen, plus 37dp. For
     * example, a 2000px screen with the divider at y=1400 and density 3 gives 600 + 111 = 711px.
     */
    private float getToastBottomMargin() {
        int[] location = new int[2];
        divider.getLocationOnScreen(location);
        return ScreenUtil.getScreenHeight(getContext()) - location[1] + DensityUtils.dp2px(37.0F);
    }

    private Vibrator getVibrator() {
        return (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * The engine config is updated and refreshed first. refreshChartView is then queued onto the
     * surface's render thread, so it runs after the new config is in place.
     */
    private void applyChartConfig2() {
        ChartsLib.getInstance().getEngine().updateConfig(chartId);
        ChartsLib.getInstance().refreshConfig(chartId);
        if (surfaceView != null) {
            surfaceView.queueEvent(StockDetailLbMinuteKlineViewOpenGL.this::refreshChartView);
        }
    }

    /**
     * klineType is assigned before syncTradeSessionState runs. The chart scale is looked up per
     * K-line type. Data is reloaded only when auxiliaryEnabled is set; otherwise only the stored
     * state changes.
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
     * On the current page, data is dispatched at once even when empty. Otherwise only non-empty
     * data is kept for later.
     */
    private void onTimelineDataReceived(boolean isCurrentPage, String counterID, int chartScale, String chartData) {
        if (!StringUtils.isEmpty(chartData)) {
            CurveLogManager.INSTANCE.record("curve_start", "收到分时数据", counterId, klineType);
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
        ChartsLib.getInstance().getEngine().updateConfig(chartId);
        ChartsLib.getInstance().refreshConfig(chartId);
        // Without a surface only the config is refreshed, and chartLoading and mIsKlineValidRender
        // are left unchanged.
        if (surfaceView != null) {
            boolean klineUpdated = StockDetailUtils.isKlineDataValid(klineRawData);
            if (klineUpdated) {
                CurveLogManager curveLogManager = CurveLogManager.INSTANCE;
                curveLogManager.record("curve_start", "k线完成加载", counterId, klineType);
                curveLogManager.report("curve_start");
            }
            if (klineUpdated) {
                // A chart marked invalid gets its scroll offset restored before rendering, and
                // both flags are reset.
                if (chartInvalid) {
                    restoreScrollOffset();
                    chartInvalid = false;
                    initialized = false;
                    ChartsLib.getInstance().requestRender(chartId);
                } else if (initialized) {
                    contentFetchBlocked = false;
                    resetRetryAndFetch();
                    chartInvalid = false;
                    initialized = false;
                } else {
                    ChartsLib.getInstance().requestRender(chartId);
                }
            } else {
                // Invalid K-line data still triggers a render of whatever the engine holds.
                ChartsLib.getInstance().requestRender(chartId);
            }

            if (mStockDetailDrawOperationBar != null) {
                mStockDetailDrawOperationBar.setKlineType(klineType);
            }
            chartLoading = false;
            mIsKlineValidRender = true;
        }
    }

    private void refreshTimeline(final String counterID, final String chartData) {
        StockDetailLog.of("TimeLineBiz", counterID)
                .d(CurveEvent.Step.START_REFRESH_CURVE);
        // Returns before chartLoading is set, so a refresh attempted before the surface is ready
        // leaves the loading state untouched.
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
        CurveLogManager.INSTANCE.record("curve_start", "分时开始加载", counterId, klineType);
        chartLoading = true;
        // Scrolling and scaling are both tied to isScrollAllowed, and left-edge refresh is always
        // off for the timeline.
        surfaceView.enableScroll(isScrollAllowed());
        surfaceView.enableScale(isScrollAllowed());
        surfaceView.setEnableLeftRefresh(false);
        final ConfigHolder configHolder = getDefaultConfigHolder();
        configHolder.uiConfig = getLBChartsUiConfig();
        configHolder.quoteConfig = StockDetailUtils.buildQuoteConfig(
                iStockDetailInterface, mKlineTypeSelector, klineType, getCost(), chartConfig.getIndicatorConfig());
        configHolder.direction = 0;
        configHolder.chartData = chartData;
        setOrderData(configHolder);
        this.chartUiConfig = configHolder.uiConfig;
        // The engine calls onMinuteCurveLoaded when this load has applied its config.
        configHolder.mConfigUpdateCallback = StockDetailLbMinuteKlineViewOpenGL.this::onMinuteCurveLoaded;
        if (chartData != null && chartData.length() > 0) {
            StockDetailLog.of("TimeLineBiz", counterID)
                    .d(CurveEvent.Step.DO_UPDATE_CURVE);
        }
        ChartsLib.getInstance().loadChart(configHolder);
    }

    private void redrawWhenNotMinute() {
        if (!CommonConst.ChartType.isTimeline(klineType)) {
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
        // The engine reports no usable point as a zero or negative coordinate. A valid point is
        // converted from dp to px; for example, (100, 50) at density 3 becomes (300, 150).
        if (lastDonePointArr[0] <= 0
                || lastDonePointArr[1] <= 0
                || timeLastDoneShrinkView == null
                || iStockDetailInterface == null
                || iBaseSecurityInfoProvide == null) {
            return;
        }

        timeLastDoneShrinkView.setLastClose(NumberUtils2.toDouble(lastDone), NumberUtils2.toDouble(iBaseSecurityInfoProvide.getPreClose()));
        timeLastDoneShrinkView.setLastDonePoint(new PointF(
                DensityUtils.dp2px(lastDonePointArr[0]),
                DensityUtils.dp2px(lastDonePointArr[1])));
    }

    private void updateDrawHint(DrawConfigInfo drawConfigInfo) {
        if (toastView != null && mStockDetailDrawOperationBar != null && drawConfigInfo != null) {
            Record record = drawConfigInfo.creating_record;
            // A total_control_points of -1, no record being created, or a hidden operation bar all
            // hide the hint.
            if (record == null || record.total_control_points == -1 || mStockDetailDrawOperationBar.getVisibility() == View.GONE) {
                toastView.setVisibility(View.GONE);
                return;
            }

            toastView.setVisibility(View.VISIBLE);
            // On finish, the step line is hidden, the finish title is shown for 1.5 seconds, and
            // the completed record is cleared from the engine.
            if (record.finished) {
                // 绘制完成
                drawStepText.setVisibility(View.GONE);
                drawTitleText.setText(R.string.stock_detail_draw_finish);
                ThreadUtils.runOnUiDelayed(this::hideToastView, 1500L);
                ChartsLib.getInstance().getEngine().drawClearCompleteCreateRecord(chartId);
            } else {
                if (drawConfigInfo.is_creating_mode) {
                    drawStepText.setVisibility(View.VISIBLE);
                    drawTitleText.setText(getContext().getString(R.string.stock_detail_draw, getContext().getString(DrawHelper.getDrawType(record.shape_type).getTitleResID())));
                    // The format arguments are total points, current step, and total points again.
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
        // The point is read from the engine before the checks. The view update is then posted to
        // the UI thread.
        float[] lastDonePointArr = ChartsLib.getInstance().getEngine().getCurrentLastPoint(chartId);
        if (iBaseSecurityInfoProvide == null
                || QuoteUtils.isTradeStopped(iBaseSecurityInfoProvide.getTradeStatus())
                || !CommonConst.ChartType.isTimeline(klineType)) {
            return;
        }

        ThreadUtils.runOnUi(() -> updateLastDonePoint(lastDonePointArr, lastDone));
    }

    /**
     * Extended-quote values stay empty strings when there is no option detail or extended quote.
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
            double change_amount = NumberUtils.subtract(lastDone, preclose);
            StockIndexData stockIndexData = new StockIndexData();
            // When the map has no entry for this counter, a fresh object is filled in. It is
            // published only if an entry exists.
            if (transactionViewModel != null && transactionViewModel.indexDataMap != null && transactionViewModel.indexDataMap.get(counterId) != null) {
                stockIndexData = transactionViewModel.indexDataMap.get(counterId).getValue();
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
            // Pre-close is written only while the stored value is empty, so the first non-empty
            // value is kept.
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
                // For example, lastDone 10.5 and preclose 10 give a change amount of 0.5 and a raw
                // rate of 0.05 before formatting.
                stockIndexData.setChangeRate(QuoteUtils.formatChangeRate(NumberUtils.divide(String.valueOf(change_amount), preclose)));
            }
            if (transactionViewModel.indexDataMap.get(counterId) != null) {
                transactionViewModel.indexDataMap.get(counterId).setValue(stockIndexData);
            }
        }
    }

    private void dismissStockInfoPopup() {
        // highLightInfo is cleared only when the popup was actually showing.
        if (getStockInfoPopupWindow() != null && getStockInfoPopupWindow().isShowing()) {
            getStockInfoPopupWindow().hideAll();
            highLightInfo = null;
        }
    }

    /**
     * Each recognised key sets a 13x13 icon and requests a render. Unknown keys still request a
     * render, and an empty map renders once. Exceptions are printed and swallowed.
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
        if (iStockDetailInterface == null || iBaseSecurityInfoProvide == null) {
            return;
        }
        // The transaction list is shown only when sub-market support is available.
        boolean hasSubMarket = hasSubMarketSupport();
        setupTransactionListAnimation();
        lvTransaction.setCounterId(counterId, getLifecycleOwner(), 1, mKlineTypeSelector.getTradeSession());
        setLvTransactionVisibility(hasSubMarket ? View.VISIBLE : View.GONE);
    }

    private void hideMilestoneHighlight() {
        mMilestoneHighlightView.setVisibility(View.GONE);
    }

    /**
     * Icons are loaded on the calling thread and handed to the render thread through queueEvent.
     * If loading is interrupted, nothing is drawn.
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

    private void postHistoryTimelineEvent() {
        // The reload event is posted on the UI thread, and only while the history timeline is
        // showing.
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

    private void initChartComponent() {
        // Without the detail interface nothing is initialised, and the watcher is not registered.
        if (iStockDetailInterface ==null){
            return;
        }
        CurveLogManager.INSTANCE.record("curve_start", "图表组件初始化", counterId, klineType);
        counterId = iStockDetailInterface.getCounterId();
        chartConfig.setCounterId(counterId);
        timeLastDoneShrinkView.initColor(iStockDetailInterface.isVAHK());
        klineType = KlineTypeStore.getKlineType(counterId);
        // A stored K-line type that this counter does not support falls back to 0.
        if (!MarketConfig.getInstance().isKlineTypeSupported(counterId, klineType)){
            klineType = 0;
        }
        chartConfig.setKlineType(klineType);
        chartScale = MarketConfig.getInstance().getChartScale(klineType);
        adjustType = MarketConfig.getInstance().getAdjustType();
        chartConfig.setAdjustType(adjustType);
        // The watcher is registered only after type, scale and adjust type are set.
        KLineDataCenter.getInstance().registerIKlineDataWatcher(this);
    }

    /**
     * 按成交栏是否显示调整图表及指标栏宽度
     */
    private void updateChartLayoutWidth() {
        // Returns early when the indicator selector for the current chart type is missing.
        if (iStockDetailInterface == null
                || llChartContainer == null
                || (CommonConst.ChartType.isTimeline(klineType) && mMinuteTechIndicatorSelectorView == null)
                || (CommonConst.isKline(klineType) && mTechIndicatorSelectorView == null)) {
            return;
        }

        int transPadding = 0;
        if (shareViewModel.isTransactionVisible()) {
            transPadding = (int) getResources().getDimension(R.dimen.transaction_width) + DensityUtils.dp2px(2.0F);
        }
        // Without sub-market support no space is reserved, even if the transaction list is flagged
        // visible.
        if (!hasSubMarketSupport()) {
            transPadding = 0;
        }

        // For example, a 1080px selector at density 3 gives 1080 - 96 = 984px. With the
        // transaction list visible, transaction_width + 6px is subtracted from that.
        chartWidth = ((View) mKlineTypeSelector).getMeasuredWidth() - DensityUtils.dp2px(32.0F);
        ViewGroup.LayoutParams layoutParams = llChartContainer.getLayoutParams();
        layoutParams.width = chartWidth - transPadding;
        // Only a change after a previous positive width counts, and only for K-line types.
        if (lastChartWidth > 0 && layoutParams.width != lastChartWidth && CommonConst.isKline(klineType)) {
            initialized = true;
            chartInvalid = false;
        }
        // A zero or negative width is never stored as the last width.
        if (layoutParams.width > 0) {
            lastChartWidth = layoutParams.width;
        }
        llChartContainer.setLayoutParams(layoutParams);
        // The indicator selector for the active chart type is kept at the same width as the chart
        // container.
        if (CommonConst.ChartType.isTimeline(klineType)) {
            if (mMinuteTechIndicatorSelectorView != null) {
                ViewGroup.LayoutParams indicatorLayoutParams = mMinuteTechIndicatorSelectorView.getLayoutParams();
                indicatorLayoutParams.width = layoutParams.width;
                mMinuteTechIndicatorSelectorView.setLayoutParams(indicatorLayoutParams);
            }
        }
        if (!CommonConst.ChartType.isTimeline(klineType) && mTechIndicatorSelectorView != null) {
            ViewGroup.LayoutParams indicatorLayoutParams = mTechIndicatorSelectorView.getLayoutParams();
            indicatorLayoutParams.width = layoutParams.width;
            mTechIndicatorSelectorView.setLayoutParams(indicatorLayoutParams);
        }
    }
}

package com.melritec.market.mvp.ui.widget.stockDetail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import butterknife.BindView;

import chartlistener.ChartAdjustListener;
import chartlistener.ChartDataListener;
import chartlistener.ChartHighlightListener;
import chartlistener.ChartLoadListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ll.chart.compat.ChartDisplayUtils;
import com.ll.chart.drawing.entity.KlineMilestone;
import com.ll.chart.enumeration.UpDownMode;
import com.melritec.android.libui.guideview.GuideManager;
import com.melritec.android.mdmarket.export.util.ChartViewIdManager;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.global.entity.StockHold;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.router.service.WealthService;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.common.utils.MilestoneSwitch;
import com.melritec.common.ws.base.IWSStatusChangedCallBack;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.lib.lbcharts.ChartsLib;
import com.melritec.lib.lbcharts.configure.ChartsUIConfig;
import com.melritec.lib.lbcharts.configure.ConfigHolder;
import com.melritec.lib.lbcharts.model.HighLightInfo;
import com.melritec.lib.lbcharts.model.Kline;
import com.melritec.lib.lbcharts.model.PreKline;
import com.melritec.lib.lbcharts.model.TradePoint;
import com.melritec.lib.xgchart.XGSurfaceView;
import com.melritec.lib.xgchart.render.RenderListener;
import com.melritec.libplayer.util.ScreenUtil;
import com.melritec.market.R;
import com.melritec.market.config.MarketConfig;
import com.melritec.market.mvp.manager.LoadTimeTracker;
import com.melritec.market.mvp.model.data.IKlineDataWatcher;
import com.melritec.market.mvp.model.data.KLineDataCenter;
import com.melritec.market.mvp.model.data.bean.FinancialDataResponse;
import com.melritec.market.mvp.ui.fragment.TransactionListView;
import com.melritec.market.mvp.ui.widget.KlineSettingView;
import com.melritec.market.mvp.ui.widget.MinuteTechIndicatorSelectorViewOpenGL;
import com.melritec.market.mvp.ui.widget.TechIndicatorSelectorViewOpenGL;
import com.melritec.market.mvp.ui.widget.TimeLastDoneShrinkView;
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView;
import com.melritec.market.mvp.ui.widget.stockDetail.base.StockDetailBase;
import com.melritec.market.mvp.ui.widget.stockDetail.draw.DrawStateListener;
import com.melritec.market.mvp.ui.widget.stockDetail.draw.StockDetailDrawOperationBar;
import com.melritec.market.mvp.ui.widget.stockDetail.param.ChartParam;
import com.melritec.market.mvp.ui.widget.stockDetail.popview.MilestoneHighlightView;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.KlineChartController;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailUtils;
import com.melritec.market.mvp.ui.widget.stockDetail.view.CompanyActionView;
import com.melritec.market.mvvm.viewmodel.TransactionViewModel;
import com.melritec.market.mvvm.viewmodel.UsBeforeAfterTransactionViewModel;
import com.melritec.market.util.KlineUtils;

import events.DrawEvent;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import listeners.CapitalAccountListener;
import org.greenrobot.eventbus.EventBus;

/**
 * Stock detail kline and minute chart drawn through ChartsLib on an OpenGL surface. It also
 * handles highlights, milestones, drawing mode and the transaction list.
 */
public class StockDetailLbMinuteKlineViewOpenGL extends BaseStockDetailConstraintView implements IKlineDataWatcher,
        CapitalAccountListener, IWSStatusChangedCallBack, ChartLoadListener, ChartHighlightListener, ChartAdjustListener,
        RenderListener, ChartDataListener, DrawStateListener, TradeService.TradeTokenListener {
    @BindView(10197)
    KlineSettingView mKlineTypeSelector;

    @BindView(11904)
    TechIndicatorSelectorViewOpenGL mTechIndicatorSelectorView;
    @BindView(10991)
    MinuteTechIndicatorSelectorViewOpenGL mMinuteTechIndicatorSelectorView;
    TransactionListView lvTransaction;

    @BindView(10370)
    FrameLayout llChartContainer;
    private HighLightInfo highLightInfo;
    StockDetailDrawOperationBar mStockDetailDrawOperationBar;
    @BindView(10983)
    MilestoneHighlightView mMilestoneHighlightView;
    private CompanyActionView companyActionView;
    @BindView(11954)
    TimeLastDoneShrinkView timeLastDoneShrinkView;
    private float cachedCost;
    private void initChartDimensions() {
        auxiliaryChartHeight = getResources().getDimension(R.dimen.auxiliary_chart_height);
        // Chart width is the screen width minus 32 dp. The content width starts equal to it.
        chartContentWidth = chartWidth = (int) (DensityUtils.getScreenWidth(getContext())
                - ChartDisplayUtils.dp2px(getContext(), 32.0F));
        chartHeight2 = DensityUtils.dp2px(128.0F);
    }

    @NonNull
    private KlineChartController chartConfig;

    private ChartsUIConfig chartUiConfig;
    private XGSurfaceView surfaceView;

    private float chartHeight;
    private float chartHeightBase;
    private int chartId;
    private int chartWidth;
    private int chartHeight2;
    private float auxiliaryChartHeight;
    private boolean historyFlag;
    private Queue<ChartParam> pendingParams;
    private float chartContentWidth;
    private View toastView;
    private TextView drawTitleText;
    private TextView drawStepText;
    private boolean drawModeReady;
    private int chartState;
    private volatile boolean contentFetchBlocked;
    private volatile boolean financialReady;
    private final AccountService accountService;
    private final TradeService tradeService;
    private WealthService wealthService;
    private TransactionViewModel transactionViewModel;
    private UsBeforeAfterTransactionViewModel usBeforeAfterViewModel;
    private String counterId;
    private int klineType;
    private int previousKlineType;
    private boolean pendingRefresh;

    private static final long HISTORY_JUMP_DELAY_MS = 100;

    /**
     * Static accessors give other classes in this package read access to private state.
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

    // 按里程碑类型设置图标，无图标时也刷新一次
    private void refreshMilestoneIcons(Map map) {
        try {
            Iterator iterator = map.entrySet().iterator();
            boolean refreshed = false;
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                // Each known milestone key maps to its own icon slot at 13 x 13. Unknown keys set
                // no icon but still trigger a render.
                if (((String) entry.getKey()).equals("FinancialReport")) {
                    LogUtils.d("OpenGLTag", "newAction refreshMineIcon MILESTONE_REPORT");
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
            // An empty map still gets one render, so the chart refreshes even without icons.
            if (!refreshed) {
                ChartsLib.getInstance().requestRender(chartId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onFinancialDataLoaded(FinancialDataResponse response) {
        try {
            Map map = StockDetailUtils.buildMilestoneIcons(response, getContext());
            if (map != null) {
                // Icons are set on the surface's render thread through queueEvent, not on the
                // caller's thread.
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
        // The list gets the current kline type before it becomes visible. The chart width is then
        // recomputed, because the list's visibility affects it.
        lvTransaction.setKlineType(klineType);
        lvTransaction.setVisibility(visibility);
        updateChartLayoutWidth();
    }

    private void setOrderData(ConfigHolder configHolder) {
        if (MarketConfig.getInstance().isOrderPointEnabled()) {
            // Order points are attached only when trading is locked or the account is not limited,
            // and only with the order-point switch on.
            if (tradeService.isTradeLocked() || !accountService.isLimitedAccount()) {
                configHolder.orderData = JsonUtils.toJson(KLineDataCenter.getInstance().getOrderPoints(counterId, klineType));
            }
        }
    }

    private void initChartView(Context context) {
        ChartsLib.getInstance().setNightMode(accountService.isNightMode() ? 1 : 0);
        // The chart id comes from the interface's OpenGL key, and the surface and listener are
        // bound to that id.
        chartId = ChartViewIdManager.getChartId(iStockDetailInterface.getOpenGLKey());
        surfaceView = ChartsLib.getInstance().createSurfaceView(context, chartId);
        ChartsLib.getInstance().setChartListener(chartId, this);
    }

    /**
     * 重置并发起图表请求
     */
    private void handleChartReady() {
        // Charts that cannot scroll, such as minute charts outside VAHK, never start a fetch here.
        if (!isChartScrollable()) return;
        // 重置失败次数
        chartState = 0;
        // Runs only after chartState is reset to 0; the log in checkContentAndScroll reports
        // chartState as the retry count.
        fetchCharts();
    }

    private void applyChartsUiConfig() {
        ChartsUIConfig curUiConfig = getLBChartsUiConfig();
        // 设置原有UI配置
        ChartsLib.getInstance().getConfigManager().setChartsUIConfigData(chartId, JsonUtils.toJson(curUiConfig));
        ChartsLib.getInstance().notifyConfigChanged(chartId);
        surfaceView.requestRender();
    }

    private void onMinuteCurveLoaded() {
        ChartsLib.getInstance().resetData(chartId);
        ChartsLib.getInstance().notifyConfigChanged(chartId);
        ChartsLib.getInstance().requestRender(chartId);
        // financialReady is cleared before the queued fetch runs. The fetch's content check
        // therefore treats financial data as not yet loaded.
        financialReady = false;
        surfaceView.queueEvent(() -> fetchChartsOnRenderThread());
        drawModeReady = false;
        StockDetailDrawOperationBar operationBar = this.mStockDetailDrawOperationBar;
        if (operationBar != null) {
            operationBar.setKlineType(klineType);
        }
        // Called after the reset and the queued fetch, and after drawing mode is marked not ready.
        refreshAfterReset();
        LoadTimeTracker tracker = LoadTimeTracker.INSTANCE;
        // The record call must come before report for the same key.
        tracker.record("curve_start", "\u5206\u65f6\u5b8c\u6210\u52a0\u8f7d", counterId, klineType);
        tracker.report("curve_start");
    }

    private void checkShowMergeGuide() {
        if (GuideManager.Companion.getInstance().shouldShowGuide("stock_detail_merge_guide")
                && KlineUtils.isSupportedSubMarket(iBaseSecurityInfoProvide.getSubMarket())) {
            // Posted so the guide is shown on a later main-thread pass, not during the current
            // call.
            post(() -> showMergeGuide());
        }
    }

    private void restoreScrollOffset() {
        if (surfaceView.getWidth() < 1) return;
        if (!isChartScrollable()) return;
        // Scrolls by the difference, so the accumulated distance ends at cachedCost whatever it
        // was before.
        surfaceView.scrollWithoutAnimation(cachedCost - surfaceView.getSumDistanceX());
        // Gestures stay off for HISTORY_JUMP_DELAY_MS so the programmatic jump is not disturbed.
        // They are then restored from isGestureEnabled, not simply set to true.
        surfaceView.enableScroll(false);
        surfaceView.enableScale(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                surfaceView.enableScroll(isGestureEnabled(StockDetailLbMinuteKlineViewOpenGL.this));
                surfaceView.enableScale(isGestureEnabled(StockDetailLbMinuteKlineViewOpenGL.this));
            }
        }, HISTORY_JUMP_DELAY_MS);
    }

    private void initTransactionAnimateCallback() {
        lvTransaction.setAnimateCallback(1001, new TransactionListView.AnimateCallback() {
            @Override
            public void onAnimate(int state) {
                notifyTransactionAnimated(StockDetailLbMinuteKlineViewOpenGL.this);
            }
        });
    }

    private void handleDrawFrameMessage(DrawEvent event) {
        JSONObject object = JSON.parseObject(event.data);
        String color = object.getString("color");
        String frameCounterId = object.getString("counter_id");
        JSONArray frames = object.getJSONArray("frame");
        chartConfig.drawFrames(frames, frameCounterId, color, llChartContainer, getContext());
    }

    private void showToastView() {
        Activity activity = (Activity) getContext();
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        // The toast view is inflated and added to the window's decor view only once. Later calls
        // reuse it and do not add it again.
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
        usBeforeAfterViewModel.preCloseMap.get(counterId).setValue(iBaseSecurityInfoProvide.getPreClose());

        updateStockIndexData();
    }

    private void fetchChartsOnRenderThread() {
        handleChartReady();
    }

    private void refreshUpDownColor() {
        if (iStockDetailInterface == null || llChartContainer == null) {
            return;
        }
        // VAHK uses a fixed 386 dp chart height. Otherwise the height is taken from the
        // container's layout params.
        if (iStockDetailInterface.isVAHK()) {
            chartHeight = DensityUtils.dp2px(386.0F);
        } else {
            ViewGroup.LayoutParams params = llChartContainer.getLayoutParams();
            chartHeight = params.height;
        }
        UpDownMode upDown = accountService.isGreenUp() ? UpDownMode.GREEN_UP : UpDownMode.RED_UP;
        timeLastDoneShrinkView.setUpDown(upDown);
    }

    private void refreshChartConfig() {
        ChartsLib.getInstance().getConfigManager().updateConfig(chartId);
        ChartsLib.getInstance().notifyConfigChanged(chartId);
        ChartsLib.getInstance().requestRender(chartId);
    }

    private void hideToastView() {
        if (toastView != null) {
            toastView.setVisibility(GONE);
        }
    }

    private void scrollToSumDistance() {
        if (surfaceView.getWidth() < 1) return;
        float cost = calculateScrollDistance(surfaceView.getSumDistanceX());
        // A NaN distance means there is nowhere valid to scroll. historyFlag then stays set.
        if (Float.isNaN(cost)) return;

        surfaceView.scrollWithoutAnimation(cost);
        // Non-minute charts need an explicit render after the jump.
        if (!CommonConst.ChartType.isMinute(klineType)) {
            ChartsLib.getInstance().requestRender(chartId);
        }
        surfaceView.enableScroll(false);
        surfaceView.enableScale(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                surfaceView.enableScroll(isGestureEnabled(StockDetailLbMinuteKlineViewOpenGL.this));
                surfaceView.enableScale(isGestureEnabled(StockDetailLbMinuteKlineViewOpenGL.this));
            }
        }, HISTORY_JUMP_DELAY_MS);
        // Cleared only when the jump actually ran. The early returns above leave the flag as it
        // was.
        historyFlag = false;
    }

    private void resetChart() {
        ChartsLib.getInstance().resetData(chartId);
        ChartsLib.getInstance().notifyConfigChanged(chartId);
        ChartsLib.getInstance().requestRender(chartId);
    }

    private void updateScrollEnabled() {
        XGSurfaceView view = surfaceView;
        if (view != null) {
            view.enableScroll(isChartScrollable());
            // Static interval is switched off whenever scrolling is reconfigured, whether or not
            // scrolling is enabled.
            surfaceView.setIntervalStatic(false);
        }
    }

    // 开关打开、有持仓且数量大于0时才展示
    private boolean shouldShowHoldCost() {
        boolean enabled = MarketConfig.getInstance().isCostLineEnabled();
        StockHold hold = wealthService.getStockHold(counterId);
        // No holding means no cost line, whatever the switch says.
        if (hold == null) {
            return false;
        }
        // The trade side counts as visible for non-limited accounts, or when trading has been
        // unlocked.
        boolean tradeVisible = !accountService.isLimitedAccount() || StockDetailBase.Companion.isTradeUnlocked();
        float quantity = NumberUtils2.parseFloat(hold.quantity);
        return enabled && quantity > 0.0F && tradeVisible;
    }

    private void checkContentAndScroll() {
        // Minute charts ignore contentFetchBlocked. For klineType 0 the check runs only while
        // financialReady is false.
        if ((CommonConst.ChartType.isMinute(klineType) || !contentFetchBlocked)
                && (klineType != 0 || !financialReady)) {
            int[] content = ChartsLib.getInstance().getContentSize(chartId);
            int contentSize = content[0];
            LogUtils.i("OpenGLTag", "fetchCharts retryContentSize is " + contentSize + " mObtainNativeWidthRetryCount is " + chartState);
            // Jumps to the scroll position only when the chart has content, a known content width
            // and a laid-out surface. Otherwise it falls through and fetches again.
            if (contentSize > 0) {
                if (chartContentWidth > 0 && surfaceView.getWidth() >= 1) {
                    scrollToSumDistance();
                    return;
                }
            }
            fetchCharts();
        }
    }

    private void showHighLightInfo(HighLightInfo info, float touchX) {
        if (surfaceView.isShowHistoryTimeline()) {
            EventBus.getDefault().post(new HistoryTimelineHighlightEvent(info.index));
        }
        if (CommonConst.ChartType.isMinute(klineType)) {
            getStockInfoPopupWindow().showMinuteInfo(info, mKlineTypeSelector.getView(), iBaseSecurityInfoProvide.getAmountPrecision());
            if (info != null && info.minute != null) {
                refreshDealPoint(info, 1);
            }
        } else if (info != null) {
            Kline kline = info.kline;
            if (kline != null) {
                // A zero prev_close is filled from the previous kline's close. This writes into
                // the highlighted kline itself.
                float prevClose = kline.prev_close;
                // 没有昨收时取上一根K线的收盘价
                if (prevClose == 0.0F) {
                    PreKline preKline = info.pre_kline;
                    if (preKline != null) {
                        kline.prev_close = preKline.close;
                    }
                }
                TradePoint tradePoint = info.trade_point;
                if (MilestoneSwitch.INSTANCE.isNewActionEnabled()) {
                    FinancialDataResponse.ActivityGroup nodeAllMilestone = KLineDataCenter.getInstance()
                            .getNodeAllMilestone(counterId, klineType, info.kline.timestamp, false);
                    // Kline timestamps are in seconds; Date expects milliseconds.
                    long millis = info.kline.timestamp * 1000L;
                    String hongKongTime = createFormatter("yyyy-MM-dd HH:mm:ss", "Asia/Hong_Kong").format(new Date(millis));
                    String newYorkTime = createFormatter("yyyy-MM-dd HH:mm:ss", "America/New_York").format(new Date(millis));
                    String utcTime = createFormatter("yyyy-MM-dd HH:mm:ss", "UTC").format(new Date(millis));
                    LogUtils.d("OpenGLTag", "newAction showHightLightInfo hongKongTime is " + hongKongTime);
                    LogUtils.d("OpenGLTag", "newAction showHightLightInfo newYorkTime is " + newYorkTime);
                    LogUtils.d("OpenGLTag", "newAction showHightLightInfo utcTime is " + utcTime);
                    // The milestone panel is hidden whenever the highlight carries a trade point.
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
                    // A touchX of -1 shows the panel even when there are no milestone groups, but
                    // only while company actions are enabled in MarketConfig.
                    if ((klineMilestoneGroup != null && klineMilestoneGroup.size() > 0 || touchX == -1.0F)
                            && MarketConfig.getInstance().isCompanyActionEnabled()) {
                        if (companyActionView == null) {
                            companyActionView = new CompanyActionView(getContext());
                        }
                        // Panel width is a third of the screen width less 30 px, plus 40 px. For a
                        // 1080 px screen: (1080 - 30) / 3 + 40 = 390.
                        int widgetWidth = (ScreenUtil.getScreenWidth(getContext()) - 30) / 3 + 40;
                        companyActionView.setWidgetWidth(widgetWidth);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widgetWidth,
                                (int) companyActionView.getHeight(klineMilestoneGroup));
                        // 以触摸点为中心，超出容器左右边界时贴边
                        float left = touchX - widgetWidth / 2;
                        // Centres the panel on the touch point and clamps it inside the container.
                        // With widgetWidth 390, touchX 100 gives left -95, so the margin is 0.
                        // With a 1000 px container and touchX 900, left is 705, and 705 + 390
                        // overflows, so the margin becomes 610. widgetWidth / 2 is integer
                        // division.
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
                    // Vibrates only when the highlight moves to a kline with a different
                    // timestamp. The first highlight never vibrates.
                    if (lastKline != null && info.kline.timestamp != lastKline.timestamp
                            && MarketConfig.getInstance().isVibrateEnabled()) {
                        getVibrator().vibrate(2L);
                    }
                }
                refreshDealPoint(info, klineType);
                String lastDone = iBaseSecurityInfoProvide.getLastDone();
                getStockInfoPopupWindow()
                        .showKlineInfo(klineType, info, mKlineTypeSelector.getView(),
                                StockDetailUtils.getPopupConfig(iStockDetailInterface), lastDone);
                // Kept so the next highlight can be compared against it for the vibration check.
                this.highLightInfo = info;
            }
        }
    }

    private boolean isChartScrollable() {
        // Scrollable when the interface is present and VAHK, or for any non-minute kline type.
        return iStockDetailInterface != null && iStockDetailInterface.isVAHK()
                || !CommonConst.ChartType.isMinute(klineType);
    }
}

package com.melritec.market.mvp.ui.widget.stockDetail;

import android.app.Activity;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.global.entity.OrderPointsOpenGL;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.swipeback.SwipeBackLayout;
import com.melritec.common.utils.AccountUtils;
import com.melritec.common.utils.FastClickUtils;
import com.melritec.common.utils.MilestoneV3Switch;
import com.melritec.common.utils.track.NewsTrackReporter;
import com.melritec.common.webview.LBJsApi;
import com.melritec.common.ws.base.IWSStatusChangedCallBack;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.core.uitls.StringUtils;
import com.melritec.lib.lbcharts.ChartsLib;
import com.melritec.lib.lbcharts.model.DrawConfigInfo;
import com.melritec.lib.xgchart.XGSurfaceView;
import com.melritec.lib.xgchart.render.RenderListener;
import com.melritec.market.R;
import com.melritec.market.config.MarketConfig;
import com.melritec.market.config.MarketConfig3;
import com.melritec.market.mvp.manager.ChartPerfTracker;
import com.melritec.market.mvp.model.data.IKlineDataWatcher;
import com.melritec.market.mvp.model.data.KLineDataCenter;
import com.melritec.market.mvp.model.data.bean.FinancialDataResponse;
import com.melritec.market.mvp.ui.fragment.KlineHighlightDetailView;
import com.melritec.market.mvp.ui.utils.FeatureGate;
import com.melritec.market.mvp.ui.widget.TimeLastDoneShrinkView;
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView;
import com.melritec.market.mvp.ui.widget.stockDetail.draw.StockDetailDrawOperationBar;
import com.melritec.market.mvp.ui.widget.stockDetail.draw.DrawStateListener;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.DrawShapeUtils;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.KlineChartController;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailUtils;
import com.melritec.market.mvvm.entity.KlineMilestoneInfo;

import listeners.CapitalAccountListener;
import chartevent.LbChartClickEvent;
import chartlistener.ChartInteractionListener;
import chartlistener.ChartLoadListener;
import chartlistener.ChartRequestListener;
import chartlistener.ChartSaveListener;
import chartutil.ScreenUtils;
import commonevent.ShowPopupEvent;
import drawevent.DrawTypeEvent;
import drawevent.ExtraInitSuccessEvent;
import java.util.List;
import lb.quote.gateway.OptionDetailResponseOuterClass;
import marketevent.PopupWindowEvent;
import marketevent.PullRefreshEvent;
import marketevent.RefreshEvent;
import marketevent.ScaleChangeEvent;
import marketevent.UserBehaviorEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StockDetailLbMinuteKlineViewOpenGL extends BaseStockDetailConstraintView implements IKlineDataWatcher, TradeService.TradeTokenListener,
        IWSStatusChangedCallBack, ChartLoadListener, ChartSaveListener, ChartRequestListener, RenderListener,
        ChartInteractionListener, CapitalAccountListener, DrawStateListener {

    @BindView(R.id.ll_chart_container)
    FrameLayout llChartContainer;
    @BindView(R.id.chart_last_done_container)
    TimeLastDoneShrinkView timeLastDoneShrinkView;
    @BindView(R.id.drawingOperationBar)
    ViewStub vsOperationBar;

    com.melritec.market.mvp.ui.widget.stockDetail.draw.StockDetailDrawOperationBar mStockDetailDrawOperationBar;
    /**
     * Holds financial data that arrived before the surface was ready. Only the latest value is
     * kept, and it is cleared once posted.
     */
    private volatile FinancialDataResponse pendingFinancialData;
    private TextView drawTitleText;
    private int chartHeight2;
    private int chartWidth;
    @NonNull
    private KlineChartController chartConfig;
    private float highLightX;
    private int adjustType;
    private boolean dataLoaded;
    private final SwipeBackLayout.SwipeListener swipeListener;

    Runnable cancelKlineHighlightRunnable;
    private int klineType;
    private String counterId;
    private boolean dataLoaded2;
    private View toastView;
    private boolean drawModeReady;
    private boolean chartRefreshPending;
    private boolean chartLoading;

    private float chartHeightBase;
    private Boolean cachedFlag;
    private float chartScale;
    private int chartId;
    private SwipeBackLayout swipeBackLayout;
    private XGSurfaceView surfaceView;
    /**
     * Written in onRenderInited and read by the event and data handlers. It is volatile so the
     * write is seen across threads.
     */
    private volatile boolean surfacePrepared;
    private boolean auxiliaryEnabled;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDeleteDrawShapeData(DeleteDrawShapeEvent event) {
        // Shapes are deleted for the current counter and type, then a redraw is queued.
        KLineDataCenter.getInstance().deleteDrawShapes(counterId, String.valueOf(klineType));
        queueRefreshEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventExtraInitSuccess(ExtraInitSuccessEvent event) {
        KLineDataCenter.getInstance().requestKlineExtra(counterId, klineType, adjustType, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPauseChart(ChartPauseEvent event){
        // Events for other charts, or arriving before the surface exists, are ignored.
        if (event.getChartId()!=chartId||surfaceView==null){
            return;
        }
        // On resume, cached milestones are re-posted from either the V3 or the legacy source,
        // depending on the switch. Nothing is posted when the cache is empty.
        if (event.isPause()){
            surfaceView.onPause();
        }else if (surfaceView!=null){
            surfaceView.setVisibility(VISIBLE);
            surfaceView.onResume();
            if (MilestoneV3Switch.INSTANCE.isEnabled()) {
                FinancialDataResponse info = KLineDataCenter.getInstance().getMilestoneInfoV3(counterId, klineType, false);
                if (info != null) {
                    postFinancialData(info);
                }
            } else {
                KlineMilestoneInfo mineStoneInfo = KLineDataCenter.getInstance().getStockActivityKlinesCache(klineType, counterId, false);
                if (mineStoneInfo != null) {
                    postMilestones(mineStoneInfo.mines);
                }
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShowHideDrawData(ShowHideDrawDataEvent event) {
        queueRefreshEvent();
    }

    /**
     * 用户选中K线事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShowHistoryTimeLine(TimeLineEvent event) {
        if (!event.isShow()) {
            // The highlight is cancelled 100ms later rather than at once, while the history
            // timeline is hidden immediately.
            ThreadUtils.postDelayed(cancelKlineHighlightRunnable, 100);
            surfaceView.setShowHistoryTimeline(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventStartStatistic(KlineHighlightDetailView.StatisticStartEvent e) {
        if (this.surfaceView != null) {
            // This runs on the surface's render queue. Any running statistic is ended before a new
            // one starts, then the data is reloaded and the chart refreshed. The result panel is
            // shown 100ms later back on the main thread, after any company action view is removed.
            this.surfaceView.queueEvent(new Runnable() {
                private void showStatisticAfterReload() {
                    if (getCompanyActionView(StockDetailLbMinuteKlineViewOpenGL.this) != null) {
                        llChartContainer.removeView(getCompanyActionView(StockDetailLbMinuteKlineViewOpenGL.this));
                    }

                    showStatisticResult();
                }

                @Override
                public void run() {
                    NewsTrackReporter.instance.trackChartTool(getStockCode(StockDetailLbMinuteKlineViewOpenGL.this), "区间统计");
                    ChartsLib.getInstance().getDrawController().endIntervalStatistic(getChartId(StockDetailLbMinuteKlineViewOpenGL.this));
                    ChartsLib.getInstance().getDrawController().startIntervalStatistic(getChartId(StockDetailLbMinuteKlineViewOpenGL.this));
                    ChartsLib.getInstance().getDrawController().reloadData(getChartId(StockDetailLbMinuteKlineViewOpenGL.this));
                    getChartSurface(StockDetailLbMinuteKlineViewOpenGL.this).setIntervalStatic(true);
                    ChartsLib.getInstance().refreshChart(getChartId(StockDetailLbMinuteKlineViewOpenGL.this));
                    ThreadUtils.postDelayed(() -> {
                        showStatisticAfterReload();
                    }, 100);
                }
            });
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTradeOpenChanged(final TradeOpenChangedEvent e) {
        // The pending-refresh flag is set before switching native state, and the scrolling flag is
        // cleared 500ms later.
        chartRefreshPending = true;
        timeLastDoneShrinkView.setVisibility(GONE);
        postDelayed(() -> resetScrollingFlag(), 500);
        switchNativeState(e.isOpen());
    }

    /**
     * 长按时候移动时间线
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryTimelineMoveEvent(IndexChangedEvent event) {
        // The index returned in dp is turned into pixels and compared with the visible window
        // [sumDistanceX, sumDistanceX + width]. The chart scrolls only when the highlight falls
        // outside that window, and by just enough to bring it back plus half of timelineWidth.
        // Example: with timelineWidth 8px, tl 50px and sumDistanceX 100px, the call is
        // scroll(-54).
        float x = ChartsLib.getInstance().getDrawController().moveHighlightedIndex(chartId, event.getIndex());
        float timelineWidth = ScreenUtils.dpToPx(getContext(),ChartsLib.getInstance().getChart(chartId).native_getCurrentItemWidth(chartId)/2f);
        float scrollDistanceX = surfaceView.getSumDistanceX();
        float tl = ScreenUtils.dpToPx(getContext(), x);
        if (tl < scrollDistanceX) {
            surfaceView.scroll(tl - scrollDistanceX- timelineWidth /2);
        } else if (tl > scrollDistanceX + surfaceView.getWidth()) {
            surfaceView.scroll(tl - (scrollDistanceX + surfaceView.getWidth())+ timelineWidth /2);
        }
        showHightLightInfo(event.getPosition(), -1);
        ChartsLib.getInstance().refreshChart(chartId);
    }



    /**
     * indexRemoved must be a valid position in the list, or List.remove throws. Valid K-line types
     * edit the auxiliary list; all other types edit the general list. Both paths cancel the
     * highlight and post an "auxiliary_change" behaviour event.
     */
    public void onIndicatorCloseClick(RectF rect, int indexRemoved) {
        if (CommonConst.KlineType.isValidKline(klineType)) {
            ThreadUtils.postDelayed(cancelKlineHighlightRunnable, 0);
            List<String> list = MarketConfig.getInstance().getAuxiliaryList();
            list.remove(indexRemoved);
            MarketConfig.getInstance().setAuxiliaryList(list);
            UserBehaviorEvent event = new UserBehaviorEvent();
            event.setAction("auxiliary_change");
            EventBus.getDefault().post(event);
        } else {
            ThreadUtils.postDelayed(cancelKlineHighlightRunnable, 0);
            List<String> list = MarketConfig.getInstance().getList();
            list.remove(indexRemoved);
            MarketConfig.getInstance().setList(list);
            UserBehaviorEvent event = new UserBehaviorEvent();
            event.setAction("auxiliary_change");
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

        // When the surface is ready, the data is drawn at once and anything still pending is
        // dropped. Otherwise only the latest info is kept, replacing any earlier pending one,
        // until the scheduled flush runs.
        if (surfacePrepared) {
            loadFromCache();
            postFinancialData(info);
            pendingFinancialData = null;
        } else {
            pendingFinancialData = info;
            scheduleFinancialFlush();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLbChartClickEvent(final LbChartClickEvent b_) {
        // Every chart click is ignored until the render surface has reported it is ready.
        if (!surfacePrepared) {
            return;
        }
        if (TextUtils.equals(b_.action, "statistic_close")) {
            reloadChartOnSurface();
        } else if (TextUtils.equals(b_.action, "cyq info")) {
            NewsTrackReporter.instance.trackChartClick(counterId, "筹码分布注释");
            ServiceRouter.instance.buildWebRoute(ConfigManager2.getInstance().getConfig("cost_distribution"),
                    LBJsApi.class).navigate();
        } else if (TextUtils.equals(b_.action, "cyq percent switch")) {
            NewsTrackReporter.instance.trackChartClick(counterId, "筹码分布开关");
            // Toggles the chip distribution type between 1 and 0. Any value other than 1 becomes
            // 1.
            int target = MarketConfig.getInstance().getCyqType() != 1 ? 1 : 0;
            MarketConfig.getInstance().setCyqType(target);
            loadFromCache();
        } else if (TextUtils.equals(b_.action, "menu switch")) {
            MarketConfig.getInstance().setCyqEnabled(!MarketConfig.getInstance().isCyqEnabled());
            onEventCYQOpen(new CYQOpenEvent(MarketConfig.getInstance().isCyqEnabled()));
        } else if (TextUtils.equals(b_.action,"indicator close")){
            if (auxiliaryEnabled){
                try{
                    JSONObject object = JSON.parseObject(b_.data);
                    // A missing "index" key fails when unboxed and a bad index fails in remove.
                    // Both are caught here, so the click is ignored.
                    onIndicatorCloseClick(new RectF(),object.getInteger("index"));
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }else if(TextUtils.equals(b_.action,"show_history_timeline")){
            // Long-press handling is queued on the render thread. When drawModeReady is set it is
            // consumed once: the quote fragment is told, and the financial event follows 100ms
            // later. Otherwise a TimeLineEvent carrying the parsed timeline data is broadcast.
            surfaceView.queueEvent(()->{onLongPressStart2(b_);});
            if (drawModeReady){
                if (iStockDetailInterface.getQuoteFragment()!=null){
                    iStockDetailInterface.getQuoteFragment().onHistoryTimelineShow();
                }
                drawModeReady=false;
                postDelayed(()-> {
                    postFinancialEvent(b_);
                },100);
            }else {
                EventBus.getDefault().post(new TimeLineEvent(true,counterId,JsonUtils.parse(b_.data,TimelineData.class)));
            }
        }else if (TextUtils.equals(b_.action,"indicator_title")){
            if (!CommonConst.KlineType.isValidKline(klineType)) {
                JSONObject jsonObject = JSON.parseObject(b_.data);
                String type=jsonObject.getString("type");
                NewsTrackReporter.trackEntryClick("", "指标入口", "副图指标", "");
                if (TextUtils.equals(type, "main")) {
                    // Fast repeat taps are dropped, and the dialog is added only while the
                    // activity is alive. commitAllowingStateLoss lets the add go through even
                    // after state has been saved. Page 0 is used for the main indicator and 1 for
                    // any other type.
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
            // Parse failures and a missing id are swallowed, so the tap does nothing.
            try {
                if (!CommonConst.KlineType.isValidKline(klineType)) {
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
            handleColorFrameEvent(b_);
        }else if (TextUtils.equals(b_.action,"transaction_event")){
            processNativeTransactionEvent(b_);
        }

    }

    @Override
    public void onLockedChanged(boolean isLocked) {
        ChartsLib.getInstance().getDrawController().lockedDrawShape(chartId, isLocked);
        ChartsLib.getInstance().refreshChart(chartId);
        // The lock state is saved after the refresh so it is kept with the shapes.
        DrawShapeUtils.saveDrawShapes(chartId,counterId);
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
        reloadData2();
    }

    @Override
    public void onOverlaySourceKlineInit(String counterId, String originData) {
        // Overlay data is used only for stocks currently in this chart's overlay list.
        if (StockDetailUtils.findOverlayStock(chartConfig.getOverlayStocks(), counterId) == null) {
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
        // The loaded flag is reset before reloading the current counter.
        dataLoaded2 = false;
        loadData(counterId);
    }

    @Override
    public void onRenderDrawFrameFinished(int chartId, boolean firstFrameDrawn) {
    }

    @Override
    public void onRenderInited(int chartId) {
        // The flag is set before the pending requests are drained, so handlers that check
        // surfacePrepared draw directly from here on instead of queueing.
        this.surfacePrepared = true;

        ChartPerfTracker.instance.record("curve_start", "图表渲染线程就绪", this.counterId, this.klineType);

        if (shouldUseLegacyRender()) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    renderLegacy(StockDetailLbMinuteKlineViewOpenGL.this);
                }
            });
        } else {
            drainPendingRequests();
        }

        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                afterRenderInited(StockDetailLbMinuteKlineViewOpenGL.this);
            }
        });
        // Chart config is applied on the render thread. A type-1 refresh event is then broadcast.
        surfaceView.queueEvent(() -> applyChartConfig());
        RefreshEvent event = new RefreshEvent();
        event.type = 1;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (FeatureGate.INSTANCE.isEnabled()){
            chartConfig.onResume();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScaleChange(ScaleChangeEvent e) {

        if (surfaceView != null){
            if (!CommonConst.KlineType.isValidKline(klineType)){
                // The scale is recorded only for types that are not valid K-line types.
                chartScale = e.scale;
            }
        }

    }

    @Override
    public void onScroll() {
        super.onScroll();
        if (toastView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) toastView.getLayoutParams();
            // The toast's bottom margin follows the chart while scrolling, and the highlight is
            // cancelled.
            params.setMargins(0, 0, 0, (int) getToastBottomMargin());
            toastView.setLayoutParams(params);
        }
        cancelHighLight();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectDrawTypeEvent(DrawTypeEvent e) {
        // The operation bar stub is inflated only once, on first use, and its callback and counter
        // id are set at that point.
        if (mStockDetailDrawOperationBar == null) {
            mStockDetailDrawOperationBar = (com.melritec.market.mvp.ui.widget.stockDetail.draw.StockDetailDrawOperationBar) vsOperationBar.inflate();
            mStockDetailDrawOperationBar.setOperationBarCallback(this);
            mStockDetailDrawOperationBar.setMCounterId(counterId);
        }
        surfaceView.setDrawMode(true);
        mStockDetailDrawOperationBar.resetDrawConfig();
        mStockDetailDrawOperationBar.setVisibility(VISIBLE);
        ChartsLib.getInstance().getDrawController().drawStart(chartId);
        // Without a draw type, draw mode starts with no shape config, and the bar and hint are not
        // refreshed.
        if (e.getDrawType() != null) {
            mStockDetailDrawOperationBar.setDrawType(e.getDrawType());
            boolean isUseDefaultBackColor = MarketConfig3.isUseDefaultBackColor();
            ChartsLib.getInstance().getDrawController().drawStartWithConfig(
                    chartId, mStockDetailDrawOperationBar.getDrawType(),
                    mStockDetailDrawOperationBar.getDrawColor(),mStockDetailDrawOperationBar.getDrawThick(),mStockDetailDrawOperationBar.isContinueDraw(),
                    isUseDefaultBackColor ? MarketConfig3.getDefaultBackColor() : 0);
            refreshDrawTypeSelection();
            // The bar and the hint are synced from the shape config the chart library reports
            // after starting.
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(ChartsLib.getInstance().getDrawController().getCurrentDrawShapeConfig(chartId));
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

        // Cached buy/sell points are ignored. Before the surface is ready, retries are scheduled.
        // After that, the chart reloads only when order points exist for this counter and type.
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
        // Draw-shape data for another K-line type does not trigger a refresh.
        if (klineType != this.klineType) {
            return;
        }
        queueRefreshEvent();
    }

    @Override
    public void onSourceFiveDayInit(String counterId, String originData, boolean updateOnly) {

        // The receipt is recorded for timing even when the data is then skipped below.
        if (!StringUtils.isEmpty(originData)){
            ChartPerfTracker.instance.record("curve_start", "收到五日数据", this.counterId,
                    this.klineType);
        }
        // Five-day data is handled only when klineType is 50 and the payload is a full, non-empty
        // load.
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
        // The payload is not used. The full cached series for the current counter, type and adjust
        // type is read and rendered again.
        String data = KLineDataCenter.getInstance().getSourceKlineCache(counterId, klineType, adjustType, false);
        renderMinuteChart(data, false);

    }

    @Override
    public void onSourceKlineInit(String counterId, String originData, int targetKlineType, boolean updateOnly) {
        // The receipt is recorded before filtering, so timing covers data meant for other counters
        // or types too.
        if (!StringUtils.isEmpty(originData)){
            ChartPerfTracker.instance.record("curve_start", "收到K线数据", counterId,targetKlineType);
        }
        // Partial updates and data for another counter or K-line type are dropped.
        if (updateOnly || !TextUtils.equals(counterId, this.counterId) || targetKlineType != klineType) {
            return;
        }
        queueOverlayRequest(counterId,targetKlineType,originData);
    }

    @Override
    public void onSourceKlineLoadMoreInit(String counterId, String originData, boolean updateOnly) {

        renderMinuteChart(originData, updateOnly);
    }
}

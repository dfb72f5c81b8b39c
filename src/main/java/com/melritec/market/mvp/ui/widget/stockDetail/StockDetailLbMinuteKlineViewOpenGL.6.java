package com.melritec.market.mvp.ui.widget.stockDetail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import chartlistener.ChartClickListener;
import chartlistener.DrawStateUpdateCallback;
import chartlistener.HighLightCallback;
import chartlistener.LoadMoreListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melritec.android.libui.guideview.GuideManager;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.manager.dialog.DialogManager;
import com.melritec.common.manager.dialog.DialogTask;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.swipeback.SwipeBackActivity;
import com.melritec.common.swipeback.SwipeBackLayout;
import com.melritec.common.utils.track.NewsTrackReporter;
import com.melritec.common.utils.trackdata.PageViewTracker;
import com.melritec.common.ws.base.IWSStatusChangedCallBack;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.StringUtils;
import com.melritec.lib.lbcharts.ChartsLib;
import com.melritec.lib.lbcharts.configure.ChartsUIConfig;
import com.melritec.lib.lbcharts.model.DrawConfigInfo;
import com.melritec.lib.xgchart.XGSurfaceView;
import com.melritec.lib.xgchart.render.RenderListener;
import com.melritec.market.R;
import com.melritec.market.config.MarketConfig;
import com.melritec.market.mvp.model.data.IKlineDataWatcher;
import com.melritec.market.mvp.model.data.KLineCacheCenter;
import com.melritec.market.mvp.model.data.KLineDataCenter;
import com.melritec.market.mvp.stockdetail.MergeGuideDialog;
import com.melritec.market.mvp.ui.fragment.TransactionListView;
import com.melritec.market.mvp.ui.widget.KlineSettingView;
import com.melritec.market.mvp.ui.widget.chart.ChartValueRange;
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView;
import com.melritec.market.mvp.ui.widget.stockDetail.draw.DrawStateListener;
import com.melritec.market.mvp.ui.widget.stockDetail.draw.StockDetailDrawOperationBar;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.DrawAnalytics;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.KlineChartController;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailUtils;
import com.melritec.watchlist.export.manager.OrientationManager;

import events.ConfigureChangeEvent;
import events.DetailCreateEvent;
import events.UserBehaviorEvent;

import java.util.HashMap;
import java.util.Map;

import listeners.CapitalAccountListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个股详情K线和分时
 */
public class StockDetailLbMinuteKlineViewOpenGL extends BaseStockDetailConstraintView implements
        IKlineDataWatcher, CapitalAccountListener,
        IWSStatusChangedCallBack, ChartClickListener,
        HighLightCallback, LoadMoreListener,
        RenderListener, DrawStateUpdateCallback, DrawStateListener,
        TradeService.TradeTokenListener {

    private boolean dataLoaded2;
    @BindView(10197)
    KlineSettingView mKlineTypeSelector;

    @BindView(10370)
    FrameLayout llChartContainer;

    TransactionListView lvTransaction;
    StockDetailDrawOperationBar mStockDetailDrawOperationBar;
    @BindView(13838)
    ViewStub vsOperationBar;
    @NonNull
    private KlineChartController chartConfig;
    private boolean chartLoading;
    private final AccountService accountService;
    private final TradeService tradeService;
    private final SwipeBackLayout.SwipeListener swipeListener;
    private SwipeBackLayout swipeBackLayout;
    private String counterId;
    private int klineType;
    private XGSurfaceView surfaceView;

    private volatile boolean contentFetchBlocked;
    private boolean chartRefreshPending;
    private String lastChartKey;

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
        // Setup runs once. dataLoaded2 is set only at the end of the full path. A missing provider
        // or interface returns without setting it, so a later call can retry.
        if (dataLoaded2 || iStockDetailInterface == null || iBaseSecurityInfoProvide == null) {
            return;
        }

        // Both the sub-market and counterId must be present. Otherwise the call only logs, and
        // dataLoaded2 stays false.
        if (!StringUtils.isEmpty(iBaseSecurityInfoProvide.getSubMarket()) && !TextUtils.isEmpty(counterId)) {
            updateMaskVisibility();
            mKlineTypeSelector.setCounterId(counterId, iBaseSecurityInfoProvide.getTradeStatus(), iBaseSecurityInfoProvide.getSubMarket(), iStockDetailInterface);
            // The trade session is read back from the selector, so the selector must be given the
            // counter first.
            KLineDataCenter.getInstance().setCurrentTradeSession(mKlineTypeSelector.getTradeSession());
            lvTransaction.setiBaseSecurityInfoProvide(iStockDetailInterface.getIBaseSecurityInfoProvide());
            initLiveData();
            setupChart();
            initData();
            showMergeGuide();
            refreshDataAndDisplay(klineType);
            mKlineTypeSelector.updateVASelectorColor();
            dataLoaded2 = true;
        } else {
            LogUtils.i("OpenGLTag", "iBaseSecurityInfoProvide.getSubMarket() is empty " + iBaseSecurityInfoProvide.getSubMarket() + " " + counterId);
        }
    }

    /**
     * Clears this counter's minute caches (all but the "before" entries, plus the five-day
     * entries), then the market-wide minute cache and the in-memory source minute cache.
     */
    public void clearMinuteViewAndCache() {
        KLineCacheCenter.getInstance().deleteMinuteCacheExceptBefore(counterId);
        KLineCacheCenter.getInstance().deleteFiveDayMinuteCacheByCounterId(counterId);
        KLineCacheCenter.getInstance().deleteMinuteCacheByMarket(QuoteUtils.getMarket(counterId));
        KLineDataCenter.getInstance().clearSourceMinuteCache();
    }

    /**
     * volatile, so a write from another thread is seen by readers of contentFetchBlocked.
     */
    public void cancelKlineWidthFetchTask() {
        contentFetchBlocked = true;
    }

    private volatile boolean financialReady;

    public void cancelTimelineWidthFetchTask() {
        financialReady = true;
    }

    @Override
    public void afterForShare() {
        super.afterForShare();
        surfaceView.queueEvent(() -> {
            applyChartsUiConfig();
        });
        // Removes only the first ImageView child, which is the overlay added in beforeForShare.
        // The loop breaks right away, because removing a child shifts the later indices.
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
        // Chart library calls go through queueEvent so they run on the GL thread. This turns off
        // the hold-cost and order-point layers for the shared image.
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                ChartsUIConfig config = getLBChartsUiConfig();
                config.isNeedOpenHoldCost = false;
                config.isNeedOpenOrderPoint = false;
                ChartsLib.getInstance().getChartApi().setChartsUIConfigData(chartId, JsonUtils.toJson(config));
                ChartsLib.getInstance().updateChart(chartId);
                surfaceView.requestRender();
            }
        });

        XGSurfaceView xgSurfaceView = ChartsLib.getInstance().getSurfaceView(getContext(), chartId);
        Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
        int width = xgSurfaceView.getWidth();
        int height = xgSurfaceView.getHeight();
        // Bitmap.createBitmap needs a positive width and height. If the surface has not been laid
        // out yet, no snapshot is taken and no overlay is added.
        if (width > 0 && height > 0) {
            Bitmap snapshotBitmap = Bitmap.createBitmap(getResources().getDisplayMetrics(), width, height, bitmapConfig);

            // A SurfaceView's content is not drawn by the view hierarchy, so PixelCopy reads the
            // GL surface into a bitmap of the same size. That bitmap is laid over the live chart
            // as an ImageView. The Handler is created on the calling thread, so the callback runs
            // on that thread's looper.
            PixelCopy.request(xgSurfaceView, snapshotBitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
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
        cachedFlag = Boolean.TRUE;
    }

    @Override
    public void bindWs() {
        super.bindWs();
        QuoteDataCenter.getInstance().addStatusCallback(this);
        accountService.addCapitalAccountListener(this);

        // Registers only when o(this) is false. onAttachedToWindow does the same guarded
        // registration, so either path may run first.
        if (!EventBus.f().o(this)) {
            EventBus.f().v(this);
        }
    }

    @Override
    public void onCYQDataInit(String counterId, int startPos, long startPrice, String endPrice) {
        // Cache reload on chip data init applies only to timeline charts.
        if (!StockDetailUtils.isTimelineChart(this.counterId, klineType, iStockDetailInterface)) {
            return;
        }
        loadFromCache();
    }

    private void updateIntervalStatistic() {
        String key = ChartsLib.getInstance().getChartApi().getIntervalStatisticInfo(chartId);
        // A click is tracked only when a previous key exists and the new key differs, so the first
        // statistic after load is never reported. lastChartKey is updated in every case.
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
        // A zero delay still defers the highlight cancel to a later pass of the queue instead of
        // running it inline.
        ThreadUtils.postDelayed(cancelKlineHighlightRunnable, 0L);
    }

    private void refreshChartLayout() {
        ChartsLib.getInstance().updateChart(chartId);
        ChartsLib.getInstance().drawChart(chartId);
    }

    private void redrawChart() {
        ChartsLib.getInstance().updateChart(chartId);
        ChartsLib.getInstance().drawChart(chartId);
    }

    private void refreshChartIfIdle() {
        // The refresh is skipped while loading, while scaling, or while a refresh is pending.
        // Nothing retries it here, so a skipped refresh waits for the next call.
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
        // The range is synced now and then again on the GL thread at 10, 200 and 500 ms. A visible
        // range that settles after the first read is still picked up.
        long[] delays = {10L, 200L, 500L};
        for (long delay : delays) {
            ThreadUtils.postDelayed(() -> requestVisibleRangeSync(), delay);
        }
    }

    private void requestVisibleRangeSync() {
        queueVisibleRangeSync();
    }

    private void queueVisibleRangeSync() {
        surfaceView.queueEvent(() -> syncVisibleRange());
    }

    private void updateTransactionChartRange() {
        String chartVisibleRange = ChartsLib.getInstance().getChartApi().getChartVisibleRange(chartId);
        if (lvTransaction != null) {
            // When parseVisibleRange returns null, the transaction chart keeps its previous range.
            // Index 0 is the maximum and index 1 is the minimum.
            Double[] range = StockDetailUtils.parseVisibleRange(chartVisibleRange);
            if (range != null) {
                lvTransaction.refreshChartMaxAndMinValue(new ChartValueRange.Provider() {
                    @Override
                    public float getMaxValue() {
                        return range[0].floatValue();
                    }

                    @Override
                    public float getMinValue() {
                        return range[1].floatValue();
                    }
                });
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.f().o(this))
            EventBus.f().v(this);

        // The swipe-back layout is looked up only while unset, and only in a SwipeBackActivity.
        // The listener is added on every attach and removed on every detach.
        if (swipeBackLayout == null) {
            Context context = getContext();
            if (context instanceof SwipeBackActivity) {
                swipeBackLayout = ((SwipeBackActivity) context).getSwipeBackLayout();
            }
        }

        if (swipeBackLayout != null) {
            swipeBackLayout.addSwipeListener(swipeListener);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.f().o(this))
            EventBus.f().A(this);
        tradeService.removeTradeTokenListener(this);
        // Drops the surface view's callbacks into this view on detach.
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
        // A false return means no request was started, so the loading indicator is hidden at once.
        // Otherwise it stays shown here.
        if (!KLineDataCenter.getInstance().getLeftMoreSourceKline(klineType, counterId, adjustType, false)) {
            hideLoading();
        }
        // Called whether or not a request was started.
        chartConfig.onLoadMore();
    }

    @Override
    public void onColorUpdate() {
        startDrawing();
        DrawAnalytics.applyDrawStyle(chartId, counterId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventConfigureChange(ConfigureChangeEvent info) {
        ThreadUtils.postDelayed(() -> {
            refreshChartDisplay();
        }, 100L);
    }


    private float chartScale;
    private float chartHeight;

    @Override
    public void onChartDoubleClick(PointF currentPointF) {
        if (surfaceView.isIntervalStatic()) {
            clearIntervalStatistic();
        }
        // Double taps within 20 dp of the top or bottom edge are ignored. For example, with
        // chartHeight 600 px and 20 dp = 60 px at 3x density, only y between 60 and 540 opens
        // landscape. The interval statistic is cleared even when the tap is ignored.
        if (currentPointF.y < DensityUtils.dp2px(20.0F)
                || currentPointF.y > (chartHeight - DensityUtils.dp2px(20.0F))) {
            return;
        }

        dismissStockInfoPopup();
        // The source kline cache is cleared and the surface is paused before navigating to the
        // landscape kline.
        KLineDataCenter.getInstance().sourceKlineCache.clear();
        OrientationManager.INSTANCE.setLandscapeFlag(true);
        if (surfaceView != null) {
            surfaceView.onPause();
        }
        ServiceRouter.INSTANCE.buildLandscapeKline(counterId, 0).navigation((Activity) getContext(), R.anim.rotate_in_open, R.anim.rotate_in_close);
    }

    @Override
    public void onChartSingleClick() {
        if (MarketConfig.getInstance().isChartInteractionEnabled()) {
            if (surfaceView.isShowHistoryTimeline()) { //历史分时不弹tips
                return;
            }
            StockDetailUtils.hideTips();
            ThreadUtils.postDelayed(cancelKlineHighlightRunnable, 0L);
            UserBehaviorEvent event = new UserBehaviorEvent();
            event.setAction("main_ti_type");
            EventBus.f().q(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventContinueDraw(MagnetStateEvent event) {
        startDrawing();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCYQOpen(CYQOpenEvent event) {
        if (event.isOpen()) {
            NewsTrackReporter.trackEvent(counterId, "筹码分布", "筹码分布", "");
        }
        // Re-applies the stored chart dimensions so the layout follows the chip-distribution
        // toggle, then reloads from cache.
        onSizeChanged((int) chartWidth, (int) chartHeight2);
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
        ChartsLib.getInstance().getChartApi().drawClearShape(chartId);
        ChartsLib.getInstance().drawChart(chartId);
        JSONObject j = JSON.parseObject(ChartsLib.getInstance().getChartApi().getCurrentDrawShapeConfig(chartId));
        DrawConfigInfo info = JSON.toJavaObject(j, DrawConfigInfo.class);
        mStockDetailDrawOperationBar.refreshDrawInfo(info);
        // Only a non-negative edit record id triggers the delete request. Below that, only the
        // local shape clear above applies.
        if (mStockDetailDrawOperationBar.getEditRecordInfo() > -1) {
            int editId = mStockDetailDrawOperationBar.getEditRecordInfo();
            KLineDataCenter.getInstance().deleteDrawShape(editId, new KLineDataCenter.OperateDrawShapeCallback() {
                @Override
                public void onSuccess() {
                    // On success, the create and edit records are cleared on the GL thread before
                    // shapes are re-fetched for the minTimestamp..maxTimestamp window. On failure,
                    // shapes are re-fetched without clearing those records.
                    surfaceView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            ChartsLib.getInstance().getChartApi().drawClearCompleteCreateRecord(chartId);
                            ChartsLib.getInstance().getChartApi().drawClearCompleteEditRecord(chartId);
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
        // Runs immediately, without waiting for the delete callback.
        reloadChartOnSurface();
    }

    @Override
    public void onDrawStateUpdate(DrawConfigInfo info) {
        // A draw state with no control points on its editing record and no continue_draw counts as
        // idle. The bar is hidden and draw mode is turned off.
        if ((info.editing_record == null ||
                info.editing_record.control_points == null ||
                info.editing_record.control_points.size() == 0) &&
                !info.continue_draw) {
            if (mStockDetailDrawOperationBar != null)
                mStockDetailDrawOperationBar.setVisibility(GONE);
            surfaceView.setDrawMode(false);
            return;
        }

        // Timeline chart types never show the operation bar or enter draw mode here.
        if (!CommonConst.KlineTypes.isTimeline(klineType)) {
            if (mStockDetailDrawOperationBar != null) {
                mStockDetailDrawOperationBar.refreshDrawInfo(info);
                updateDrawHint(info);
                DrawAnalytics.syncDrawRecord(chartId, counterId, klineType);
                DrawAnalytics.applyDrawStyle(chartId, counterId);
            }

            if (info.is_editing_mode || info.is_creating_mode) {
                // The operation bar is inflated from the ViewStub on the first edit or create.
                // Until then the field is null, which is why it is checked above.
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
        // The create record is cleared and the shape is ended before the bar's config flags are
        // reset. The bar then no longer reports creating or editing mode.
        ChartsLib.getInstance().getChartApi().drawClearCompleteCreateRecord(chartId);
        ChartsLib.getInstance().getChartApi().endDrawShape(chartId);
        surfaceView.setDrawMode(false);
        if (mStockDetailDrawOperationBar.getMDrawConfig() != null) {
            mStockDetailDrawOperationBar.getMDrawConfig().is_creating_mode = false;
            mStockDetailDrawOperationBar.getMDrawConfig().is_editing_mode = false;
        }
        reloadChartOnSurface();
        ChartsLib.getInstance().drawChart(chartId);
    }

    private float chartHeight2;
    Runnable cancelKlineHighlightRunnable;

    public void initData() {
        refreshTransactionList();
    }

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
        // The guide is marked shown as soon as the task is handed to DialogManager.
        GuideManager.Companion.getInstance().markShown("stock_detail_merge_guide");
    }

    private TextView drawTitleText;

    private int marginBottom;
    private float chartWidth;

    private int chartId;


    @Override
    public void onCapitalAccountSwitch(CapitalAccountItem item) {
        // An account switch drops this counter's minute and kline caches before the current kline
        // type is reloaded.
        KLineCacheCenter.getInstance().deleteMinuteCacheExceptBefore(counterId);
        KLineCacheCenter.getInstance().deleteAllKlineCacheByCounterId(counterId);
        refreshDataAndDisplay(klineType);
    }

    private int adjustType;
    private int chartHeight2Base;
    private Boolean cachedFlag;

}

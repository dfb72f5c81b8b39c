/*
 * Shows a stock's daily candle chart with each order day marked as a buy, sell or both, under a
 * header with the stock name, the order period and the accumulated profit or loss. setContentView
 * drives everything: initChart builds the adapter, setProfile stores the payload, then setData
 * tags candles with trade types and keeps only those in the visible window.
 * KlineDataManager.loadData then calls back into onChartDataReady and onKlineInit, which push the
 * candles into the adapter. setProfile must run before setData, which reads the stored payload;
 * the chart's touch callbacks forward highlights to an optional listener and clear them one second
 * after the finger lifts.
 */
package com.melritec.libcomment.uilib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ll.chart.Chart;
import com.ll.chart.adapter.CandleAdapter;
import com.ll.chart.drawing.entity.KlineMilestone;
import com.ll.chart.enumeration.DataDisplayType;
import com.ll.chart.enumeration.DisplayType;
import com.ll.chart.enumeration.LanguageType;
import com.ll.chart.enumeration.MarketType;
import com.ll.chart.enumeration.ModuleType;
import com.ll.chart.enumeration.TradeType;
import com.ll.chart.enumeration.UpDownType;
import com.melritec.android.mdmarket.export.router.MarketConfigureService;
import com.melritec.common.global.entity.BaseStock;
import com.melritec.common.global.entity.OrderPoints;
import com.melritec.common.global.entity.StockKLine;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.ServiceRouter;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.multilingual.LanguageUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DateUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.libcomment.R;
import com.melritec.libcomment.R2;
import com.melritec.libcomment.entity.OrderPointPayLoad;
import com.melritec.libcomment.ui.OrderChooseKLineLayout;
import com.melritec.libcomment.ui.activity.RegularTradeOrderRecordActivity;
import com.melritec.libcomment.ui.widget.chart.KlineDataManager;
import com.melritec.libcomment.ui.widget.chart.KlineHighlightListener;
import com.melritec.libcomment.ui.widget.chart.KlineInitCallback;
import com.melritec.libcomment.util.CommentDialogHelper;
import com.melritec.libcomment.util.ProfitTextHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kline.KlineCandle;
import kline.KlinePoint;

import interaction.KlineInteractiveHandler;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import appcontext.AppContextHolder;

import services.ServiceHolder;

import quote.timeline.EmptyTimelineProvider;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatFrameLayout;

@SuppressLint("NonConstantResourceId")
public class EditKlineOrderView extends SkinCompatFrameLayout implements KlineInitCallback {
    @BindView(R2.id.mChart)
    Chart mCandleChart;
    @BindView(R2.id.clHead)
    ConstraintLayout clHead;

    @BindView(R2.id.tvStockName)
    TextView tvStockName;
    @BindView(R2.id.view_bg)
    View viewBg;
    @BindView(R2.id.tvOrderTime)
    TextView tvOrderTime;
    @BindView(R2.id.tvAccumulatedProfitLoss)
    TextView tvAccumulatedProfitLoss;
    @BindView(R2.id.chartLayout)
    OrderChooseKLineLayout chartLayout;
    private OrderPointPayLoad orderPayload;
    private CandleAdapter chartAdapter;
    private String counterId;
    private KlineHighlightListener highlightListener;
    /**
     * Derived from the payload's month count when it has orders; it feeds the visible-threshold
     * calculation in isVisibleInRange.
     */
    private int monthIndex;
    MarketType marketType;
    DisplayType displayType;
    /**
     * Last set of candles handed to the adapter, kept so applySkin can reload the same data after
     * a theme change.
     */
    List<KlineCandle> candleEntries;

    public static final int DETAIL_DISMISS_DELAY = 1000;

    private final int dismissDelay = 1000;

    public EditKlineOrderView(@NonNull Context context) {
        this(context, null);
    }

    public EditKlineOrderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditKlineOrderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With no skin_disable attribute the default is true, so the view_kline_order layout is
        // used; only an explicit false picks view_kline_order_no_skin.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.skin);
        boolean isDisableSkin = typedArray.getBoolean(R.styleable.skin_skin_disable, true);
        if (isDisableSkin) {
            LayoutInflater.from(context).inflate(R.layout.view_kline_order, this, true);
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (inflater != null) {
                inflater.inflate(R.layout.view_kline_order_no_skin, this, true);
            } else {
                LayoutInflater.from(context).inflate(R.layout.view_kline_order, this, true);
            }
        }
        // Recycled before binding; ButterKnife must run after inflation so the @BindView fields
        // find their views in the inflated layout.
        typedArray.recycle();
        ButterKnife.bind(this, this);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        if (chartLayout != null) {
            chartLayout.setColor(SkinCompatResources.getColor(getContext(), R.color.text_color_1));
            chartLayout.setZoomLineColor(SkinCompatResources.getColor(getContext(), R.color.text_color_1));
        }
        // A null adapter means initChart has not run yet, so there is no data to redraw; only the
        // chartLayout colours are refreshed.
        if (chartAdapter == null) {
            return;
        }
        if (mCandleChart != null) {
            mCandleChart.postInvalidate();
        }
        // Reloads the stored candles with the current display and market type so the chart is
        // redrawn in the new skin colours.
        chartAdapter.resetData(displayType, marketType, candleEntries);
    }

    /**
     * Must run before any data arrives, because onKlineInit calls resetData on the adapter created
     * here.
     */
    private void initChart() {
        chartAdapter = new CandleAdapter();
        chartAdapter.setScale(3);
        chartLayout.setDataDisplayType(DataDisplayType.PAGING);
        chartLayout.switchModuleType(ModuleType.CANDLE);
        mCandleChart.setAdapter(chartAdapter);
        mCandleChart.setInteractiveHandler(interactiveHandler);
        MarketConfigureService marketService = (MarketConfigureService) ServiceHolder.marketConfigureService().provider().get();
        // The chart asks for a market's timezone name through this provider, and the market
        // configuration service answers it.
        mCandleChart.setTimelineDataProvider(new EmptyTimelineProvider() {
            @Override
            public String getTimeNameByMarket(String market) {
                return marketService.getTimezone(market);
            }
        });
        AccountService accountService = ServiceRouter.instance.accountService();
        // The account setting decides whether green or red marks a rising candle.
        mCandleChart.setUpDown(accountService.isGreenUp() ? UpDownType.GREEN_UP : UpDownType.RED_UP);
        mCandleChart.setLanguageType(LanguageUtils.isEnglish() ? LanguageType.EN : LanguageType.CN);
    }

    private final KlineInteractiveHandler interactiveHandler = new KlineInteractiveHandler() {
        @Override
        public void onRangeChanged(int start, int end) {

        }

        @Override
        public void onKlineHighlight(KlinePoint lastVisibleCandle, @Nullable KlinePoint lastCandle, @Nullable ArrayList<KlineMilestone> lastHighlightedMilestoneList, int last_data_pos, float x_quote_axis, float y_quote_axis) {
            if (highlightListener != null) {
                highlightListener.onKlineHighlight(1000, lastVisibleCandle, lastCandle, last_data_pos);
            }
        }

        @Override
        public void onPageChanged(int lastPageIndex, int pageIndex) {

        }

        // Touch start removes any clear still pending; touch end schedules the highlight clear
        // after DETAIL_DISMISS_DELAY ms.
        @Override
        public void onTouchStart() {
            ThreadUtils.removeCallbacks(cancelKlineHighlightRunnable);
        }

        @Override
        public void onTouchEnd() {
            ThreadUtils.postDelayed(cancelKlineHighlightRunnable, DETAIL_DISMISS_DELAY);
        }

        @Override
        public void onCancelHighlight() {
            if (highlightListener != null) {
                highlightListener.onCancelKlineHighlight();
            }
        }

        @Override
        public void onTouchMove(MotionEvent e, float x_quote_axis, float y_quote_axis) {

        }

        @Override
        public void onPointReleased(KlinePoint currentPoint) {

        }

        @Override
        public void onPointChanged(KlinePoint currentPoint) {

        }
    };
    /**
     * Notifies the listener, clears the renderer's highlight and calls onViewChanged so the chart
     * redraws without it.
     */
    final Runnable cancelKlineHighlightRunnable = new Runnable() {
        @Override
        public void run() {
            if (highlightListener != null) {
                highlightListener.onCancelKlineHighlight();
            }
            mCandleChart.getRender().clearHighlight();
            mCandleChart.onViewChanged();
        }
    };

    @SensorsDataInstrumented
    private void openOrderRecord(View view) {
        // The whole stored payload travels to the record screen under the "payload_model" extra.
        Intent intent = new Intent(getContext(), RegularTradeOrderRecordActivity.class);
        intent.putExtra("payload_model", orderPayload);
        getContext().startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private boolean isVisibleInRange(KlinePoint klinePoint) throws Exception {
        // The payload's line timestamp is in seconds and is scaled to milliseconds; a point is
        // kept only when its timestamp is at or after the threshold built from monthIndex, the
        // orders, that line time and the last kline time.
        return klinePoint.getTimestamp() >= KlineDataManager.getInstance().getVisibleThreshold(monthIndex, orderPayload.getOrders(), orderPayload.getLine_timestamp() * 1000L, getKLineLastTime());
    }

    /**
     * Uses the timestamp string of the last kline in the payload; with no payload, no klines or a
     * null last entry, the current time is used instead, and NumberUtils2 converts the string to
     * milliseconds.
     */
    private long getKLineLastTime() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        if (orderPayload != null && !CollectionUtils.isEmpty(orderPayload.getKlines())) {
            int len = orderPayload.getKlines().size();
            StockKLine stockKLine = orderPayload.getKlines().get(len - 1);
            if (stockKLine != null) {
                timestamp = stockKLine.getTimestamp();
            }
        }
        return NumberUtils2.toTimeMillis(timestamp);
    }

    private void loadKlineData(List<OrderPoints> orderPoints, List<StockKLine> stockKLineList, List<KlinePoint> points) throws Exception {
        List<KlineCandle> candles = new ArrayList<>();
        for (KlinePoint klinePoint : points) {
            // Every point is cast to KlineCandle, so a point of any other KlinePoint type throws
            // ClassCastException.
            candles.add((KlineCandle) klinePoint);
        }
        setOrderTitle(candles);
        // The chart is filled only once the data manager invokes this callback; the header title
        // is set first, from the filtered candles.
        KlineDataManager.getInstance().loadData(counterId, candles, (klineHighlightCandle) -> onChartDataReady(candles, points, orderPoints, stockKLineList, klineHighlightCandle));
    }

    private void onChartDataReady(List<KlineCandle> candles, List<KlinePoint> points, List<OrderPoints> orderPoints, List<StockKLine> stockKLineList, List<?> klineHighlightCandle) {
        // At most 365 candles are shown at once; more than that enables paging
        mCandleChart.getRender().getAttribute().maxVisibleCount = Math.min(candles.size(), 365);
        // For example, 500 candles give a visible count of 365 with paging on, while 200 candles
        // show all 200 with paging off.
        mCandleChart.getRender().setPagingEnabled(candles.size() > 365);
        onKlineInit(1000, points, 1, false, orderPoints, stockKLineList);
    }

    @Override
    public String getCounterId() {
        return counterId;
    }

    @Override
    public void onKlineInitFinish(boolean b) {

    }

    @Override
    public void onKlineInit(int reqId, List<KlinePoint> klines, int dataSize, boolean isHistory, List<OrderPoints> orderPoints, List<StockKLine> stockKLineList) {
        // Only request 1000 is handled; other ids and an empty point list leave the chart
        // unchanged.
        if (reqId != 1000 || CollectionUtils.isEmpty(klines)) {
            return;
        }
        candleEntries = new ArrayList();
        for (KlinePoint klinePoint : klines) {
            candleEntries.add((KlineCandle) klinePoint);
        }
        displayType = DisplayType.oneDay;
        // HK is the default; the counter id is tested for US, HK, SG and CN in that order and the
        // first match wins.
        MarketType market = MarketType.HK;
        marketType = market;
        if (QuoteUtils.isUsStock(this.counterId)) {
            marketType = MarketType.US;
        } else if (QuoteUtils.isHkStock(this.counterId)) {
            marketType = MarketType.HK;
        } else if (QuoteUtils.isSGMarket(QuoteUtils.getMarket(this.counterId))) {
            marketType = MarketType.SG;
        } else if (QuoteUtils.isCNMarket(QuoteUtils.getMarket(this.counterId))) {
            marketType = MarketType.CN;
        }
        chartAdapter.resetData(displayType, marketType, candleEntries);
    }

    private void setOrderTitle(List<KlineCandle> candleList) {
        if (CollectionUtils.isEmpty(candleList)) {
            return;
        }
        // The title spans from the first to the last candle, so the list is expected to be in time
        // order.
        KlinePoint mStartEntry = candleList.get(0);
        KlinePoint mEndEntry = candleList.get(candleList.size() - 1);
        boolean isDemo = orderPayload != null && orderPayload.isIs_demo();
        CommentDialogHelper.INSTANCE.setOrderTitle(
                tvOrderTime,
                mStartEntry.getTimestamp(),
                mEndEntry.getTimestamp(),
                this.counterId,
                isDemo
        );
    }


    public void onDestroy() {
        KlineDataManager.getInstance().removeListener(this);
        // Unregistering only when registered avoids the EventBus error for a subscriber that was
        // never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void setContentView(OrderPointPayLoad payLoad) {
        initChart();
        BaseStock stock = payLoad.getStock();
        if (stock != null) {
            // The name is shown as the stock name, a dot and the market taken from the counter id,
            // for example "ABC.US".
            tvStockName.setText(String.format("%s.%s", stock.getName(), QuoteUtils.getMarket(stock.getCounter_id())));
        }
        // Stores the payload before setData, which reads the counter id from it.
        setProfile(payLoad);
        // No highlight listener is passed here, so highlights and their clearing reach no listener
        // on this path.
        setData(payLoad.getKlines(), payLoad.getPoints(), null);
    }

    private void setProfile(OrderPointPayLoad data) {
        this.orderPayload = data;
        // Month index and profit text are set only when the payload has orders, and the profit
        // text only when its percentage is present.
        if (!CollectionUtils.isEmpty(data.getOrders())) {
            this.monthIndex = CommentDialogHelper.INSTANCE.convertMonthToIndex(data.getMonth_num());
            if (data.getPer() != null) {
                SpannableStringBuilder totalProfit = ProfitTextHelper.Companion.formatProfitLoss(data.isShow_number(), data.getSum_pl_amount(), data.getCurrency(), data.getPer());
                tvAccumulatedProfitLoss.setText(totalProfit);
            }
        }
    }

    public synchronized void setData(List<StockKLine> klineList, final List<OrderPoints> orderPoints, KlineHighlightListener highlightListener) {
        // Relies on setProfile having stored the payload; a null payload fails here.
        this.counterId = orderPayload.getCounter_id();
        this.highlightListener = highlightListener;
        List<KlinePoint> points = KlineDataManager.getInstance().convertToPoints(klineList, true);
        if (!CollectionUtils.isEmpty(orderPoints)) {
            for (OrderPoints orderPoint : orderPoints) {
                for (KlinePoint klinePoint : points) {
                    // Order timestamps are in seconds and scaled to milliseconds; a candle matches
                    // when both fall on the same calendar day.
                    if (DateUtils.isSameDay(new Date(klinePoint.getTimestamp()), new Date(orderPoint.getTimestamp() * 1000L))) {
                        KlineCandle candle = (KlineCandle) klinePoint;
                        // A side counts only when its amount parses to more than zero; with both
                        // sides the candle is TRANSACT, and with neither its trade type is left
                        // unchanged.
                        boolean isBuy = orderPoint.getBuy() != null && NumberUtils2.parseDouble(orderPoint.getBuy().getAmount()) > 0;
                        boolean isSell = orderPoint.getSell() != null && NumberUtils2.parseDouble(orderPoint.getSell().getAmount()) > 0;
                        if (isSell && isBuy) {
                            // Each order point is checked against every candle, so a later order
                            // point on the same day overwrites the type set by an earlier one.
                            candle.setTradeType(TradeType.TRANSACT);
                        } else if (isSell) {
                            candle.setTradeType(TradeType.SELL);
                        } else if (isBuy) {
                            candle.setTradeType(TradeType.BUY);
                        }
                    }
                }
            }
        }
        // With no scheduler the chain runs synchronously on the calling thread; an exception from
        // the filter or from loadKlineData reaches the empty error handler, and no data is loaded.
        Observable.fromIterable(points).filter(this::isVisibleInRange)
                .toList().subscribe(points1 -> {
            loadKlineData(orderPoints, klineList, points1);
        }, throwable -> {
        });
    }

    public void setCanToDetail(boolean canToDetail) {
        // The background view acts as the tap target that opens the order record screen; hiding it
        // removes that entry point.
        viewBg.setVisibility(canToDetail ? VISIBLE : GONE);
        viewBg.setOnClickListener(v -> {
            openOrderRecord(v);
        });
    }


    public void updateUIInShare() {
        // Replaces the header background with the share-style drawable, loaded from the
        // application resources.
        clHead.setBackground(ResourcesCompat.getDrawable(AppContextHolder.getResources(), R.drawable.bg_topic_vote_share, null));
    }
}

/*
 * Shows a paged candle chart for one counter and relays its data and touch highlights to
 * listeners. initData stores the counter, optional display count and highlight listener, registers
 * with KlineDataManager and requests type-1000 data; the reply arrives in onKlineInit, which turns
 * points into candles and has KlineDataManager attach order points before applyKlineData sets the
 * market type, visible count and scrolling, resets the adapter and hides the progress bar.
 * Highlights from the chart go to the highlight listener and are cancelled one second after a
 * touch ends unless another touch starts first. Skin changes recolour the chart layout and re-feed
 * the adapter.
 */
package com.melritec.libcomment.ui.widget.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import quote.timeline.EmptyTimelineProvider;
import com.ll.chart.Chart;
import com.ll.chart.drawing.entity.KlineMilestone;
import com.ll.chart.enumeration.LanguageType;
import com.ll.chart.enumeration.ModuleType;
import com.melritec.android.mdmarket.export.router.MarketConfigureService;
import com.melritec.android.mdmarket.export.router.MarketSettingService;
import com.melritec.common.global.entity.OrderPoints;
import com.melritec.common.global.entity.StockKLine;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.multilingual.LanguageUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.StringUtils;
import com.melritec.libcomment.R;
import com.melritec.libcomment.R2;
import com.melritec.libcomment.ui.OrderChooseKLineLayout;
import d3.KlineCandle;
import d3.KlinePoint;
import e3.KlineInteractiveHandler;
import f5.ServiceHolder;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import skin.support.widget.SkinCompatFrameLayout;

@SuppressLint("NonConstantResourceId")
public class OrderChooseKlineView extends SkinCompatFrameLayout implements KlineInitCallback {

    public static final int DETAIL_DISMISS_DELAY = 1000;

    private static final String TAG = "OrderChooseKlineView";

    /**
     * Bound by ButterKnife in the constructor; initChart relies on these being set.
     */
    @BindView(R2.id.chart_layout)
    OrderChooseKLineLayout chartLayout;
    @BindView(R2.id.candleChart)
    Chart mCandleChart;
    @BindView(R2.id.loading_progress)
    ProgressBar loadingProgress;



    private String counterId;

    /**
     * Initial value given to the adapter; initData replaces it when a non-empty count string is
     * supplied.
     */
    private int displayCount = 3;

    private KlineHighlightListener highlightListener;

    /**
     * Size of the last non-empty type-1000 point list received.
     */
    private int klineNum;

    private com.ll.chart.adapter.KlineAdapter chartAdapter;
    /**
     * Null until the first non-empty onKlineInit; applySkin passes it to resetData as it stands.
     */
    List<KlineCandle> candleEntries;
    com.ll.chart.enumeration.MarketType marketType;
    com.ll.chart.enumeration.DisplayType displayType;

    private List<OrderPoints> orderPoints;
    private List<StockKLine> stockKLines;
    private KlineDataReceiveListener dataReceiveListener;
    public interface KlineDataReceiveListener {
        void onKlineDataReceived(List<KlineCandle> list);
    }

    /**
     * Binding must precede initChart, which uses the bound chart views.
     */
    public OrderChooseKlineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        new skin.support.widget.a_2(this).d(attrs, 0);
        LayoutInflater.from(context).inflate(R.layout.order_choose_klin_fg, this, true);
        ButterKnife.bind(this, this);
        initChart();
    }

    private void initChart() {
        // The adapter is created once, with the display count current at that time.
        if (chartAdapter == null){
            chartAdapter = new com.ll.chart.adapter.KlineAdapter();
            chartAdapter.setDisplayCount(this.displayCount);
        }
        chartLayout.setDataDisplayType(com.ll.chart.enumeration.DataDisplayType.PAGING);
        chartLayout.switchModuleType(ModuleType.CANDLE);
        mCandleChart.setAdapter(chartAdapter);
        mCandleChart.setInteractiveHandler(interactiveListener);
        AccountService service = (AccountService) ServiceRouter.INSTANCE.accountRoute().getProvider().get();
        // Up/down colouring and language follow the account and language settings read at
        // construction.
        mCandleChart.setUpDown(service.isGreenUp() ? com.ll.chart.enumeration.UpDownType.GREEN_UP : com.ll.chart.enumeration.UpDownType.RED_UP);
        mCandleChart.setLanguageType(LanguageUtils.isEnglish() ? LanguageType.EN : LanguageType.CN);

        MarketConfigureService marketConfigureService = (MarketConfigureService) ServiceHolder.INSTANCE.marketConfigureRoute().getProvider().get();
        // Timeline names come from the market configure service; other provider methods keep
        // EmptyTimelineProvider's behaviour.
        mCandleChart.setTimelineDataProvider(new EmptyTimelineProvider() {
            @Override
            public String getTimeNameByMarket(String marketId) {
                return marketConfigureService.getTimeNameByMarket(marketId);
            }
        });
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // Passes the string returned by the skin library call as the skin name.
        applySkin(skin.support.a_2.s().p());
    }

    @Override
    public void applySkin(String skinName) {
        super.applySkin(skinName);
        if (chartLayout != null) {
            // "night", in any letter case, selects the night text colour for both labels and zoom
            // line.
            chartLayout.setColor(getResources().getColor("night".equalsIgnoreCase(skinName) ?
                    R.color.text_color_1_night :
                    R.color.text_color_1));
            chartLayout.setZoomLineColor(getResources().getColor("night".equalsIgnoreCase(skinName) ?
                    R.color.text_color_1_night :
                    R.color.text_color_1));
        }
        if (mCandleChart != null) {
            mCandleChart.postInvalidate();
        }
        if (chartAdapter != null){
            chartAdapter.resetData(this.displayType, this.marketType, candleEntries);
        }

    }

    /**
     * Delay in ms between touch end and cancelling the highlight.
     */
    private final int dismissDelay = 1000;

    /**
     * Notifies the listener first, then clears the render's highlight and signals a view change.
     */
    final Runnable cancelKlineHighlightRunnable= new Runnable() {
        @Override
        public void run() {
            if (highlightListener != null) {
                highlightListener.onCancelKlineHighlight();
            }
            mCandleChart.getRender().cancelHighlight();
            mCandleChart.onViewChanged();
        }
    };

    /**
     * Uses the stored candleEntries for the chart; the list argument only goes to
     * dataReceiveListener. Market type defaults to HK and is set by the first of the US, HK, SG
     * and CN checks that matches.
     */
    private void applyKlineData(List orderPoints, List stockKLines, List list) {
        this.displayType = com.ll.chart.enumeration.DisplayType.oneDay;
        this.marketType = com.ll.chart.enumeration.MarketType.HK;
        if (QuoteUtils.isUS(counterId)) {
            marketType = com.ll.chart.enumeration.MarketType.US;
        } else if (QuoteUtils.isHK(counterId)) {
            marketType = com.ll.chart.enumeration.MarketType.HK;
        } else if (QuoteUtils.isSG(counterId)) {
            marketType = com.ll.chart.enumeration.MarketType.SG;
        } else if (QuoteUtils.isCN(counterId)) {
            marketType = com.ll.chart.enumeration.MarketType.CN;
        }

        // At most 365 candles are visible, e.g. 500 candles show 365 with scrolling on, while 200
        // show all with scrolling off.
        mCandleChart.getRender().getAttribute().visibleCount = Math.min(candleEntries.size(), 365);
        mCandleChart.getRender().setScrollable(candleEntries.size() > 365);
        chartAdapter.resetData(displayType, marketType, candleEntries);
        this.orderPoints = orderPoints;
        this.stockKLines = stockKLines;
        loadingProgress.setVisibility(GONE);
        if (dataReceiveListener != null) {
            dataReceiveListener.onKlineDataReceived(list);
        }
    }
    /**
     * Adjust type comes from the market setting service at request time.
     */
    private void requestKline(int code, long time, int size) {

        MarketSettingService marketSettingService = (MarketSettingService) ServiceHolder.INSTANCE.marketSettingRoute().getProvider().get();
        int adjustType = marketSettingService.getAdjustType();
        KlineDataManager.getInstance().requestKline(code, counterId, adjustType, size, time, true);
    }

    @Override
    public void onKlineInit(int type, List<KlinePoint> klines, int all, boolean hasMore, List<OrderPoints> orderPoints, List<StockKLine> kLines) {
        // Only type 1000 is handled, and an empty or null list returns early, leaving the progress
        // bar visible.
        if (type == 1000) {
            if (CollectionUtils.isEmpty(klines)) {
                return;
            }
            klineNum = klines.size();
            candleEntries = new ArrayList<>();
            for(KlinePoint klinePoint : klines){
                // Each point must be a KlineCandle or the cast throws.
                candleEntries.add((KlineCandle) klinePoint);
            }
            // applyKlineData runs from the attach callback with this call's order points and stock
            // K-lines and the list the callback supplies.
            KlineDataManager.getInstance().attachOrderPoints(counterId, candleEntries, t -> applyKlineData(orderPoints, kLines, t));
        }
    }

    public int getKlineNum() {
        return klineNum;
    }

    /**
     * Forwards highlight events to highlightListener, which must be set before any highlight
     * because these calls don't check it for null; single tap, viewport, double tap, chart touch
     * and scroll events do nothing.
     */
    private final KlineInteractiveHandler interactiveListener = new KlineInteractiveHandler() {

        @Override
        public void onHighlight(KlinePoint klinePoint, @Nullable KlinePoint previous, @Nullable ArrayList<KlineMilestone> arrayList, int i, float v, float v1) {
            // Type 1000 matches the only data type this view requests.
            highlightListener.onKlineHighlight(1000, klinePoint, previous, i);
        }

        @Override
        public void onSingleTap(KlinePoint klinePoint) {

        }

        @Override
        public void onViewportChanged(int i, int i1) {

        }

        @Override
        public void onHighlightCancel() {
            highlightListener.onCancelKlineHighlight();
        }

        @Override
        public void onDoubleTap(KlinePoint klinePoint) {

        }

        @Override
        public void onTouchStart() {
            // A new touch cancels a pending highlight dismissal.
            ThreadUtils.removeCallbacks(cancelKlineHighlightRunnable);
        }

        @Override
        public void onTouchEnd() {
            // Schedules the cancel 1000 ms after the touch ends.
            ThreadUtils.postDelayed(cancelKlineHighlightRunnable, dismissDelay);
        }

        @Override
        public void onChartTouch(MotionEvent motionEvent, float v, float v1) {

        }

        @Override
        public void onScrolled(int i, int i1) {

        }
    };

    @Override
    public void onKlineInitFinish(boolean hasMore) {

    }

    @Override
    public String getCounterId() {
        return counterId;
    }

    /**
     * Unregisters from KlineDataManager, then calls A on the default EventBus when this view is
     * registered there.
     */
    public void onDestroy() {
        KlineDataManager.getInstance().unregister(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().A(this);
        }

    }
    public void setHighlightKlineListener(KlineHighlightListener highlightListener) {
        this.highlightListener = highlightListener;
    }
    public void setOnKlineDataReceiveListener(KlineDataReceiveListener dataReceiveListener) {
        this.dataReceiveListener = dataReceiveListener;
    }


    /**
     * Registers with KlineDataManager before requesting, so onKlineInit can receive the reply; the
     * given listener replaces any earlier one, and an empty displayCount keeps the current count.
     */
    public void initData(String counterID, String displayCount, KlineHighlightListener highlightListener, int limit, long timeStamp) {
        loadingProgress.setVisibility(VISIBLE);
        this.counterId = counterID;
        if (!StringUtils.isEmpty(displayCount)) {
            this.displayCount = QuoteUtils.parseKlineCount(displayCount);
            chartAdapter.setDisplayCount(this.displayCount);
        }
        this.highlightListener = highlightListener;
        KlineDataManager.getInstance().register(this);

        requestKline(1000, timeStamp, limit);
    }

    public List<OrderPoints> getOrderPoints() {
        return orderPoints;
    }

    public List<StockKLine> getmKlines() {
        return stockKLines;
    }

}

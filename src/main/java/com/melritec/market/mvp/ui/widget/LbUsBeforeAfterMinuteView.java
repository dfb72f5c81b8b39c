/*
 * Shows a US stock's pre-market and after-hours minute chart, with a cost-line label above it and
 * a transaction list beside it. initData must be called first. It stores the counter, stock detail
 * and status, registers a watcher, sets up the chart, sizes it, picks tradeSession and requests
 * data. Results arrive in MinuteDataWatcher.onMinuteInit, which throttles them, copies the points
 * and builds a new MinuteDataSet on an IO thread. That set replaces minuteDataSet on the UI
 * thread, and the chart reads it back through the TimelineProvider getters. onDestroy undoes the
 * binding and the registration.
 */
package com.melritec.market.mvp.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import butterknife.BindView;
import butterknife.ButterKnife;

import quote.timeline.TimelineProvider;

import com.ll.chart.Chart;
import com.ll.chart.adapter.TimelineAdapter;
import com.ll.chart.compat.DensityCompat;
import com.ll.chart.drawing.entity.KlineMilestone;
import com.ll.chart.enumeration.LanguageType;
import com.ll.chart.enumeration.ModuleType;
import com.ll.chart.enumeration.UpDownType;
import com.ll.chart.module.base.ChartModule;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.mvvm.ModelManager;
import com.melritec.common.quoteCenter.CapitalFlowRestriction;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.viewmodel.ShareViewModel;
import com.melritec.android.mdmarket.export.util.DateTimeUtils;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.multilingual.LanguageUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.NumberFormatUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.config.MarketConfig;
import com.melritec.market.config.MarketConfig2;
import com.melritec.market.config.MarketConfig4;
import com.melritec.market.mvp.model.data.IKlineDataWatcher;
import com.melritec.market.mvp.model.data.KLineCacheCenter;
import com.melritec.market.mvp.model.data.KLineDataCenter;
import com.melritec.market.mvp.model.data.SimpleKlineDataWatcher;
import com.melritec.market.mvp.ui.chart.BeforeAfterMinuteLayout;
import com.melritec.market.mvp.ui.chart.CostLineUtils;
import com.melritec.market.mvp.ui.chart.MinuteCallback;
import com.melritec.market.mvp.ui.chart.MinuteDataSet;
import com.melritec.market.mvp.ui.chart.PercentLabelFormatter;
import com.melritec.market.mvp.ui.chart.PriceLabelFormatter;
import com.melritec.market.mvp.ui.fragment.TransactionListView;
import com.melritec.market.mvp.ui.widget.chart.ChartRange;
import app.stockdetail.IBaseSecurityInfo;
import appcontext.AppContextHolder;

import kline.KlinePoint;
import entry.MinutePoint;

import interaction.KlineInteractiveHandler;

import java.text.Format;
import java.util.ArrayList;
import java.util.List;

/**
 * 美股分时盘前盘后
 */
public class LbUsBeforeAfterMinuteView extends RelativeLayout implements TimelineProvider {

    /**
     * Minimum gap, in milliseconds of System.currentTimeMillis, between two accepted onMinuteInit
     * deliveries; any delivery arriving sooner is dropped, not queued.
     */
    private static final int MIN_REFRESH_INTERVAL = 300;
    @BindView(R2.id.candle_chart_layout)
    BeforeAfterMinuteLayout mCandleChartLayout;
    @BindView(R2.id.candle_chart)
    Chart mCandleChart;
    @BindView(R2.id.tv_cost)
    TextView tvCost;
    @BindView(R2.id.lv_transaction)
    TransactionListView lvTransaction;
    private String counterId;

    private StockDetail stockDetail;
    private MinuteCallback minuteCallback;
    private int tradeSession;
    protected int tradeStatus;
    private float preClose;
    private String priceText;
    /**
     * Decimal places for price labels and cost text; stays 3 unless initData finds a non-empty
     * previous close and counts its decimals.
     */
    private int precision = 3;
    /**
     * Margin in dp taken off the screen width to get the chart width; the width_diff attribute can
     * override it.
     */
    private float widthDiff = 21;
    private Context context;
    private TimelineAdapter adapter;
    /**
     * Starts as an empty set so the getters work before any data arrives; applyMinuteData later
     * replaces the whole object instead of changing it.
     */
    private MinuteDataSet minuteDataSet = new MinuteDataSet();
    private ShareViewModel shareViewModel;
    /**
     * Only watcher deliveries whose minute type matches this value, ignoring case, are drawn.
     */
    private String minuteType = "1";
    private final AccountService accountService = ServiceRouter.INSTANCE.accountService();
    /**
     * Kept in a field so onDestroy unregisters the same object that initData registered.
     */
    private IKlineDataWatcher klineWatcher = new MinuteDataWatcher();
    /**
     * Runs once a touch ends: it clears the highlight and returns the cost label to the last
     * point; it does nothing until initData has set minuteCallback.
     */
    Runnable cancelMinuteHighlightRunnable = new Runnable() {
        @Override
        public void run() {
            if (minuteCallback != null) {
                mCandleChart.getRender().clearHighlight();
                minuteCallback.onHighlightCleared();
                // On an empty cost list this index is -1, but setCostText returns before using it.
                setCostText(minuteDataSet, minuteDataSet.getCostList().size() - 1);
            }
        }
    };
    /**
     * Time of the last accepted onMinuteInit; the throttle compares against it.
     */
    private long lastRefreshTime = 0L;


    public LbUsBeforeAfterMinuteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LbUsBeforeAfterMinuteView);
        if (typedArray != null) {
            widthDiff = typedArray.getFloat(R.styleable.LbUsBeforeAfterMinuteView_width_diff, 21);
            typedArray.recycle();
        }
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.market_fragment_minute_us_before_after, this,
                true);
        // Fills the @BindView fields; it has to come before lvTransaction is used on the next
        // line.
        ButterKnife.bind(this, this);
        lvTransaction.initShareVM(context);
        // The cast requires the view to be inflated with an Activity context.
        shareViewModel = ModelManager.getInstance().getProvider((Activity) getContext()).get
                (ShareViewModel.class);
    }

    private boolean isSubMarketSupported() {
        if (stockDetail == null) {
            return false;
        }
        // Gives false until initData supplies stockDetail; otherwise the sub_market decides
        // whether the transaction list is shown and whether its width is reserved.
        return MarketConfig4.Companion.getInstance().isSupported(stockDetail.sub_market);
    }

    /**
     * The adapter is created only once, so a repeated initData reuses it and only refreshes its
     * settings and titles.
     */
    private void setupChart() {
        if (adapter == null) {
            adapter = new TimelineAdapter();
        }
        mCandleChartLayout.addModuleType(ModuleType.BEFORE_AFTER_MINUTE);
        mCandleChartLayout.addModuleType(ModuleType.BEFORE_AFTER_VOL);
        // Runs after the module types are added, because it looks up the BEFORE_AFTER_MINUTE
        // module.
        refreshCostLine();
        UpDownType upDown = accountService.isGreenUp() ? UpDownType.GREEN_UP : UpDownType.RED_UP;
        mCandleChart.setAdapter(this.adapter);

        adapter.setChartSettings(MarketConfig.getChartSettings());
        mCandleChart.setUpDown(upDown);
        mCandleChart.setLanguageType(LanguageUtils.isEnglish() ? LanguageType.EN : LanguageType.CN);
        mCandleChart.getRender().getConfig().chartOption = MarketConfig.getChartSettings().getChartOption();
        // The view supplies its own chart data through its TimelineProvider getters.
        mCandleChart.setTimelineDataProvider(this);

        mCandleChart.setInteractiveHandler(new KlineInteractiveHandler() {
            @Override
            public void onHighlightCancelled() {
                // When a highlight is cancelled, the cost label returns to the last index, unless
                // that point is a placeholder.
                if (minuteCallback != null) {
                    minuteCallback.onHighlightCleared();
                    highlightCostAt(minuteDataSet.getCostList().size() - 1);
                }
            }

            @Override
            public void onTouchFinished() {
                //延时移除当前高亮
                ThreadUtils.postDelayed(cancelMinuteHighlightRunnable, 0);
            }

            @Override
            public void onPointHighlighted(KlinePoint klinePoint, @Nullable KlinePoint klinePoint2, @Nullable ArrayList<KlineMilestone> arrayList, int position, float y, float x) {
                // Only minute points are handled; any other point type leaves the label and
                // callback untouched.
                if (klinePoint instanceof MinutePoint) {
                    MinutePoint minuteKPoint = (MinutePoint) klinePoint;
                    //处理占位点curIndex=0 price = 0
                    float fillPrice = minuteKPoint.getPrice() != 0 && minuteKPoint.getVolume() != 0
                            ? (float) minuteKPoint.getAverage()
                            : position == 0 ? (QuoteUtils.isAfterSession(tradeStatus) || QuoteUtils.isBeforeSession(tradeStatus)
                            ? minuteKPoint.getMeta().value : getPreClose()) : getPreClose();
                    // fillPrice is the point's average when both its price and volume are
                    // non-zero. Otherwise, at position 0 during a pre- or after-hours session it
                    // uses the point's meta value; in every other case it uses the data set's
                    // previous close. For example, a zero-volume point at position 3 reports the
                    // previous close.
                    minuteCallback.onHighlight(minuteKPoint, fillPrice, position);
                    highlightCostAt(position);
                }
            }
        });
        // Stays empty when no stock detail is set, so the titles are built without a time.
        String timeText = "";
        if (stockDetail != null) {
            timeText = DateTimeUtils.formatTimeLabel(NumberUtils2.toDate(stockDetail.getTimestamp()), getCounterId());
        }
        // Both titles depend on tradeStatus as it stands now; they change only when setupChart
        // runs again.
        adapter.setLeftTitle(MarketConfig2.getInstance().getLeftTitle(tradeStatus, timeText));
        adapter.setRightTitle(MarketConfig2.getInstance().getRightTitle(tradeStatus, timeText));
    }

    /**
     * Stores the chart's full width, as a Float, in the chart's tag; updateChartLayout reads it
     * back. Example: at 1080 px and 3 px per dp, 1080 minus 63 gives 1017.
     */
    private void updateChartWidth() {
        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        mCandleChart.setTag((float) metrics.widthPixels - DensityCompat.dp2px(getContext(), widthDiff));
    }

    /**
     * Leaves the label untouched when the cost list is empty. It shows "--" when there is only one
     * minute point or the cost is NaN, and otherwise formats the cost with precision. curIndex
     * must be a valid index into the cost list.
     */
    private void setCostText(MinuteDataSet minuteDataSet, int curIndex) {
        ArrayList<Float> costLineList = minuteDataSet.getCostList();
        if (!CollectionUtils.isEmpty(costLineList)) {
            //只有一个数据点时显示--
            if (minuteDataSet.getMinuteData().size() == 1) {
                tvCost.setText(getContext().getString(R.string.market_ma_indicator, "--"));
                return;
            }
            Float floatCost = costLineList.get(curIndex);
            Format nf = NumberFormatUtils.getFormat(precision);

            if (floatCost.isNaN()) {
                tvCost.setText(getContext().getString(R.string.market_ma_indicator, "--"));
            } else {
                tvCost.setText(getContext().getString(R.string.market_ma_indicator, nf.format(floatCost)));
            }
        }
    }

    /**
     * Chart width is the tagged width minus the transaction list width, which is subtracted only
     * when the list is flagged visible and the sub-market is supported. Example: 1017 minus 300
     * gives 717.
     */
    private void updateChartLayout() {
        int transactionWidth = 0;
        transactionWidth = (shareViewModel.transactionVisible.getValue() ?
                Math.round(getResources().getDimension(R.dimen.transaction_width)) : 0);
        int extra = 0;
        extra += (stockDetail == null || !isSubMarketSupported()) ? 0 : transactionWidth;

        ConstraintLayout.LayoutParams chartParams = (ConstraintLayout.LayoutParams) mCandleChart.getLayoutParams();
        int candleChartWidth = (int) ((mCandleChart.getTag() != null ? (float) mCandleChart.getTag() : 0f)
                - extra);
        chartParams.width = candleChartWidth;
        mCandleChart.setLayoutParams(chartParams);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCandleChartLayout.getLayoutParams();
        layoutParams.width = candleChartWidth;
        mCandleChartLayout.setLayoutParams(layoutParams);
    }

    /**
     * The same position indexes both the session data and the cost list; placeholder points keep
     * the label's previous text.
     */
    private void highlightCostAt(float index) {
        int position = (int) index;
        if (this.minuteDataSet != null) {
            MinutePoint minutePoint = (MinutePoint) this.minuteDataSet.getSessionData(tradeSession).get(position);
            if (!minutePoint.isPlaceholder()) {
                setCostText(minuteDataSet, position);
            }
        }
    }

    /**
     * Only deletes the cached pre- and after-hours data for this counter; the data set on screen
     * stays as it is.
     */
    public void clearMinuteViewAndCache() {
        KLineCacheCenter.getInstance().deleteUsBACache(counterId);
    }

    public void destroryTransaction() {
        if (lvTransaction != null)
            lvTransaction.destrory();
    }

    @Override
    public String getCounterId() {
        return counterId;
    }

    /**
     * Shows the time as hours and minutes in the time zone of the counter's market.
     */
    @Override
    public String getDisplayTimeByMinuteEntry(MinutePoint klineEntry) {
        return DateTimeUtils.getTimeZoneFormatTime(klineEntry.getTimestamp(),
                QuoteUtils.getMarket(getCounterId()),
                "HH:mm",
                true);
    }

    /**
     * Whether quotes for this counter are delayed; every data request passes this flag on.
     */
    public boolean getLatency() {
        return CapitalFlowRestriction.getInstance().isDelayed(counterId, stockDetail);
    }

    @Override
    public float getMaxMinuteVolume() {
        return minuteDataSet.getMaxVolume();
    }

    @Override
    public List<List<entry.KlinePoint>> getMergeMinuteData() {
        return minuteDataSet.getMergedData(tradeSession);
    }

    @Override
    public List<entry.KlinePoint> getMinuteData() {
        return minuteDataSet.getMinuteData();
    }

    @Override
    public float getPreClose() {
        return minuteDataSet.getPreClose();
    }

    @Override
    public int getPrecision() {
        return precision;
    }

    /**
     * Returns three price labels (max, min, midpoint) and then three percent changes against the
     * preClose field. With preClose 10, max 11 and min 9, the labels read 11, 9 and 10, then +10%,
     * -10% and 0%. When max and min are both 0 there is no data, so all six labels are blank.
     */
    @Override
    public String[] getTimeLineYAxisLables() {
        PriceLabelFormatter priceFormatter = new PriceLabelFormatter(precision, preClose);
        PercentLabelFormatter percentFormatter = new PercentLabelFormatter();
        if (minuteDataSet.getMaxValue() == this.minuteDataSet.getMinValue() && minuteDataSet.getMaxValue() == 0) {
            return new String[]{"", "", "", "", "", ""};
        }
        return new String[]{
                priceFormatter.format(getTimelineMaxValue(), context),
                priceFormatter.format(getTimelineMinValue(), context),
                priceFormatter.format((getTimelineMaxValue() + getTimelineMinValue()) / 2.0f, context),
                percentFormatter.format((getTimelineMaxValue() - preClose) / preClose, context),
                percentFormatter.format((getTimelineMinValue() - preClose) / preClose, context),
                percentFormatter.format(((getTimelineMaxValue() + getTimelineMinValue()) / 2.0f - preClose) / preClose, context)
        };
    }

    @Override
    public String getTimeNameByMarket(String market) {
        return MarketConfig2.getInstance().getMarketTimeName(market);
    }

    @Override
    public float getTimelineMaxValue() {
        return this.minuteDataSet.getMaxValue();
    }

    @Override
    public float getTimelineMinValue() {
        return this.minuteDataSet.getMinValue();
    }

    @Override
    public int getTradeSession() {
        return this.tradeSession;
    }

    @Override
    public int getTradeStatus() {
        return tradeStatus;
    }

    /**
     * Runs in this order: store the state, register the watcher, set up the chart, set its width
     * and layout, choose the session, configure the transaction list, request data, then bind the
     * quote detail.
     */
    public void initData(String counterId, StockDetail stockDetail, int tradeStatus, MinuteCallback callback
            , int ssionType) {
        this.counterId = counterId;
        this.stockDetail = stockDetail;
        this.tradeStatus = tradeStatus;
        // This local variable hides the preClose field; it is only tested for emptiness and used
        // to count decimals.
        String preClose = stockDetail.getPrev_close();
        if (!StringUtils.isEmpty(preClose)) {
            priceText = QuoteUtils.getDisplayPrice(stockDetail.getTrade_status(),
                    stockDetail.getPretrade_close(),
                    stockDetail.getLast_done());

            // The field takes the display price chosen by QuoteUtils, not prev_close itself; when
            // prev_close is empty, the field, precision and priceText keep their earlier values.
            this.preClose = NumberUtils2.toFloat(priceText);
            this.precision = QuoteUtils.getDecimalCount(preClose);
        }

        this.minuteCallback = callback;
        // Registered before the request in refreshTimelineData, so that the result has a listener.
        KLineDataCenter.getInstance().registerIKlineDataWatcher(klineWatcher);
        setupChart();
        mCandleChart.setCounterId(counterId);
        updateChartWidth();
        updateChartLayout();
        // Session codes: 2 for pre-market, 3 for after-hours and 0 otherwise.
        if (QuoteUtils.isBeforeSession(tradeStatus)) {
            tradeSession = 2;
        } else {
            if (QuoteUtils.isAfterSession(tradeStatus)) {
                tradeSession = 3;
            } else {
                tradeSession = 0;
            }
        }
        lvTransaction.setCounterId(counterId,
                (LifecycleOwner) AppContextHolder.getLifecycleOwner(),
                ssionType,
                tradeSession);
        lvTransaction.setVisibility(isSubMarketSupported() ? VISIBLE : GONE);
        minuteType = "1";
        refreshTimelineData();
        KLineDataCenter.getInstance().bindQuoteDetail(counterId, false);
    }

    /**
     * Does not release the transaction list; destroryTransaction has to be called for that.
     */
    public void onDestroy() {
        KLineDataCenter.getInstance().unbindQuoteDetail(counterId);
        KLineDataCenter.getInstance().unregisterIKlineDataWatcher(klineWatcher);
    }

    public void refreshCostLine() {
        CostLineUtils.bindCostLine((ChartModule) mCandleChartLayout.getModule(ModuleType.BEFORE_AFTER_MINUTE), getCounterId());
    }

    /**
     * Passes false in the position where onWSUpdate passes true.
     */
    public void refreshTimelineData() {
        KLineDataCenter.getInstance().getUSBAMinute(counterId, preClose, tradeStatus, minuteType, false,
                getLatency());
    }

    public void setBaseSecurityInfoProvide(IBaseSecurityInfo provide) {
        lvTransaction.setiBaseSecurityInfoProvide(provide);
    }

    /**
     * Recomputes the chart width on every visibility change so that the transaction list width is
     * applied again.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateChartLayout();
    }

    class MinuteDataWatcher extends SimpleKlineDataWatcher {
        @Override
        public String getCounterId() {
            return LbUsBeforeAfterMinuteView.this.counterId;
        }

        @Override
        public void onMinuteInit(List<KlinePoint> pointList, String minuteType, int days, boolean isHK) {
            super.onMinuteInit(pointList, minuteType, days, isHK);
            // Data for another minute type is ignored before the throttle, so it does not reset
            // lastRefreshTime.
            if (!LbUsBeforeAfterMinuteView.this.minuteType.equalsIgnoreCase(minuteType)) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastRefreshTime < MIN_REFRESH_INTERVAL) {
                return;
            }
            lastRefreshTime = currentTime;
            // Unlike initData, this does not reset the session to 0 outside pre- or after-hours,
            // so the previous value stays.
            if (QuoteUtils.isBeforeSession(tradeStatus)) {
                tradeSession = 2;
            } else {
                if (QuoteUtils.isAfterSession(tradeStatus)) {
                    tradeSession = 3;
                }
            }
            // A copy is taken so the IO task never touches the caller's list; null becomes an
            // empty list.
            final List<KlinePoint> minuteList = pointList == null ? new ArrayList<>() : new ArrayList<>(pointList);
            ThreadUtils.IO_EXECUTOR.submit(() -> buildMinuteData(minuteList, minuteType));
        }

        private void buildMinuteData(List<KlinePoint> pointList, String minuteType) {
            // An empty result becomes a single placeholder point at priceText, marked with the
            // current session; having one point makes setCostText show "--".
            if (CollectionUtils.isEmpty(pointList)) {
                //添加假数据
                MinutePoint placeHolder = new MinutePoint(LbUsBeforeAfterMinuteView.this.precision,
                        NumberUtils2.toDouble(LbUsBeforeAfterMinuteView.this.priceText),
                        0, 0, 0, 0, 0, 0);
                placeHolder.setPlaceholder(true);
                placeHolder.setTradeSession(tradeSession);
                pointList.add(placeHolder);
            }
            final MinuteDataSet dataSet = new MinuteDataSet();
            dataSet.setData(pointList,
                    LbUsBeforeAfterMinuteView.this.preClose,
                    Float.NaN,
                    Float.NaN,
                    LbUsBeforeAfterMinuteView.this.counterId,
                    minuteType,
                    LbUsBeforeAfterMinuteView.this.tradeSession,
                    false);
            // The set is built on the IO thread and handed to the UI thread to be applied.
            ThreadUtils.runOnUiThread(() -> applyMinuteData(dataSet));
        }

        private void applyMinuteData(MinuteDataSet dataSet) {
            // The new set goes in before the label, the transaction list range and the redraw, so
            // each of them reads the new data.
            LbUsBeforeAfterMinuteView.this.minuteDataSet = dataSet;
            setCostText(minuteDataSet, minuteDataSet.getCostList().size() - 1);
            LbUsBeforeAfterMinuteView.this.lvTransaction.refreshChartMaxAndMinValue(new ChartRange.ValueLimits() {
                @Override
                public float getMin() {
                    return minuteDataSet.getMinValue();
                }

                @Override
                public float getMax() {
                    return minuteDataSet.getMaxValue();
                }
            });
            LbUsBeforeAfterMinuteView.this.mCandleChart.invalidate();
        }

        /**
         * Only trading statuses request fresh data, and they redraw only when the status has
         * changed; the new status is stored in every case, after the comparison.
         */
        @Override
        public void onWSUpdate(int tradeStatus) {
            if (QuoteUtils.isTrading(tradeStatus)) {
                if (LbUsBeforeAfterMinuteView.this.tradeStatus != tradeStatus) {
                    LbUsBeforeAfterMinuteView.this.mCandleChart.postInvalidate();
                }
                KLineDataCenter.getInstance().getUSBAMinute(counterId, preClose, tradeStatus, minuteType, true,
                        getLatency());
            }
            LbUsBeforeAfterMinuteView.this.tradeStatus = tradeStatus;
        }
    }

}

/*
 * Shows a stock's valuation chart with one tab per valuation type (types 1, 2, 3 and 5), plus
 * legend toggles, a min/max/average/median block, a rank line and tips. Control runs from loadData
 * to setData, which binds the time chooser and calls loadCurrentData. That either renders a cached
 * entry or calls requestValuation, and a successful response goes through renderUiData and
 * loadKlineData before refreshTabContent draws it. The two caches and noData are keyed by
 * valuation type, not by tab position, and every render reads the entry for the current tabType.
 * setData must run before any request, because it sets the counter id and lifecycle owner that the
 * requests use.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.LifecycleOwner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.melritec.android.libui.tabindicator.LBTabSegment;
import com.melritec.android.libui.widget.DataEmptyView;
import com.melritec.common.global.entity.ContainerTabBean;
import com.melritec.common.global.entity.StockKLine;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.dialog.BottomTipDialog;
import com.melritec.common.utils.track.TrackUtils;
import com.melritec.core.cache.ApiRequestHelper;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.DateUtils;
import com.melritec.core.uitls.ListUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi3;
import com.melritec.market.mvp.model.data.CombineChartDataCenter;
import com.melritec.market.mvp.model.entity.CombineChartResultCacheData;
import com.melritec.market.mvp.model.entity.PEListModel;
import com.melritec.market.mvp.model.entity.PValue;
import com.melritec.market.mvp.model.entity.ValuationV2Entry;
import com.melritec.market.mvp.ui.chart.ValuationIndexChart;
import com.melritec.market.mvp.ui.utils.ShareUrlBuilder;
import com.melritec.market.mvp.ui.widget.market.ChartTimeTracker;
import com.melritec.market.mvp.ui.widget.market.MarketChartTimeChooseView;
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.ValuationUtils;
import com.melritec.market.mvvm.utils.MarketUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import appcontext.AppContextHolder;
import callback.RequestCallback2;

/**
 * 股票详情
 * 估值指标
 *
 */
public class StockDetailValuationIndexView extends BaseStockDetailConstraintView {

    /**
     * Kept so initTitleBar can read the "more" title string from it.
     */
    private final Context context;
    @BindView(R2.id.dataEmptyView)
    DataEmptyView dataEmptyView;
    @BindView(R2.id.valuationIndexChart)
    ValuationIndexChart valuationIndexChart;
    @BindView(R2.id.iv_broke)
    View ivBroke;
    @BindView(R2.id.llPrice)
    LinearLayout llPrice;
    @BindView(R2.id.iv_stock)
    View ivStock;
    @BindView(R2.id.llMedian)
    LinearLayout llMedian;
    @BindView(R2.id.iv_median)
    View ivMedian;
    @BindView(R2.id.llRange)
    LinearLayout llRange;
    @BindView(R2.id.iv_range)
    View ivRange;
    @BindView(R2.id.tvRange)
    TextView tvRange;
    @BindView(R2.id.tvMedian)
    TextView tvMedian;
    @BindView(R2.id.tvBrokeName)
    TextView tvBrokeName;
    @BindView(R2.id.tvStockPrice)
    TextView tvStockPrice;

    @BindView(R2.id.llValues)
    StockDetailValuationIndexValuesView llValues;
    @BindView(R2.id.llTips)
    LinearLayout llTips;
    @BindView(R2.id.tvTipWarning)
    TextView tvTipWarning;
    @BindView(R2.id.llIndustryMedian)
    LinearLayout llIndustryMedian;
    @BindView(R2.id.ivIndustryMedian)
    View ivIndustryMedian;
    @BindView(R2.id.tvRankDesc)
    TextView tvRankDesc;

    @BindView(R2.id.titleBarView)
    CommonStockTitleBarView titleBarView;
    @BindView(R2.id.segmentTab)
    LBTabSegment segmentTab;
    @BindView(R2.id.chartTimeChooseView)
    MarketChartTimeChooseView chartTimeChooseView;

    @BindView(R2.id.groupLegend)
    FlexboxLayout groupLegend;

    /**
     * The list order sets the tab positions. Positions 0 to 3 map to types 1, 2, 3 and 5, so
     * position + 1 equals the type only for the first three.
     */
    protected List<TabItem> tabs = TabItem.defaultTabs();

    /**
     * Kline lists keyed by valuation type. setChartShowOrHide and updateEmptyState test whether
     * any type has one, not just the current type.
     */
    private Map<Integer, List<StockKLine>> klineCache = new HashMap<>();
    /**
     * Valuation responses keyed by the type that was current when the request was sent. A new time
     * range clears this map but leaves klineCache as it is.
     */
    private Map<Integer, ValuationV2Entry> entryCache = new HashMap<>();

    /**
     * Starts at 1, matching tab position 0, so the first load fetches the first tab without a tab
     * change.
     */
    private int tabType = 1;
    private String counterId;
    private LifecycleOwner lifecycleOwner2;

    private String pendingTitle;
    /**
     * Recomputed by updateEmptyState. It blocks rank navigation and hides the title bar's "more"
     * entry while true.
     */
    private boolean noData;
    /**
     * Receives each request's date range before the request is sent, whether it came from the
     * tracker or the time chooser.
     */
    private TimeChooseListener timeChooseListener;

    public StockDetailValuationIndexView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating into this view must come before binding, because ButterKnife looks up the
        // bound fields among the inflated children, and initView uses them straight away.
        LayoutInflater.from(context).inflate(R.layout.market_view_valuation_index, this, true);
        ButterKnife.bind(this, this);

        initView();
    }

    /**
     * 初始化contentView
     */
    public void initView() {
        MarketUtils.INSTANCE.initEmptyView(dataEmptyView);
        final int padding16 = DensityUtils.dp(16.0f);
        final int padding20 = DensityUtils.dp(20.0f);
        MarketUtils.INSTANCE.setPadding(this, padding16, padding16, padding16, padding20);
        // The chart reports its no-data flag here, and onNoDataChanged turns it into chart,
        // empty-view and share-icon visibility.
        valuationIndexChart.setNoDataListener(this::onNoDataChanged);
        // The tab labels come from tabs in the same order, so a segment position can be mapped
        // back to a TabItem by index.
        segmentTab.setTabs(Arrays.asList(TabItem.toLabelArray(tabs)));
        segmentTab.setOnTabChangeListener(this::changeTab);
        Drawable darwableBroke = getResources().getDrawable(R.mipmap.icon_blue_oval);
        DrawableCompat.setTint(darwableBroke, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.brand_100));
        ivBroke.setBackground(darwableBroke);

        // 股价布局
        Drawable darwableStock = getResources().getDrawable(R.mipmap.icon_blue_oval);
        DrawableCompat.setTint(darwableStock, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.color_tip_25));
        ivStock.setBackground(darwableStock);

        // The price line legend starts selected at full opacity. onPriceClick toggles it from this
        // state.
        llPrice.setSelected(true);
        tvStockPrice.setAlpha(1.0f);
        ivStock.setAlpha(1.0f);
        llPrice.setOnClickListener(this::onPriceClick);

        // 行业中值
        Drawable drawerIndustryThree = getResources().getDrawable(R.mipmap.icon_blue_oval1);
        DrawableCompat.setTint(drawerIndustryThree, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.color_peach_pink_100));
        ivIndustryMedian.setBackground(drawerIndustryThree);

        // The industry median legend starts unselected at 0.4 alpha. refreshTabContent also
        // disables clicking on it when the current entry has no industry points.
        llIndustryMedian.setSelected(false);
        setViewSelectedAlpha(llIndustryMedian, llIndustryMedian.isSelected());
        llIndustryMedian.setOnClickListener(this::onIndustryClick);
        setupLegendViews();

        initTitleBar();
    }

    /**
     * Returns the last value computed by updateEmptyState. It is false until that method first
     * runs.
     */
    public boolean isEmpty() {
        return noData;
    }

    /**
     * The reasonable-range legend starts selected and the median legend unselected. Their click
     * handlers toggle from these starting states.
     */
    private void setupLegendViews() {
        Drawable darwableRange = skin.support.content.res.SkinCompatResources.getDrawable(getContext(), R.mipmap.icon_blue_oval1);
        DrawableCompat.setTint(darwableRange, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.brand_20));
        ivRange.setBackground(darwableRange);

        llRange.setSelected(true);
        setViewSelectedAlpha(llRange, true);
        llRange.setOnClickListener(this::onRangeClick);

        Drawable darwableMeida = skin.support.content.res.SkinCompatResources.getDrawable(getContext(), R.mipmap.icon_pe_avg);
        int color = skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.text_color_3);
        DrawableCompat.setTint(darwableMeida, color);
        ivMedian.setBackground(darwableMeida);
        setViewSelectedAlpha(llMedian, false);
        llMedian.setOnClickListener(this::onMedianClick);
        notifyVisibleModelView();
    }
    @Override
    public List<View> getShareHideViews() {
        // Returns null when the title bar was not bound, so callers get no views to hide.
        if (null == titleBarView) {
            return null;
        } else {
            return titleBarView.getNeedHideBtnViews();
        }
    }
    @Override
    public void setSensorModeName() {
        mSensorModeName = "估值分析";
    }
    @Override
    public void loadData(String from) {
        initBg();
        if (stockDetail == null) {
            return;
        }
        setData(stockDetail.getCounter_id(), getLifecycleOwner());
    }

    protected void initBg() {
        MarketUtils.INSTANCE.applyModuleSkin(this);
    }

    /**
     * Stores the counter and lifecycle owner that later requests depend on. It then rebinds the
     * time chooser and loads the current tab. Calling it again with another counter starts a fresh
     * load for that counter.
     */
    public void setData(String counterId, LifecycleOwner lifecycleOwner2) {
        this.counterId = counterId;
        this.lifecycleOwner2 = lifecycleOwner2;
        initTimeChooser();
        loadCurrentData();
    }

    private void initTimeChooser() {
        chartTimeChooseView.bindCounterId(counterId);
        chartTimeChooseView.setItemChooseListener(this::onTimeRangeChanged);
        ChartTimeTracker timeTracker = new ChartTimeTracker(counterId);
        // Restores the chooser's selection from the tracker for this counter, so the chooser
        // matches the range that loadCurrentData will request.
        chartTimeChooseView.updateSelected(timeTracker.getSelectedRange());
    }

    /**
     * Each legend handler flips the selection, passes the new flag to the chart and invalidates it
     * so it redraws. It then sets the alpha and reports the click to analytics.
     */
    @SensorsDataInstrumented
    private void onRangeClick(View v) {
        llRange.setSelected(!llRange.isSelected());
        valuationIndexChart.setDrawPercentileReasonableRange(llRange.isSelected());
        valuationIndexChart.invalidate();
        setViewSelectedAlpha(llRange, llRange.isSelected());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onMedianClick(View v) {
        llMedian.setSelected(!llMedian.isSelected());
        valuationIndexChart.setDrawPercentileMedian(llMedian.isSelected());
        valuationIndexChart.invalidate();
        setViewSelectedAlpha(llMedian, llMedian.isSelected());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 设置选中状态，未选中时半透明
     */
    private void setViewSelectedAlpha(View view, boolean selected) {
        view.setSelected(selected);
        // Unselected legends are drawn at 0.4 alpha instead of being hidden, so they stay visible
        // and can be tapped again.
        if (selected) {
            view.setAlpha(1.0f);
        } else {
            view.setAlpha(0.4f);
        }
    }

    /**
     * The order matters: initType must update tabType before loadCurrentData reads the caches. For
     * example, position 3 gives tabType 5 through the tabs list.
     */
    public void changeTab(int position) {
        segmentTab.setCurrentItem(position);
        LbTrackerManager.track("80000", 30, ValuationUtils.toTrackName(position + 1));
        TrackUtils.trackEvent("overview-valuation", getTabName(position), getCounterId());
        initType(position);
        loadCurrentData();
    }

    public void initType(int position) {
        // An out-of-range position leaves tabType unchanged, so the previous type is reloaded.
        if (position >= 0 && position < tabs.size()) {
            tabType = TabItem.typeOf(tabs.get(position));
        }
    }

    /**
     * A cached entry is drawn at once. The network is skipped only when that entry's list for the
     * current type is non-empty. A missing entry, or a cached entry with an empty list, is fetched
     * again using the tracker's date range.
     */
    private void loadCurrentData() {
        ValuationV2Entry entry = entryCache.get(tabType);
        if (entry != null) {
            refreshTabContent(true);
            // && binds tighter than ||, so each line checks one type against its own list. A type
            // other than 1, 2, 3 or 5 never returns early.
            if (1 == tabType && !CollectionUtils.isEmpty(entry.getPe_list())
                    || 2 == tabType && !CollectionUtils.isEmpty(entry.getPb_list())
                    || 3 == tabType && !CollectionUtils.isEmpty(entry.getPs_list())
                    || 5 == tabType && !CollectionUtils.isEmpty(entry.getDvd_yld_list())) {
                return;
            }
        }
        ChartTimeTracker timeTracker = new ChartTimeTracker(counterId);
        Pair<String, String> range = timeTracker.getDateRange();
        requestValuation(range.getFirst(), range.getSecond());
    }

    private void requestValuation(String startTime, String endTime) {
        if (timeChooseListener != null) {
            timeChooseListener.onTimeSelected(startTime, endTime);
        }
        // The type is captured when the request is sent, so a response that arrives after a tab
        // switch is still stored under the tab that asked for it.
        final int type = tabType;
        ApiRequestHelper.request(
                MarketApi3.INSTANCE.getValuation(counterId, ValuationUtils.toApiType(type), startTime, endTime, counterId)
                        .bindLifecycle(lifecycleOwner2),
                new RequestCallback2<ValuationV2Entry>() {
                    @Override
                    public void onReqSuccess(boolean successful, ValuationV2Entry responseData) {
                        renderUiData(type, responseData);
                    }

                    @Override
                    public void onReqFailed(int errorCode, String msg) {
                        // A failure hides the chart and rank line only when no type has a cached
                        // entry, so content already shown for another type stays on screen.
                        if (entryCache.isEmpty()) {
                            setChartShowOrHide(false);
                            setLTitleGone(View.GONE);
                        }
                    }
                });
    }

    /**
     * The entry is cached before the kline request, because that request reads its start time from
     * the cached entry. The refresh then draws the entry with whatever klines are already cached,
     * and a null response hides the chart and rank line.
     */
    protected void renderUiData(int type, ValuationV2Entry responseData) {
        if (responseData != null) {
            entryCache.put(type, responseData);
            loadKlineData(responseData.getKline_type(), type);
            refreshTabContent(true);
        } else {
            setChartShowOrHide(false);
            setLTitleGone(View.GONE);
        }
        updateEmptyState();
    }

    /**
     * Does nothing without a counter id. When a result arrives it is stored under the requesting
     * type and the current tab is redrawn. An empty result hides the chart.
     */
    private void loadKlineData(String klineType, final int type) {
        if (TextUtils.isEmpty(counterId)) {
            return;
        }
        // The kline request starts at the timestamp of the first point in the requested type's list.
        // It is null when that list is missing or empty.
        final String startTime = getStartTime(type);
        CombineChartDataCenter.getInstance().getYearsCashMonthData(counterId, klineType, startTime, new CombineChartDataCenter.ICombineChartData() {
            @Override
            public void onResult(CombineChartResultCacheData cacheData) {
                // Copied into a new ArrayList so klineCache holds its own list rather than the
                // result object's list.
                List<StockKLine> list = new ArrayList<>(cacheData.getmList());
                klineCache.put(type, list);
                refreshTabContent(true);
            }

            @Override
            public void onEmpty() {
                setChartShowOrHide(false);
            }
        });
    }

    /**
     * Every call shown here passes true, so the indicator title is always reset. A missing kline
     * list becomes an empty list, so the chart never receives null.
     */
    private void refreshTabContent(boolean isAddData) {
        ValuationV2Entry entry = entryCache.get(tabType);
        List<StockKLine> klines = klineCache.get(tabType);
        if (klines == null) {
            klines = new ArrayList<>();
        }

        //没有行业中值点则不显示
        if (ListUtils.isEmpty(ValuationUtils.getIndustryList(entry, tabType))) {
            llIndustryMedian.setClickable(false);
            valuationIndexChart.setDrawIndustryMedian(false);
            valuationIndexChart.invalidate();
            setViewSelectedAlpha(llIndustryMedian, false);
        } else {
            llIndustryMedian.setClickable(true);
        }
        // The tab name comes from index tabType - 1. Type 1 gives "pe", and type 5 gives index 4,
        // which is past the four tabs, so the name is "".
        valuationIndexChart.setData(klines, entry, tabType, getCounterId(), getTabName(tabType - 1));
        // hasData needs an entry and a non-empty list for the current type. Each argument below
        // becomes null when there is no entry, so updateIndicator still runs and hides the rank
        // line.
        boolean hasData = entry != null;

        switch (tabType) {
            case 1:
                hasData = hasData && !CollectionUtils.isEmpty(entry.getPe_list());
                updateIndicator(isAddData, AppContextHolder.get().getString(R.string.market_stock_pe_ratio),
                        entry == null ? null : entry.getCur_pe(),
                        entry == null ? null : entry.getPe_rank(),
                        entry == null ? null : entry.getRank_total(),
                        entry == null ? null : entry.getPe_tips(),
                        hasData);
                break;
            case 2:
                hasData = hasData && !CollectionUtils.isEmpty(entry.getPb_list());
                updateIndicator(isAddData, AppContextHolder.get().getString(R.string.market_stock_pb),
                        entry == null ? null : entry.getCur_pb(),
                        entry == null ? null : entry.getPb_rank(),
                        entry == null ? null : entry.getRank_total(),
                        entry == null ? null : entry.getPb_tips(),
                        hasData);
                break;
            case 3:
                hasData = hasData && !CollectionUtils.isEmpty(entry.getPs_list());
                updateIndicator(isAddData, AppContextHolder.get().getString(R.string.market_stock_ps),
                        entry == null ? null : entry.getCur_ps(),
                        entry == null ? null : entry.getPs_rank(),
                        entry == null ? null : entry.getRank_total(),
                        entry == null ? null : entry.getPs_tips(),
                        hasData);
                break;
            // Only the dividend type formats the current value through ValuationUtils. The other
            // types pass the raw string.
            case 5:
                hasData = hasData && !CollectionUtils.isEmpty(entry.getDvd_yld_list());
                updateIndicator(isAddData, AppContextHolder.get().getString(R.string.market_stock_dvd_yld),
                        entry == null ? null : ValuationUtils.formatValue(entry.getCur_dvd_yld()),
                        entry == null ? null : entry.getDvd_yld_rank(),
                        entry == null ? null : entry.getRank_total(),
                        entry == null ? null : entry.getDvd_yld_tips(),
                        hasData);
                break;
            default:
                break;
        }
    }

    /**
     * checkViewShowOrHide runs last so it can hide the values, tips and warning that the earlier
     * steps may have made visible when the chart is gone.
     */
    private void updateIndicator(boolean isAddData, String title, String cur_data, String rank, String totalRank, String tips, boolean hasData) {
        if (isAddData) {
            tvBrokeName.setText(title);
        }
        if (hasData) {
            setLTitle(cur_data, rank, totalRank, tabType);
        } else {
            setLTitleGone(View.GONE);
        }

        setValuationValues(tabType);
        ValuationTipHelper.INSTANCE.showTips(llTips, tips);
        ValuationTipHelper.INSTANCE.showWarning(tvTipWarning, tabType);
        checkViewShowOrHide();
    }

    private String getTabName(int index) {
        // Returns "" for any index outside the tabs list.
        if (index >= 0 && index < tabs.size()) {
            return TabItem.keyOf(tabs.get(index));
        }
        return "";
    }

    /**
     * Only types 1, 2, 3 and 5 are read from the cache. Any other type gives null.
     */
    private String getStartTime(int type) {
        ValuationV2Entry entry = entryCache.get(type);
        String startTime = null;
        switch (type) {
            case 1:
                if (entry != null && !ListUtils.isEmpty(entry.getPe_list())) {
                    startTime = entry.getPe_list().get(0).getTimestamp();
                }
                break;
            case 2:
                if (entry != null && !ListUtils.isEmpty(entry.getPb_list())) {
                    startTime = entry.getPb_list().get(0).getTimestamp();
                }
                break;

            case 3:
                if (entry != null && !ListUtils.isEmpty(entry.getPs_list())) {
                    startTime = entry.getPs_list().get(0).getTimestamp();
                }
                break;
            case 5:
                if (entry != null && !ListUtils.isEmpty(entry.getDvd_yld_list())) {
                    startTime = entry.getDvd_yld_list().get(0).getTimestamp();
                }
                break;
            default:
                break;
        }
        return startTime;
    }

    public static String getShowValue(String str) {
        // Shows "-" for null, empty, or the text "null" in any letter case. For example, "NULL"
        // gives "-" and "12.3" is returned unchanged.
        if (TextUtils.isEmpty(str) || str.equalsIgnoreCase("null")) {
            return "-";
        } else {
            return str;
        }
    }

    /**
     * Shows the rank line, or hides it when rank is empty. For example, rank "5" with total "120"
     * gives the label followed by "5/120", and a null total gives "5/-".
     */
    protected void setLTitle(String cur_data, String rank, String totalRank, int length) {
        setLTitleGone(View.VISIBLE);
        if (TextUtils.isEmpty(rank)) {
            tvRankDesc.setVisibility(View.GONE);
        } else {
            tvRankDesc.setVisibility(View.VISIBLE);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getResources().getString(R.string.market_stock_now_company_s));
            stringBuilder.append(" ");
            String data = String.format("%s/%s", getShowValue(rank), TextUtils.isEmpty(rank) ? "-" : getShowValue(totalRank));
            SpannableString area = new SpannableString(data);
            ForegroundColorSpan dataColorSpan = new ForegroundColorSpan(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.text_color_1));
            // The colour span covers only the appended numbers, so the label before them keeps the
            // view's own text colour.
            area.setSpan(dataColorSpan, 0, area.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(area);
            tvRankDesc.setText(stringBuilder);
            // The length argument carries tabType, and onRankClick opens the tab index whose type
            // matches it, so type 1 opens index 0.
            tvRankDesc.setOnClickListener(v -> onRankClick(length, v));
        }
    }

    @SensorsDataInstrumented
    private void onRankClick(int length, View v) {
        // When there is no data, the click is still reported to analytics but does not navigate.
        if (noData) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        goDetailRank(indexOfType(length), "rank");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Finds the tab whose type matches. Type 5 is found at index 3. A type with no tab falls back
     * to type - 1, so type 4 would give 3.
     */
    private int indexOfType(int type) {
        for (int i = 0; i < tabs.size(); i++) {
            if (TabItem.typeOf(tabs.get(i)) == type) {
                return i;
            }
        }
        return type - 1;
    }

    protected void setLTitleGone(int visibility) {
        // Despite its name, this sets any visibility: setLTitle passes VISIBLE through it.
        tvRankDesc.setVisibility(visibility);
    }

    private void setValuationValues(int type) {
        ValuationV2Entry entry = entryCache.get(type);
        // Without a cached entry the values block is hidden.
        if (entry == null) {
            llValues.setVisibility(View.GONE);
            return;
        }
        llValues.setVisibility(View.VISIBLE);
        PValue pValue;
        switch (type) {
            case 1:
                pValue = entry.getPe_value();
                if (pValue != null) {
                    llValues.setData(pValue.getMax(), pValue.getMin(), entry.getAvg_pe(), pValue.getMedian());
                }
                break;
            case 2:
                pValue = entry.getPb_value();
                if (pValue != null) {
                    llValues.setData(pValue.getMax(), pValue.getMin(), entry.getAvg_pb(), pValue.getMedian());
                }
                break;
            case 3:
                pValue = entry.getPs_value();
                if (pValue != null) {
                    llValues.setData(pValue.getMax(), pValue.getMin(), entry.getAvg_ps(), pValue.getMedian());
                }
                break;
            // The dividend values are each formatted and given a "%" suffix. The other types show
            // the raw max, min, average and median strings.
            case 5:
                pValue = entry.getDvd_yld_value();
                if (pValue != null) {
                    llValues.setData(ValuationUtils.formatValue(pValue.getMax()) + "%",
                            ValuationUtils.formatValue(pValue.getMin()) + "%",
                            ValuationUtils.formatValue(entry.getAvg_dvd_yld()) + "%",
                            ValuationUtils.formatValue(pValue.getMedian()) + "%");
                }
                break;
            default:
                break;
        }
    }

    protected void checkViewShowOrHide() {
        // The share icon follows the chart's visibility. When the chart is GONE, the values, tips
        // and warning are hidden with it.
        setDataVisible(valuationIndexChart.getVisibility());

        if (valuationIndexChart.getVisibility() == View.GONE) {
            llValues.setVisibility(View.GONE);
            llTips.setVisibility(View.GONE);
            tvTipWarning.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the last PE point as a float, or 0 when the list is empty. It requires an entry
     * cached under type 1.
     */
    protected float getPe() {
        List<PEListModel> pe_list = entryCache.get(1).getPe_list();
        if (pe_list.size() > 0) {
            PEListModel model = pe_list.get(pe_list.size() - 1);
            if (model != null) {
                return NumberUtils2.toFloat(model.getPe());
            }
        }
        return 0;
    }

    /**
     * Share builds a stock detail URL from the current stockDetail, "more" opens the valuation tab
     * at index 0, and tips opens a bottom dialog whose body is the disclaimer label and a colon
     * followed by the tips text.
     */
    protected void initTitleBar() {
        titleBarView.init(getContext().getString(R.string.medium_valuation_index), true, true, true, new CommonStockTitleBarView.TitleBarClickListener() {

            @Override
            public void onShareClick() {
                TrackUtils.trackEvent("overview-valuation", "share", getCounterId());
                shareCard(ShareUrlBuilder.INSTANCE.buildUrl(
                        "/stock/detail",
                        stockDetail.getCounter_id(),
                        "overview"
                ), R.string.medium_valuation_index);
            }

            @Override
            public void onMoreClick() {
                TrackUtils.trackEvent("overview-valuation", "more", getCounterId());
                routeToTab(0, null);
            }

            @Override
            public void onTipsClick() {
                String disclaimerStr = getContext().getString(R.string.common_disclaimer) + ":\n";
                new BottomTipDialog()
                        .setTitleText(getContext().getString(R.string.medium_valuation_index))
                        .setSubTitle(getContext().getString(R.string.market_stock_valuation_index_tantile_tips))
                        .setContentText(disclaimerStr + getResources().getString(R.string.market_stock_valuation_index_tips))
                        .show(getContext());
            }
        });
        titleBarView.setMore(true, 0,
                context.getString(R.string.stock_detail_more_title_valuation));
    }

    /**
     * Opens the valuation tab at tabIndex. It differs from goDetailRank only in the second
     * ContainerTabBean argument, 0 here and 1 there, and neither does anything without
     * stockDetail.
     */
    private void routeToTab(int tabIndex, String section) {
        if (stockDetail != null) {
            List<ContainerTabBean> tabBeans = MarketUtils.INSTANCE.buildTabList(this,
                    new ContainerTabBean(
                            "tab_valuation",
                            0,
                            null,
                            tabIndex,
                            ""));
            ServiceRouter.INSTANCE.openTab(tabBeans, "tab_valuation", stockDetail).start();
        }
    }

    /**
     * Called from the rank line with the tab index that matches the current type.
     */
    protected void goDetailRank(int tabIndex, String section) {
        if (stockDetail != null) {
            List<ContainerTabBean> tabBeans = MarketUtils.INSTANCE.buildTabList(this,
                    new ContainerTabBean(
                            "tab_valuation",
                            1,
                            null,
                            tabIndex,
                            ""));
            ServiceRouter.INSTANCE.openTab(tabBeans, "tab_valuation", stockDetail).start();
        }
    }

    public void setTimeChooseListener(TimeChooseListener listener) {
        this.timeChooseListener = listener;
    }
    /**
     * Only VISIBLE shows the share icon. GONE or INVISIBLE hide it.
     */
    private void setDataVisible(int visibility) {
        titleBarView.showShareIcon(visibility == View.VISIBLE);
    }

    public interface TimeChooseListener {
        void onTimeSelected(String startTime, String endTime);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        initBg();
        refreshTabContent(true);
    }

    private void setChartShowOrHide(boolean show) {
        // The chart shows only when show is true and at least one type has klines. The empty view
        // is its opposite, so show true with no cached klines still gives the empty view.
        valuationIndexChart.setVisibility(!klineCache.isEmpty() && show ? VISIBLE : GONE);
        dataEmptyView.setVisibility(valuationIndexChart.getVisibility() == View.VISIBLE ? GONE : VISIBLE);

        updateEmptyState();
        checkViewShowOrHide();
    }

    /**
     * Example: one cached entry with a non-empty PE list and at least one cached kline list gives
     * noData false, and the "more" entry is shown.
     */
    protected void updateEmptyState() {
        // 有任一指标列表非空即视为有数据；否则沿用上一次的状态
        for (ValuationV2Entry valuationV2Entry : entryCache.values()) {
            boolean listEmpty = CollectionUtils.isEmpty(valuationV2Entry.getPb_list()) &&
                    CollectionUtils.isEmpty(valuationV2Entry.getPe_list()) &&
                    CollectionUtils.isEmpty(valuationV2Entry.getPs_list()) &&
                    CollectionUtils.isEmpty(valuationV2Entry.getDvd_yld_list());
            if (!listEmpty) {
                noData = false;
                break;
            }
        }
        // Having no cached klines forces noData to true, whatever the entries contain.
        noData = klineCache.isEmpty() || noData;
        titleBarView.setMore(!noData);
    }

    /**
     * Unlike the other legends, the alpha goes on the text and the dot rather than on the
     * container.
     */
    @SensorsDataInstrumented
    private void onPriceClick(View v) {
        llPrice.setSelected(!llPrice.isSelected());
        valuationIndexChart.setDrawPriceLine(llPrice.isSelected());
        valuationIndexChart.invalidate();
        if (llPrice.isSelected()) {
            tvStockPrice.setAlpha(1.0f);
            ivStock.setAlpha(1.0f);
        } else {
            tvStockPrice.setAlpha(0.4f);
            ivStock.setAlpha(0.4f);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onIndustryClick(View v) {
        llIndustryMedian.setSelected(!llIndustryMedian.isSelected());
        valuationIndexChart.setDrawIndustryMedian(llIndustryMedian.isSelected());
        valuationIndexChart.invalidate();
        setViewSelectedAlpha(llIndustryMedian, llIndustryMedian.isSelected());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onTimeRangeChanged(Calendar startTKey, Calendar endTKey) {
        // Both bounds are formatted and then stripped of dots before they are sent as request
        // dates.
        String startTime = DateUtils.formatDate(startTKey.getTime()).replace(".", "");
        String endTime = DateUtils.formatDate(endTKey.getTime()).replace(".", "");

        // Clearing the entries stops loadCurrentData from reusing entries fetched for the old
        // range.
        entryCache.clear();
        requestValuation(startTime, endTime);
    }

    /**
     * The chart's flag is passed as the show argument to setChartShowOrHide and also sets the
     * share icon.
     */
    private void onNoDataChanged(boolean noData) {
        setChartShowOrHide(noData);
        setDataVisible(noData ? VISIBLE : View.GONE);
    }

    /**
     * 标签类
     */
    static class TabItem {
        private String label;
        private String key;
        private int type;

        TabItem(String label, String key, int valuationType) {
            this.label = label;
            this.key = key;
            this.type = valuationType;
        }

        static String keyOf(TabItem item) {
            return item.key;
        }

        static int typeOf(TabItem item) {
            return item.type;
        }

        /**
         * The order is PE, PB, PS, then dividend yield. No tab has type 4, and the dividend tab's
         * key is empty.
         */
        static List<TabItem> defaultTabs() {
            final List<TabItem> results = new ArrayList<>();
            results.add(new TabItem(AppContextHolder.get().getString(R.string.market_stock_pe_ratio), "pe", 1));
            results.add(new TabItem(AppContextHolder.get().getString(R.string.market_stock_pb), "pb", 2));
            results.add(new TabItem(AppContextHolder.get().getString(R.string.market_stock_ps), "ps", 3));
            results.add(new TabItem(AppContextHolder.get().getString(R.string.market_stock_dvd_yld), "", 5));
            return results;
        }

        /**
         * The result has the same order as the list, so a label's index is its tab position.
         */
        static String[] toLabelArray(@NonNull List<TabItem> tabs) {
            String[] result = new String[tabs.size()];
            for (int i = 0; i < tabs.size(); i++) {
                TabItem item = tabs.get(i);
                result[i] = item.label;
            }
            return result;
        }

        public int getType() {
            return type;
        }
    }

}

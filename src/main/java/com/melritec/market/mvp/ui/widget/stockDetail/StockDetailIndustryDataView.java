/*
 * Shows an industry-data card on a stock detail screen: how many stocks share the stock's
 * industry, plus three sub-views (yearly trend, rank distribution, top companies) that all follow
 * one selected metric tab. loadData first reads the hide flags from configJson, then, if the
 * detail interface is set, pushes the counter id into the sub-views through setId and requests the
 * industry stock count. A tab change stores the new index and calls setId again with the
 * remembered counter id, so every sub-view that is not hidden reloads for the new metric. Because
 * setId skips hidden sub-views, applyVisibilityConfig has to run before it. Tab indexes 0 to 3
 * stand for market value, total assets, operating revenue and net profit in every helper switch.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.android.libui.tabindicator.LBTabSegment;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.utils.track.TrackUtils;
import com.melritec.core.multilingual.LanguageUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi3;
import com.melritec.market.mvp.ui.activity.StockIndustryRankActivity;
import com.melritec.market.mvp.ui.widget.market.IndustryMarketValueView;
import com.melritec.market.mvp.ui.widget.market.IndustryRankDataView;
import com.melritec.market.mvp.ui.widget.market.IndustryYearDataTrendView;
import com.melritec.market.mvvm.entity.IndustryDetailData;
import com.melritec.market.mvvm.utils.MarketUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.Arrays;

import skin.support.widget.h_2;

import appcontext.AppContextHolder;
import network.RequestCallback;

public class StockDetailIndustryDataView extends BaseStockDetailView implements h_2 {

    /**
     * The order of these titles fixes what each tab index means, so it must stay in step with the
     * switches in indicatorKey, industryTop5Title, getChartName and getCurrentLabel. The strings
     * are resolved once, when the view is built, from the application context.
     */
    private final String[] tabTitles = new String[]{
            AppContextHolder.getContext().getString(R.string.market_market_value_short),
            AppContextHolder.getContext().getString(R.string.market_total_asset_curreny),
            AppContextHolder.getContext().getString(R.string.market_industry_data_revenue),
            AppContextHolder.getContext().getString(R.string.market_income_curreny),
    };

    /**
     * Metric keys handed to IndustryMarketValueView. indicatorKey picks one of them by tab index.
     */
    public static final String MARKET_VALUE = "market_value";
    public static final String TOTAL_ASSETS = "total_assets";
    public static final String OPERATING_REVENUE = "operating_revenue";
    public static final String NET_PROFIT = "net_profit";

    @BindView(R2.id.tv_industry_stock_num)
    TextView tvIndustryStockNum;
    @BindView(R2.id.common_stock_title_bar)
    CommonStockTitleBarView titleBarView;
    @BindView(R2.id.fl_rank)
    View flRank;
    @BindView(R2.id.segment_tab)
    LBTabSegment segmentTab;
    @BindView(R2.id.industry_rank_view)
    IndustryRankDataView industryRankView;
    @BindView(R2.id.industry_year_data_trend_view)
    IndustryYearDataTrendView industryYearDataTrendView;
    @BindView(R2.id.industry_market_value_view)
    IndustryMarketValueView industryMarketValueView;

    /**
     * Selected tab index. It starts at 0 to match segmentTab.setCurrentItem(0) in initView.
     */
    private int currentTab = 0;
    /**
     * Remembered by setId so that onTabChanged can reload the sub-views. It stays null until setId
     * first runs.
     */
    private String counterId;
    /**
     * All three flags default to false, so when configJson is null every sub-view is loaded.
     */
    private boolean hideHistoryTrend, hideDistribution, hideTopCompany;

    public StockDetailIndustryDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The layout is inflated into this view before ButterKnife.bind, so that the @BindView
        // fields can find their children.
        LayoutInflater.from(getContext()).inflate(R.layout.market_view_industry_data, this, true);
        setOrientation(LinearLayout.VERTICAL);
        ButterKnife.bind(this, this);

        segmentTab.setTabs(Arrays.asList(tabTitles));
        setPadding(0, DensityUtils.dp2px(20.0F), 0, DensityUtils.dp2px(20.0F));
        segmentTab.setCurrentItem(0);
        // The listener is registered after item 0 is selected. Together with the early return in
        // onTabChanged, this keeps the initial selection from reloading anything.
        segmentTab.setOnTabChangeListener(this::onTabChanged);

        // The tips callback does nothing. Share calls shareCard and tracks the remembered
        // counterId; String.valueOf turns null into "null". More opens the industry rank screen
        // using the counter id and stock name from the providers.
        final CommonStockTitleBarView.TitleBarClickListener titleBarClickListener = new CommonStockTitleBarView.TitleBarClickListener() {
            @Override
            public void onTipsClick() {

            }

            @Override
            public void onShareClick() {
                shareCard();
                TrackUtils.trackEvent("recent-live", "share", String.valueOf(counterId));
            }

            @Override
            public void onMoreClick() {
                LbTrackerManager.trackClick("80000", 111);
                StockIndustryRankActivity.Companion.start(getContext(), iStockDetailInterface.getCounterId(), iBaseSecurityInfoProvide.getStockName(), "");
            }
        };
        titleBarView.init(getContext().getString(R.string.market_rank_of_industry_title), false, false, true, titleBarClickListener);
        titleBarView.setMore(true, 0, " ");
        // A click anywhere on the title bar goes to the same handler as the more button.
        titleBarView.setOnClickListener(view -> {
            titleBarClickListener.onMoreClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    public void loadData(String counterId) {
        // The argument is ignored. The counter id always comes from iStockDetailInterface.
        applyVisibilityConfig();
        MarketUtils.INSTANCE.bindView(this);
        if (iStockDetailInterface == null) {
            return;
        }
        this.setId(iStockDetailInterface.getCounterId());
        loadStockCount();
    }

    /**
     * Hiding only ever sets views to GONE, and nothing here makes them visible again. The tab
     * strip is hidden when all three tab-driven sub-views are hidden, because then it has nothing
     * to switch. The whole card is hidden when the rank block is hidden as well. For example, if
     * only historytrend and distribution are true, the top-company view and the tabs stay visible.
     */
    private void applyVisibilityConfig() {
        if (this.configJson != null) {
            boolean hideRank = this.configJson.getBooleanValue("hide_stock_bklb_overview_industrydata_rank");
            if (hideRank) {
                flRank.setVisibility(GONE);
            }

            hideHistoryTrend = this.configJson.getBooleanValue("hide_stock_bklb_overview_industrydata_historytrend");
            if (hideHistoryTrend) {
                industryYearDataTrendView.setVisibility(GONE);
            }

            hideDistribution = this.configJson.getBooleanValue("hide_stock_bklb_overview_industrydata_distribution");
            if (hideDistribution) {
                industryRankView.setVisibility(GONE);
            }

            hideTopCompany = this.configJson.getBooleanValue("hide_stock_bklb_overview_industrydata_topcompany");
            if (hideTopCompany) {
                industryMarketValueView.setVisibility(GONE);
            }

            if (hideHistoryTrend && hideDistribution && hideTopCompany) {
                segmentTab.setVisibility(GONE);
            }

            if (hideRank && hideHistoryTrend && hideDistribution && hideTopCompany) {
                setVisibility(GONE);
            }
        }
    }

    /**
     * Reselecting the current tab does nothing. Any other tab stores its index and reloads the
     * visible sub-views for that metric.
     */
    private void onTabChanged(int position) {
        if (position == currentTab) {
            return;
        }
        currentTab = position;
        setId(counterId);
    }

    /**
     * A failed request leaves the count text unchanged. A result that arrives after the view has
     * left the window is dropped, so no detached view is updated. Chinese text also names the
     * market from getMarketName; other languages show only the total.
     */
    private void loadStockCount() {
        MarketApi3.INSTANCE.getIndustryDetail("", iStockDetailInterface.getCounterId(), QuoteUtils.getSymbol(iStockDetailInterface.getCounterId())).request(new RequestCallback<IndustryDetailData>() {
            @Override
            public void onReqFailed(int code, String reason) {

            }

            @Override
            public void onReqSuccess(IndustryDetailData industryDetailData) {
                if (!isAttachedToWindow()) {
                    return;
                }
                if (LanguageUtils.isChinese()) {
                    tvIndustryStockNum.setText(String.format("该行业%s共 %s 只股票", getMarketName(), industryDetailData.getTotal()));
                } else {
                    tvIndustryStockNum.setText(String.format("No. of Stocks: %s", industryDetailData.getTotal()));
                }
            }
        });
    }

    private String getMarketName() {
        String explainId;
        // The market code is upper-cased before matching. HK, US and SG get their own labels, and
        // any other market falls back to the CN label.
        switch (QuoteUtils.getMarket(iStockDetailInterface.getCounterId()).toUpperCase()) {
            case "HK":
                explainId = getResources().getString(R.string.market_stock_flag_explain_hk);
                break;
            case "US":
                explainId = getResources().getString(R.string.market_stock_flag_explain_us);
                break;
            case "SG":
                explainId = getResources().getString(R.string.market_stock_flag_explain_sg);
                break;
            default:
                explainId = getResources().getString(R.string.market_stock_flag_explain_cn);
        }
        return explainId;
    }

    @Override
    public void refreshData() {

    }

    /**
     * This is called from loadData and again on every tab change. Each sub-view gets the current
     * tab index plus values derived from it. Sub-views whose hide flag is set are not touched.
     */
    public void setId(String counterId) {
        this.counterId = counterId;
        if (!hideHistoryTrend) {
            industryYearDataTrendView.setId(counterId, currentTab, getCurrentLabel(currentTab));
        }
        if (!hideTopCompany) {
            industryMarketValueView.setData(counterId, indicatorKey(currentTab), industryTop5Title(currentTab), getChartName(currentTab), currentTab);
        }
        if (!hideDistribution) {
            // The callback given to the rank view ignores the stocks it receives.
            industryRankView.setData(counterId, currentTab, indicatorStocks -> {
                return null;
            });
        }
    }

    /**
     * Indexes outside 0 to 3 fall back to market value.
     */
    private String indicatorKey(int position) {
        switch (position) {
            case 0:
                return MARKET_VALUE;
            case 1:
                return TOTAL_ASSETS;
            case 2:
                return OPERATING_REVENUE;
            case 3:
                return NET_PROFIT;
            default:
                return MARKET_VALUE;
        }
    }

    private String industryTop5Title(int position) {
        // The preset market-value title is returned only when the index is outside 0 to 3.
        String top5Title = AppContextHolder.getContext().getString(R.string.market_industry_market_value_top5);
        switch (position) {
            case 0:
                return AppContextHolder.getContext().getString(R.string.market_industry_market_value_top5);
            case 1:
                return AppContextHolder.getContext().getString(R.string.market_industry_total_assets_top5);
            case 2:
                return AppContextHolder.getContext().getString(R.string.market_industry_operating_revenue_top5);
            case 3:
                return AppContextHolder.getContext().getString(R.string.market_industry_net_profit_top5);
        }
        return top5Title;
    }

    /**
     * Indexes 0 and 1 reuse the tab-title strings. Any index outside 0 to 3 gets the net-profit
     * chart name.
     */
    private String getChartName(int position) {
        switch (position) {
            case 0:
                return AppContextHolder.getContext().getString(R.string.market_market_value_short);
            case 1:
                return AppContextHolder.getContext().getString(R.string.market_total_asset_curreny);
            case 2:
                return AppContextHolder.getContext().getString(R.string.market_financial_revenue_chart_name);
            case 3:
                return AppContextHolder.getContext().getString(R.string.market_financial_income_chart_name);
        }
        return AppContextHolder.getContext().getString(R.string.market_financial_income_chart_name);
    }

    /**
     * As in getChartName, an index outside 0 to 3 gets the net-profit label.
     */
    private String getCurrentLabel(int position) {
        switch (position) {
            case 0:
                return AppContextHolder.getContext().getString(R.string.market_industry_market_value_now);
            case 1:
                return AppContextHolder.getContext().getString(R.string.market_total_asset_curreny_now);
            case 2:
                return AppContextHolder.getContext().getString(R.string.market_revenue_income_curreny_now);
            case 3:
                return AppContextHolder.getContext().getString(R.string.market_income_curreny_now);
        }
        return AppContextHolder.getContext().getString(R.string.market_income_curreny_now);
    }
}

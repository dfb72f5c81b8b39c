/*
 * Shows one financial-report combined chart for a stock, with a table of report periods under it,
 * and keeps it in step with the chosen report type. Callers give the stock through setCounterId
 * and the chart kind through setChartType. Each of these calls refreshData, which asks
 * CombineChartDataCenter for data and sends the answer either to the empty branch or to onResult.
 * onResult caches the data, feeds CommonCombineChart, rebuilds the table, relabels the legend from
 * the first non-empty currency and tells the unit listener. Choosing a period type in the picker
 * fetches again, while tapping the stock-price label replays the cached result with the expanded
 * flag flipped.
 */
package com.melritec.market.mvp.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.android.libui.widget.DataEmptyView;
import com.melritec.common.global.entity.PopupListItemBean;
import com.melritec.common.global.entity.StockKLine;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DateUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.mvp.model.data.CombineChartDataCenter;
import com.melritec.market.mvp.model.entity.BaseCombineData;
import com.melritec.market.mvp.model.entity.CombineChartResultCacheData;
import com.melritec.market.mvp.ui.chart.CommonCombineChart;
import com.melritec.market.mvp.ui.utils.FinancialChartUtils;
import com.melritec.market.mvp.ui.widget.market.FinancialTimeChoseView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockGroupEntranceView;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.FinancialBackgrounds;
import com.melritec.market.mvvm.utils.MarketUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;
import appcontext.AppContextHolder;

public class FinancialReportChartView extends SkinCompatLinearLayout {
    /**
     * 年报、中报、季报、一季报、三季报
     */
    public static String[] FINANCIAL_TYPES = new String[]{"af", "saf", "qf", "q1", "3q"};

    /**
     * Told the currency caption after each result and null after an empty answer; clear() detaches
     * it.
     */
    private UnitChangeListener unitChangeListener;
    /**
     * Holds one of the FINANCIAL_TYPES codes, starting at "af" from the constructor. If a caller
     * passes an empty type, onResult adopts the type carried by the data.
     */
    private String reportType;
    private String counterId;
    /**
     * Picks the titles, legend labels, table rows and compare series; it stays null until
     * setChartType is called.
     */
    private String chartType;
    private String market;
    /**
     * The last result, which onStockPriceClick renders again without a new fetch.
     */
    private CombineChartResultCacheData resultCache;
    /**
     * Starts false, so the stock-price label first appears at 0.4 alpha; it is passed to
     * combineChart.setData on every render.
     */
    private boolean expanded; // 是否展开股票价格
    /**
     * One-shot listener: the first result or empty answer is forwarded and then the field is
     * nulled, so later refreshes do not reach it.
     */
    private CombineChartDataCenter.ICombineChartData dataCallback;
    /**
     * Bound by ButterKnife in the constructor; markeIvRate and markeTvRate are the second legend
     * dot and label.
     */
    @BindView(R2.id.marketIvTip)
    ImageView marketIvTip;
    @BindView(R2.id.tvChartName)
    TextView tvChartName;
    @BindView(R2.id.market_iv_rate)
    ImageView markeIvRate;
    @BindView(R2.id.market_tv_profit)
    TextView marketTvProfit;
    @BindView(R2.id.market_tv_rate)
    TextView markeTvRate;
    @BindView(R2.id.combine_chart)
    CommonCombineChart combineChart;
    @BindView(R2.id.llfinancialtip)
    LinearLayout llFinancialtip;
    @BindView(R2.id.subTypeView)
    FinancialTimeChoseView subTypeView;
    @BindView(R2.id.ll_financial)
    LinearLayout llFinancial;
    @BindView(R2.id.empty_view)
    DataEmptyView emptyView;
    @BindView(R2.id.get_market_iv_tip)
    ImageView getMarketIvTip;
    @BindView(R2.id.tvStockPrice)
    TextView tvStockPrice;
    @BindView(R2.id.stockPriceView)
    ImageView stockPriceView;
    @BindView(R2.id.stockGroupEntranceView)
    StockGroupEntranceView stockGroupEntranceView;
    /**
     * Resolved once per instance from the application context; its order must match
     * FINANCIAL_TYPES.
     */
    private final String[] reportTypeLabels = new String[]{
            AppContextHolder.getAppContext().getString(R.string.annual_report),
            AppContextHolder.getAppContext().getString(R.string.medium_report),
            AppContextHolder.getAppContext().getString(R.string.quarter_report),
            AppContextHolder.getAppContext().getString(R.string.q1_report),
            AppContextHolder.getAppContext().getString(R.string.q3_report),
    };
    /**
     * Index into both FINANCIAL_TYPES and reportTypeLabels; it keeps its old value when a given
     * type matches no entry.
     */
    private int selectedTypeIndex = 0;

    public FinancialReportChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated and bound before initView, because initView and initBg use the
        // bound views.
        LayoutInflater.from(context)
                .inflate(R.layout.market_view_financial_report_chart, this, true);
        ButterKnife.bind(this, this);
        setOrientation(VERTICAL);
        reportType = FINANCIAL_TYPES[0];
        initView();
    }

    /**
     * The quarterly code "qf" gets the growth-rate label, and every other report type gets the
     * percent label.
     */
    private String getCompareString() {

        if (TextUtils.equals("qf", reportType)) {
            return getContext().getString(R.string.market_growth_rate);

        } else {
            return getContext().getString(R.string.market_percent_financial);
        }
    }

    /**
     * Also run from applySkin, so the table background and the three legend dots take the new
     * skin's colors.
     */
    private void initBg() {
        if (llFinancial != null) {
            llFinancial.setBackground(FinancialBackgrounds.getTableBackground());
        }
        tintIcon(getMarketIvTip, R.color.brand_100);
        tintIcon(markeIvRate, R.color.color_gold_100);
        tintIcon(stockPriceView, R.color.color_tip_25);
    }

    /**
     * Runs in the constructor and again on every setCounterId, which re-tints the dots, sets the
     * click listener again and resets the label alpha from expanded.
     */
    private void initView() {
        MarketUtils.INSTANCE.initEmptyView(emptyView);
        emptyView.setSpaceVisiby(View.GONE);
        initBg();
        tvStockPrice.setOnClickListener(this::onStockPriceClick);
        updateStockPriceAlpha();
    }

    /**
     * Called through setTipVisible(VISIBLE) with the current chartType. Ratio charts hide the
     * second legend. The tip icon and its click are reset first, so only "asset" ends up with the
     * explanation dialog. Types not listed, such as "profit" or "roe", keep whatever title was set
     * before.
     */
    private void updateChartName(String detailPageChartType) {
        if (isRatioType()) {
            markeTvRate.setVisibility(GONE);
            markeIvRate.setVisibility(GONE);
        } else {
            markeTvRate.setVisibility(VISIBLE);
            markeIvRate.setVisibility(VISIBLE);
        }
        marketIvTip.setVisibility(GONE);
        llFinancialtip.setOnClickListener(null);
        if ("balance".equals(detailPageChartType)) {
            tvChartName.setText(R.string.market_financial_debt_chart_name);
            // Balance charts show a second amount rather than a rate, so that dot turns pink to
            // match.
            tintIcon(markeIvRate, R.color.color_pink_90);
        } else if ("debt".equals(detailPageChartType)) {
            tvChartName.setText(R.string.market_financial_debt_rate_chart_name);
        } else if ("income".equals(detailPageChartType)) {
            tvChartName.setText(R.string.market_financial_income_chart_name);
        } else if ("revenue".equals(detailPageChartType)) {
            tvChartName.setText(R.string.market_financial_revenue_chart_name);
        } else if ("operating_cash".equals(detailPageChartType)) {
            tvChartName.setText(R.string.market_financial_operating_cash_chart_name);
            markeTvRate.setText(getCompareString());
        } else if ("financing_cash".equals(detailPageChartType)) {
            tvChartName.setText(R.string.market_financial_financing_cash_chart_name);
        } else if ("asset".equals(detailPageChartType)) {
            tvChartName.setText(R.string.market_asset_turnover_title);
            marketIvTip.setVisibility(VISIBLE);
            llFinancialtip.setOnClickListener(view -> {
                CommonDialog dialog = CommonDialog.newInstance(R.string.market_asset_turnover, R.string.market_asset_turnover_tip);
                dialog.setRightBtn(R.string.market_i_know, view1 -> dialog.dismiss());
                // The dialog is shown only when the view sits in a FragmentActivity; in any other
                // context the tap does nothing.
                if (getContext() instanceof FragmentActivity) {
                    dialog.show(((FragmentActivity) getContext()).getSupportFragmentManager());
                }
            });
        } else if ("bps".equals(detailPageChartType)) {
            tvChartName.setText(R.string.market_per_net_asset);
            markeTvRate.setText(getCompareString());
            tintIcon(markeIvRate, R.color.color_tip_25);
        } else if ("free_cash".equals(detailPageChartType)) {
            tvChartName.setText(R.string.market_financial_free_cash_chart_name_tab);
        } else if ("leverage".equals(detailPageChartType)) {
            tvChartName.setText(R.string.market_equity_multiplier_title);
        }
    }

    /**
     * Builds one picker item per label and marks the one whose code equals type. A null or unknown
     * type selects nothing and leaves selectedTypeIndex where it was, which is then passed to
     * setData as the current index.
     */
    private void setupSubTypePopup(String type) {
        ArrayList<PopupListItemBean> list = new ArrayList<>();
        for (int i = 0; i < reportTypeLabels.length; i++) {
            boolean selected = FINANCIAL_TYPES[i].equals(type);
            if (selected) {
                selectedTypeIndex = i;
            }
            list.add(new PopupListItemBean(reportTypeLabels[i], i, selected));
        }
        subTypeView.setData(list, selectedTypeIndex);
        subTypeView.setFinancialTimeChoseInterface(index -> onSubTypeSelected(index));
    }

    /**
     * Sets selectedTypeIndex to the first code equal to type and leaves it unchanged when there is
     * no match.
     */
    private void selectTypeIndex(String type) {
        for (int i = 0; i < FINANCIAL_TYPES.length; i++) {
            if (type.equals(FINANCIAL_TYPES[i])) {
                selectedTypeIndex = i;
                return;
            }
        }
    }

    /**
     * After the base class reapplies the skin, initBg re-tints the custom backgrounds and dots
     * that the skin library does not know about.
     */
    @Override
    public void applySkin() {
        super.applySkin();
        initBg();
    }

    /**
     * The null guard lets initBg run even when a view is not present. Each call loads the oval
     * icon and tints it with the skin's color for colorId.
     */
    private void tintIcon(ImageView imageView, int colorId) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_blue_oval);
        DrawableCompat.setTint(drawable, SkinCompatResources.getColor(getContext(), colorId));
        imageView.setBackground(drawable);
    }

    /**
     * Ratio charts and balance charts turn off the compare series in combineChart.setData.
     */
    private boolean shouldShowCompare() {
        return !isRatioType() && !"balance".equals(chartType);
    }

    /**
     * An index outside FINANCIAL_TYPES leaves reportType as it was but still fetches again.
     */
    private void onSubTypeSelected(int index) {
        if (index < FINANCIAL_TYPES.length) {
            reportType = FINANCIAL_TYPES[index];
        }
        refreshData();
    }

    /**
     * Does nothing until a non-empty counterId is set, so calling setChartType first only stores
     * the chart type. The data center is queried with the current counterId, chartType and
     * reportType.
     */
    private void refreshData() {
        if (TextUtils.isEmpty(counterId)) {
            return;
        }
        CombineChartDataCenter.getInstance().getChartData(counterId, chartType, reportType,
                new CombineChartDataCenter.ICombineChartData() {
                    @Override
                    public void onEmpty() {
                        // The one-shot callback also hears about empty answers, so a caller
                        // waiting on it is released.
                        if (dataCallback != null) {
                            dataCallback.onEmpty();
                            dataCallback = null;
                        }
                        if (unitChangeListener != null) {
                            unitChangeListener.onUnitChanged(null);
                        }
                        emptyView.setVisibility(VISIBLE);
                        combineChart.setVisibility(GONE);
                        setTipVisible(GONE);
                        // Passing null hides the table, because buildFinancialTable treats an
                        // empty list as hide.
                        buildFinancialTable(null, null);
                    }

                    @Override
                    public void onResult(CombineChartResultCacheData data) {
                        FinancialReportChartView.this.onResult(data);
                    }
                });
    }

    /**
     * Flips the toggle, updates the label alpha, then replays resultCache so the chart redraws
     * with or without the price series.
     */
    private void onStockPriceClick(View view) {
        expanded = !expanded;
        updateStockPriceAlpha();
        onResult(resultCache);
    }

    /**
     * These five chart types show a ratio with no rate series, so the legend and the table drop
     * their second row.
     */
    private boolean isRatioType() {
        return "debt".equals(chartType) ||
                "asset".equals(chartType)
                || "profit".equals(chartType)
                || "leverage".equals(chartType)
                || "roe".equals(chartType);
    }

    private void showChart() {
        emptyView.setVisibility(GONE);
        combineChart.setVisibility(VISIBLE);
    }

    /**
     * Rebuilds the table from scratch: a header row of report periods, the value row, a second row
     * that is left out for ratio charts, and the stock-price change row. The cell for period i is
     * child i + 1 of each inflated row layout. The loop stops at the first period whose value row
     * has no TextView there, so the number of columns is capped by the row layout. An empty or
     * null list only hides the table.
     */
    @SuppressLint("SetTextI18n")
    private void buildFinancialTable(final List<BaseCombineData> finishParseData, final List<StockKLine> chartData) {
        if (CollectionUtils.isEmpty(finishParseData)) {
            llFinancial.setVisibility(View.GONE);
            return;
        }
        llFinancial.setVisibility(View.VISIBLE);
        llFinancial.removeAllViews();
        LinearLayout head = (LinearLayout) View.inflate(getContext(), R.layout.financial_head, null);
        head.setBackground(FinancialBackgrounds.getHeadBackground());
        LinearLayout netProfitTitle = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.financial_content1, llFinancial, false);
        LinearLayout operateRevenueTitle = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.financial_content2, llFinancial, false);
        LinearLayout stockPriceTitle = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.financial_content2, llFinancial, false);

        // Each row's leading dot is tinted to match its legend dot: price with tip color, second
        // row gold, value row brand.
        ImageView stockPriceImageView = (ImageView) stockPriceTitle.findViewById(R.id.iv_dot);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_blue_oval);
        DrawableCompat.setTint(drawable, SkinCompatResources.getColor(getContext(), R.color.color_tip_25));
        stockPriceImageView.setImageDrawable(drawable);

        ImageView operateRevenueImageView = (ImageView) operateRevenueTitle.findViewById(R.id.iv_dot);
        drawable = getResources().getDrawable(R.mipmap.icon_blue_oval);
        DrawableCompat.setTint(drawable, SkinCompatResources.getColor(getContext(), R.color.color_gold_100));
        operateRevenueImageView.setImageDrawable(drawable);

        ImageView netProfitImageView = (ImageView) netProfitTitle.findViewById(R.id.iv_dot);
        drawable = getResources().getDrawable(R.mipmap.icon_blue_oval);
        DrawableCompat.setTint(drawable, SkinCompatResources.getColor(getContext(), R.color.brand_100));
        netProfitImageView.setImageDrawable(drawable);

        if (!CollectionUtils.isEmpty(finishParseData)) {
            //标题
            head.removeAllViews();
            for (int i = 0; i < finishParseData.size(); i++) {
                BaseCombineData combineData = finishParseData.get(i);

                TextView headTitle = new TextView(getContext());

                // Past the last cell the child is null or not a TextView, so the loop ends here
                // before touching the other rows.
                View netProfitChild = netProfitTitle.getChildAt(i + 1);
                if (!(netProfitChild instanceof TextView)) {
                    break;
                }
                TextView netProfit = (TextView) netProfitChild;
                TextView operateRevenue = (TextView) operateRevenueTitle.getChildAt(i + 1);
                TextView stockPrice = (TextView) stockPriceTitle.getChildAt(i + 1);

                headTitle.setTextColor(SkinCompatResources.getColor(getContext(), R.color.text_color_2));
                headTitle.setTextSize(12f);
                MarketUtils.instance.styleTableCell(netProfit);
                MarketUtils.instance.styleTableCell(operateRevenue);
                MarketUtils.instance.styleTableCell(stockPrice);
                headTitle.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams headLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                // On balance charts the second row's dot is re-tinted pink once, on the first
                // column.
                if ((i == 0) && "balance".equals(chartType)) {
                    Drawable drawable2 = SkinCompatResources.getDrawable(getContext(), R.mipmap.icon_gray_oval);
                    DrawableCompat.setTint(drawable2, SkinCompatResources.getColor(getContext(), R.color.color_pink_90));
                    operateRevenueImageView.setImageDrawable(drawable2);
                }
                // Only the outer columns get a 16dp side margin. With a single period only the i
                // == 0 branch runs, so that column gets just the left margin.
                if (i == 0) {
                    headLp.setMargins(DensityUtils.dp2px(16), 0, 0, 0);
                } else if (i == finishParseData.size() - 1) {
                    headLp.setMargins(0, 0, DensityUtils.dp2px(16), 0);
                } else {
                    headLp.setMargins(0, 0, 0, 0);
                }
                headTitle.setText(combineData.getReport_period());
                // "-255" is the value used to mark a missing figure; such periods show "--" for
                // both the value and the price change.
                if (String.valueOf(-255).equals(combineData.getValue())) {
                    netProfit.setText("--");
                    stockPrice.setText("--");
                } else {
                    netProfit.setText(combineData.getNeedPercentValue());
                    // The price change compares the close in force at this period with the close
                    // at the previous period. For example closes of 12 and 10 give (12 - 10) / 10
                    // = 0.2. The first column has no previous period and always shows "--".
                    StockKLine kline = getRightMonthPrice(chartData, finishParseData.get(i).getDay());
                    final float currentClose = kline != null ? NumberUtils2.parseFloat(kline.getClose()) : CommonCombineChart.INVALID;
                    if (currentClose != CommonCombineChart.INVALID) {
                        if (i == 0) {
                            stockPrice.setText("--");
                        } else {
                            kline = getRightMonthPrice(chartData, finishParseData.get(i - 1).getDay());
                            final float preClose = kline != null ? NumberUtils2.parseFloat(kline.getClose()) : CommonCombineChart.INVALID;
                            if (preClose != CommonCombineChart.INVALID) {
                                float rate = (currentClose - preClose) * 1.0f / preClose;
                                stockPrice.setText(NumberUtils2.format(rate));
                                AccountService s = ServiceRouter.instance.accountService();
                                if (s != null) {
                                    int fall = s.getFallColor();
                                    int rise = s.getRiseColor();
                                    // Only a positive change gets the rise color; zero and
                                    // negative changes get the fall color. If the account service
                                    // is absent the default text color stays.
                                    stockPrice.setTextColor(rate > 0 ? rise : fall);
                                }
                            }
                        }
                    }
                }
                // Balance charts fill the second row with the second converted amount, and the
                // other charts fill it with the percent rate; -255 again means "--".
                if ("balance".equals(chartType)) {
                    if (String.valueOf(-255).equals(combineData.getConvertValueSecond())) {
                        operateRevenue.setText("--");
                    } else {
                        operateRevenue.setText(combineData.getConvertValueSecond());
                    }
                } else {
                    if (-255.0f == combineData.getRate()) {
                        operateRevenue.setText("--");
                    } else {
                        operateRevenue.setText(combineData.getNeedPercentRate());
                    }
                }

                head.addView(headTitle, headLp);
            }
        }
        // The header row is 30dp tall; the divider after the value row is always added.
        llFinancial.addView(head, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(30)));
        llFinancial.addView(netProfitTitle);

        View line = LayoutInflater.from(getContext()).inflate(R.layout.line_driver, null);
        llFinancial.addView(line);

        // The second row and its divider are added only for non-ratio charts, matching the legend
        // hidden in updateChartName.
        if (!isRatioType()) {
            llFinancial.addView(operateRevenueTitle);
            line = LayoutInflater.from(getContext()).inflate(R.layout.line_driver, null);
            llFinancial.addView(line);
        }

        llFinancial.addView(stockPriceTitle);
    }

    /**
     * chartUnit is the currency found in onResult and may be empty. Chart types with no branch
     * here, such as "profit" and "roe", keep the label from the layout or from an earlier render.
     */
    private void updateProfitLabel(String chartUnit) {
        if ("balance".equals(chartType)) {
            marketTvProfit.setText(getContext().getString(R.string.market_total_asset_curreny_s, chartUnit));
            markeTvRate.setText(getContext().getString(R.string.market_total_debt_curreny_s, chartUnit));
        } else if ("debt".equals(chartType)) {
            marketTvProfit.setText(getContext().getString(R.string.market_financial_debt_rate_chart_name_tab));
        } else if ("income".equals(chartType)) {
            marketTvProfit.setText(getContext().getString(R.string.market_income_curreny_s, chartUnit));
        } else if ("revenue".equals(chartType)) {
            marketTvProfit.setText(getContext().getString(R.string.market_revenue_income_curreny_s, chartUnit));
        } else if ("operating_cash".equals(chartType)) {
            marketTvProfit.setText(getContext().getString(R.string.market_operating_cash_curreny_s, chartUnit));
        } else if ("financing_cash".equals(chartType)) {
            marketTvProfit.setText(getContext().getString(R.string.market_financing_cash_curreny_s, chartUnit));
            markeTvRate.setText(getCompareString());
        } else if ("investing_cash".equals(chartType)) {
            marketTvProfit.setText(getContext().getString(R.string.market_investing_cash_curreny_s, chartUnit));
            markeTvRate.setText(getCompareString());
        } else if ("asset".equals(chartType)) {
            marketTvProfit.setText(R.string.market_asset_turnover_title);
        } else if ("bps".equals(chartType)) {
            marketTvProfit.setText(String.format("%s(%s)", getResources().getString(R.string.market_per_net_asset), chartUnit));
        } else if ("free_cash".equals(chartType)) {
            marketTvProfit.setText(String.format("%s(%s)", getResources().getString(R.string.market_financial_free_cash_chart_name_tab), chartUnit));
            markeTvRate.setText(getCompareString());
        } else if ("leverage".equals(chartType)) {
            marketTvProfit.setText(R.string.market_equity_multiplier_title);
        }

    }

    /**
     * 按现金流图表类型更新股票分组入口
     */
    private void updateStockGroupEntrance() {
        // Only the four cash-flow chart types map to a location; any other type returns without
        // touching the entrance view.
        String location = "";
        if (TextUtils.equals(chartType, "operating_cash")) {
            location = "net_operate_cash_flow";
        } else if (TextUtils.equals(chartType, "investing_cash")) {
            location = "net_invest_cash_flow";
        } else if (TextUtils.equals(chartType, "financing_cash")) {
            location = "net_finance_cash_flow";
        } else if (TextUtils.equals(chartType, "free_cash")) {
            location = "net_free_cash_flow";
        } else {
            return;
        }
        // The entrance gets the location together with the market and counterId known at this
        // moment.
        stockGroupEntranceView.setLocationAndMarket(location, market, counterId);
    }

    private void updateStockPriceAlpha() {
        if (!expanded) {
            // A dimmed label means the stock-price series is off.
            tvStockPrice.setAlpha(0.4f);
        } else {
            tvStockPrice.setAlpha(1);
        }
    }

    /**
     * Finds the K-line in force at a report date. dayTime is split on "-" and its first two parts
     * are read as year and month. Every entry from the same year with a month not after that month
     * is kept, and the last kept one in list order is returned, which is the latest when chartData
     * is in ascending time. Timestamps are taken as seconds and scaled to milliseconds. It returns
     * null for empty data, an empty dayTime or no entry in that year.
     */
    public static StockKLine getRightMonthPrice(final List<StockKLine> chartData, final String dayTime) {
        if (CollectionUtils.isEmpty(chartData)) return null;
        if (!TextUtils.isEmpty(dayTime)) {
            final String[] arr = dayTime.split("-");
            final int year = NumberUtils2.parseInt(arr[0]);
            final int month = NumberUtils2.parseInt(arr[1]);
            List<StockKLine> list = new ArrayList<>();
            for (StockKLine data : chartData) {
                final String time = data.getTimestamp();
                Date date = new Date(NumberUtils2.parseLong(time) * 1000L);
                final int dataYear = DateUtils.getYear(date);
                final int dataMonth = DateUtils.getMonth(date);
                if (dataYear == year && dataMonth <= month) {
                    list.add(data);
                }
            }
            if (!CollectionUtils.isEmpty(list)) {
                return list.get(list.size() - 1);
            }
        }
        return null;
    }

    /**
     * Uses an empty market, which updateStockGroupEntrance passes on as is.
     */
    public void setChartType(final String chartType) {
        setChartType(chartType, "");
    }

    /**
     * Stores both values, updates the cash-flow entrance, then fetches; the fetch is skipped if
     * counterId is still empty.
     */
    public void setChartType(final String chartType, String market) {
        this.chartType = chartType;
        this.market = market;
        updateStockGroupEntrance();
        refreshData();
    }

    /**
     * 设置标的id
     *
     * @param reportType FINANCIAL_TYPES中的一种
     */
    public void setCounterId(String counterId, String reportType) {
        setCounterId(counterId, reportType, null);
    }

    /**
     * Stores the stock and the one-shot callback, rebuilds the picker for type and runs initView
     * again before fetching.
     */
    public void setCounterId(final String counterId, String type, final CombineChartDataCenter.ICombineChartData callback) {
        this.counterId = counterId;
        this.dataCallback = callback;
        this.reportType = type;
        setupSubTypePopup(type);
        initView();
        refreshData();
    }

    /**
     * Entry point for every render: the data center result, the stock-price toggle replay, and
     * outside callers. The cache and the one-shot callback are handled first, then the chart is
     * shown and fed, and the table and legend are rebuilt.
     */
    public void onResult(CombineChartResultCacheData data) {
        this.resultCache = data;
        if (dataCallback != null) {
            dataCallback.onResult(data);
            dataCallback = null;
        }
        showChart();
        // When no type was given, the data's report type is adopted and the picker is rebuilt so
        // it shows a selection.
        if (TextUtils.isEmpty(reportType)) {
            setupSubTypePopup(reportType = data.getReportType());
        }
        setTipVisible(VISIBLE);
        combineChart.setVisibility(VISIBLE);
        String currency = "";
        // The chart and the price lookups in the table use this copy rather than the cached list
        // itself.
        List<StockKLine> chartData = new ArrayList<>(data.getmList());
        // Second fallback: if the type is still empty, use the report code of the first parsed
        // period.
        if (TextUtils.isEmpty(reportType) && data.getFinishParseData() != null
                && !CollectionUtils.isEmpty(data.getFinishParseData())) {
            reportType = data.getFinishParseData().get(0).getReport();
        }
        // The label index is worked out from the report type and the time labels and is passed to
        // the chart with the rest of the data.
        int idx = FinancialChartUtils.getLabelIndex(reportType, data.getTimeStrArray());
        combineChart.setData(
                chartData,
                data.getLastMonthNum(),
                idx,
                data.getTimeStrArray(),
                data.getFinishParseData(),
                shouldShowCompare(),
                expanded);
        buildFinancialTable(data.getFinishParseData(), chartData);
        // The first period with a non-empty currency sets the unit, and an empty string is used
        // when none has one.
        for (BaseCombineData combineData : data.getFinishParseData()) {
            if (!TextUtils.isEmpty(combineData.getCurrency())) {
                currency = combineData.getCurrency();
                break;
            }
        }
        updateProfitLabel(currency);
        if (unitChangeListener != null) {
            // Listeners get a bracketed currency caption, or an empty string when no currency was
            // found.
            unitChangeListener.onUnitChanged(TextUtils.isEmpty(currency) ?
                    "" : String.format(getContext().getString(R.string.market_stock_estimate_bracket), currency));
        }
    }

    /**
     * Showing brings back the tip and price controls and lets updateChartName decide the second
     * legend. Any other value also hides the second legend.
     */
    public void setTipVisible(int visible) {
        if (visible == VISIBLE) {
            llFinancialtip.setVisibility(visible);
            tvStockPrice.setVisibility(visible);
            stockPriceView.setVisibility(visible);
            updateChartName(chartType);
        } else {
            llFinancialtip.setVisibility(visible);
            markeIvRate.setVisibility(visible);
            markeTvRate.setVisibility(visible);
            tvStockPrice.setVisibility(visible);
            stockPriceView.setVisibility(visible);
        }
    }

    /**
     * Only detaches the unit listener; the one-shot data callback and cached result are kept.
     */
    public void clear() {
        this.unitChangeListener = null;
    }

    /**
     * May differ from what was passed in, since the picker and onResult can both change it.
     */
    public String getReportType() {
        return reportType;
    }

    /**
     * The caption is null after an empty answer and an empty string when no currency was found.
     */
    public interface UnitChangeListener {
        void onUnitChanged(String caption);
    }


    public void setOnUnitChangeListener(final UnitChangeListener listener) {
        this.unitChangeListener = listener;
    }

    public void setChartNameVisibility(int visibility) {
        tvChartName.setVisibility(visibility);
    }
}

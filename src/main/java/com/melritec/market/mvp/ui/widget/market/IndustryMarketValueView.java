/*
 * Shows one concept group as a circle chart plus a ranked list. setData stores the market code,
 * centre label and valueType, shows the title and income, then requests the overview; a successful
 * reply fills the chart through chartProxy and the list, while a failed request or a null reply
 * hides the whole view. requestMarketValueList is a second route that fetches a concept list keyed
 * by market_value and feeds the same list builder.
 */
package com.melritec.market.mvp.ui.widget.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.uiLib.chart.circle.CircleChart;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi3;
import com.melritec.market.mvp.model.ConceptListModel;
import com.melritec.market.mvp.model.ConceptOverViewItemModel;
import com.melritec.market.mvp.model.ConceptOverviewModel;
import com.melritec.market.mvp.model.entity.StockBusiness;
import com.melritec.market.mvvm.utils.MarketUtils;

import java.util.ArrayList;
import java.util.List;

import skin.support.widget.SkinCompatLinearLayout;

import callback.RequestCallback;

/**
 * 市值排行
 */
public class IndustryMarketValueView extends SkinCompatLinearLayout {
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.tv_income)
    TextView tvIncome;
    @BindView(R2.id.rv_com_names)
    RecyclerView rvComNames;
    @BindView(R2.id.groupCircleChart)
    CircleChart groupCircleChart;
    private String incomeText;
    /**
     * Draw proxy given to groupCircleChart in initChart; bindOverview later pushes the chart data
     * and the centre text into it.
     */
    private final DateUtils chartProxy = new DateUtils();
    /**
     * The same array goes to the chart proxy and to each RevenueAdapter.
     */
    private int[] colors;
    private String marketCode;
    /**
     * Chooses which field fills each list row's value (0 to 3); it is also passed to the chart
     * proxy.
     */
    private int valueType;
    private ArrayList<ConceptOverViewItemModel> items = new ArrayList<>();

    public IndustryMarketValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The id from setData goes in as ht and the converted counter id as counter. Success goes to
     * bindOverview, and failure hides the view.
     */
    private void requestOverview(String counter, String ht) {
        MarketApi3.INSTANCE.getConceptOverview("", ht, counter, marketCode)
                .enqueue(new RequestCallback<ConceptOverviewModel>() {

                    @Override
                    public void onReqSuccess(ConceptOverviewModel data) {
                        bindOverview(data);
                    }

                    @Override
                    public void onReqFailed(int code, String msg) {
                        setVisibility(GONE);
                    }
                });
    }

    private void requestMarketValueList(String ht) {
        MarketApi3.INSTANCE.getConceptList(marketCode, "market_value", ht, 1, 5)
                .enqueue(new RequestCallback<ConceptListModel>() {
                    @Override
                    public void onReqSuccess(ConceptListModel data) {
                        // A null reply leaves items and the shown list unchanged.
                        if (data != null) {
                            items = data.getList();
                            populateRankList(items);
                        }
                    }

                    @Override
                    public void onReqFailed(int code, String msg) {

                    }
                });
    }

    private void initChart() {
        chartProxy.initColor(colors);
        groupCircleChart.setDrawProxy(chartProxy);
    }

    /**
     * The colors are loaded before initChart, because initChart hands them to the proxy.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.market_view_marketvalue_top5, this, true);
        setOrientation(VERTICAL);
        ButterKnife.bind(this, this);
        colors = MarketUtils.INSTANCE.getChartColors(false);
        initChart();
    }

    /**
     * A new layout manager and adapter are set on each call, and null items are skipped. The
     * percent is always the market value percent, whatever valueType is. Example: valueType 2 puts
     * operating revenue in the value but still shows the market value percent; a valueType outside
     * 0 to 3 leaves the value unset.
     */
    private void populateRankList(List<ConceptOverViewItemModel> data) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvComNames.setLayoutManager(linearLayoutManager);
        rvComNames.setNestedScrollingEnabled(true);
        List<StockBusiness> arrayList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ConceptOverViewItemModel item = data.get(i);
            if (item != null) {
                StockBusiness business = new StockBusiness();
                business.setName(item.getName());
                switch (valueType) {
                    case 0:
                        business.setValue(item.getMarket_value());//市值
                        break;
                    case 1:
                        business.setValue(item.getTotal_assets());//资产
                        break;
                    case 2:
                        business.setValue(item.getOperating_revenue());//营收
                        break;
                    case 3:
                        business.setValue(item.getNet_profit());//净利润
                        break;
                    default:
                        break;
                }
                business.setPercent(item.getMarket_value_percent());//市值
                arrayList.add(business);
            }
        }
        // Rows take their dot color from colors by row position, as in IndustryRevenueView.
        IndustryRevenueView.RevenueAdapter adapter = new IndustryRevenueView.RevenueAdapter(getContext(),
                R.layout.market_item_industry_revenue, arrayList, colors);
        rvComNames.setAdapter(adapter);
    }

    private void bindOverview(ConceptOverviewModel data) {
        if (data == null) {
            setVisibility(GONE);
            return;
        }
        // Made visible again here, because an earlier failed request may have hidden it.
        setVisibility(VISIBLE);
        chartProxy.setChartData(getContext(), data.getList(), valueType, data.getTotal());
        chartProxy.setCenterText(incomeText, 1);
        populateRankList(data.getList());
    }

    public void setData(String marketCode, String id, String title, String income, int valueType) {
        // The market code must be stored before the request, since requestOverview reads the
        // field.
        this.marketCode = marketCode;
        this.incomeText = income;
        this.valueType = valueType;
        tvTitle.setText(title);
        tvIncome.setText(income);
        requestOverview(QuoteUtils.toCounterId(marketCode), id);
    }
}

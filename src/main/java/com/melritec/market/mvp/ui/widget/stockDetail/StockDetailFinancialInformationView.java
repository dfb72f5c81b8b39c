/*
 * Shows a financial indicators card: eight indicator tabs in a grid choose which series the chart
 * draws, and a report view shows the stock's report data below it. The constructor builds the tabs
 * and a title bar whose "more" button opens the full financial report screen. loadData requests
 * the report text; success and failure both reach setReturnData, which reads the stock detail and
 * calls setCounterId. setCounterId feeds the chart and the report view and resets the chart to the
 * first tab.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.utils.GridSpaceItemDecoration;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi3;
import com.melritec.market.mvp.model.entity.ReportModel;
import com.melritec.market.mvp.ui.activity.FinancialReportActivity2;
import com.melritec.market.mvp.ui.adapter.FinancialInformationAdapter;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailUtils;
import com.melritec.market.mvp.ui.widget.StockFinancialReportView;
import com.melritec.market.mvp.ui.widget.FinancialReportChartView;

import java.util.ArrayList;
import java.util.List;

import callback.RequestCallback;

public class StockDetailFinancialInformationView extends BaseStockDetailView {

    @BindView(R2.id.combine_char_view)
    FinancialReportChartView combineChartView;
    @BindView(R2.id.recycler_view)
    RecyclerView segmentTab;
    @BindView(R2.id.stock_financial_report_view)
    StockFinancialReportView stockFinancialReportView;
    @BindView(R2.id.title_bar_view)
    CommonStockTitleBarView titleBarView;

    private String reportType;
    private String stockName;
    private FinancialInformationAdapter segmentAdapter;
    private String counterId;

    public StockDetailFinancialInformationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.market_view_financial_information, this, true);
        setOrientation(VERTICAL);
        ButterKnife.bind(this, this);

        // The order of these eight labels must match the positions 0–7 that onSegmentSelected maps
        // to chart type keys.
        List<String> list = new ArrayList<>();
        list.add(context.getString(R.string.market_per_profit));
        list.add(context.getString(R.string.market_per_net_asset));
        list.add(context.getString(R.string.market_roe));

        list.add(context.getString(R.string.market_roa));
        list.add(context.getString(R.string.market_asset_turnover_title));
        list.add(context.getString(R.string.market_equity_multiplier_title));
        list.add(context.getString(R.string.market_net_profit_margin_title));
        list.add(context.getString(R.string.market_dividend_yield));

        segmentAdapter = new FinancialInformationAdapter();
        // With four columns, the eight tabs form two rows, spaced 4dp apart both ways.
        segmentTab.setLayoutManager(new GridLayoutManager(getContext(), 4));
        segmentTab.addItemDecoration(new GridSpaceItemDecoration(4, DensityUtils.dp2px(4f), DensityUtils.dp2px(4f)));
        segmentTab.setAdapter(segmentAdapter);
        segmentAdapter.setNewData(list);
        segmentAdapter.setOnItemClickListener(this::onSegmentSelected);

        titleBarView.init(getContext().getString(R.string.market_financial_information), false, false, true, new CommonStockTitleBarView.TitleBarClickListener() {
            @Override
            public void onShareClick() {

            }

            @Override
            public void onMoreClick() {
                // Uses the counterId and stockName last stored by setCounterId; before any load
                // completes both are still null.
                FinancialReportActivity2.startActivity(getContext(), counterId, stockName);
            }

            @Override
            public void onTipsClick() {

            }
        });
    }

    @Override
    public void applySkin() {
        super.applySkin();
        initBg();
    }

    @Override
    public List<View> getShareHideViews() {
        // Returns null when the title bar is not bound, instead of an empty list.
        return titleBarView == null ? null : titleBarView.getNeedHideBtnViews();
    }

    private void loadReport(String counterId) {
        MarketApi3.INSTANCE.getFinancialReport(counterId).enqueue(new RequestCallback<ReportModel>() {
            @Override
            public void onReqSuccess(ReportModel data) {
                // A null body or a failed request both pass an empty string, so the chart and
                // report view are still set up without report text.
                setReturnData(data == null ? "" : data.getReport());
            }

            @Override
            public void onReqFailed(int code, String errorMsg) {
                setReturnData("");
            }
        });
    }

    @Override
    public void loadData(String counterId) {
        initBg();
        // Nothing loads without the host interface; the request uses the interface's counter id,
        // not the method argument.
        if (iStockDetailInterface == null) {
            return;
        }
        loadReport(iStockDetailInterface.getCounterId());
    }

    /**
     * Marks the tapped tab and maps its position to a chart type key. For example, position 4
     * sends "asset" to the chart. A position outside 0–7 leaves chartType null, and null is still
     * passed to setChartType.
     */
    private void onSegmentSelected(BaseQuickAdapter adapter, View view, int position) {
        segmentAdapter.setSelectedPosition(position);
        String chartType = null;
        if (position == 0) {
            LbTrackerManager.trackClickWithLabel("80000", 49, "每股收益");
            chartType = "esp";
        } else if (position == 1) {
            LbTrackerManager.trackClickWithLabel("80000", 49, "每股净资产");
            chartType = "bps";
        } else if (position == 2) {
            LbTrackerManager.trackClickWithLabel("80000", 49, "ROE");
            chartType = "roe";
        } else if (position == 3) {
            LbTrackerManager.trackClickWithLabel("80000", 49, "ROA");
            chartType = "roa";
        } else if (position == 4) {
            LbTrackerManager.trackClickWithLabel("80000", 49, "资产周转率");
            chartType = "asset";
        } else if (position == 5) {
            LbTrackerManager.trackClickWithLabel("80000", 49, "权益乘数");
            chartType = "leverage";
        } else if (position == 6) {
            LbTrackerManager.trackClickWithLabel("80000", 49, "营业净利率");
            chartType = "profit";
        } else if (position == 7) {
            LbTrackerManager.trackClickWithLabel("80000", 49, "股息率");
            chartType = "dps";
        }
        combineChartView.setChartType(chartType);
    }

    private void initBg() {
        LayoutParams lp2 = (LayoutParams) getLayoutParams();
        lp2.setMargins(DensityUtils.dp2px(8f), 0, DensityUtils.dp2px(8f), DensityUtils.dp2px(8f));
        // The color is read from the skin resources at call time, so applySkin, which calls this
        // again, picks up the current skin. The cast below assumes LinearLayout params are already
        // set.
        int color = skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.front_bg_color_1);
        setBackground(DrawableUtils.INSTANCE.createRoundDrawable(color, DensityUtils.dp2px(8f), color, 1f));
    }

    private void setReturnData(String report) {
        if (iStockDetailInterface != null) {
            StockDetail stockDetail = iStockDetailInterface.getStockDetail();
            // Without a stock detail the method returns silently, and the chart and report view
            // are not set.
            if (stockDetail == null) {
                return;
            }
            // The report type is derived from the stock detail and passed as value; the revision
            // date is always empty here.
            String reportType = StockDetailUtils.getReportType(stockDetail);
            setCounterId(iStockDetailInterface.getCounterId(), report, reportType,"",stockDetail.getStock_name());
        }
    }

    /**
     * When called from setReturnData, style carries the report string and value the report type;
     * both are forwarded unchanged.
     */
    public void setCounterId(String counterId, String style, String value, String revisionDate,String stockName) {
        this.counterId = counterId;
        this.reportType = style;
        this.stockName = stockName;
        if (combineChartView != null) {
            combineChartView.setCounterId(counterId, style);
            // Each new counter resets the chart to "esp", the type of segment 0, and the adapter's
            // selected position is reset to match.
            combineChartView.setChartType("esp");
            segmentAdapter.setSelectedPosition(0);
        }

        // The report view is updated even when the chart view is not bound.
        stockFinancialReportView.setData(counterId, style, value);
    }
}

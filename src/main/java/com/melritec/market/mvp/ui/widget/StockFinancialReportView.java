/*
 * Shows the latest financial report title and description for a security as a card on the stock
 * detail page, and opens the full report as a web page when tapped. loadData, driven by the base
 * class's stockDetail, or the public setData overloads request the report through
 * ApiRequestHelper's cache and bind it. They also pass the raw report string to an optional
 * ReportListener, or an empty string when there is none. getStyle() decides how hiding and tapping
 * behave: style 0 shows or hides the whole card with the report, while style 2 never shows the
 * arrow and gets no click listener from bindReport.
 */
package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import callback.RequestCallback2;

import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.global.entity.StockProfile;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.utils.track.TrackUtils;
import com.melritec.common.webview.LBJsApi;
import com.melritec.core.cache.ApiRequestHelper;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NumberUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi3;
import com.melritec.market.mvp.model.FinancialNewDetailedReportModel;
import com.melritec.market.mvp.model.data.CombineChartDataCenter;
import com.melritec.market.mvp.model.entity.CombineChartResultCacheData;
import com.melritec.market.mvp.model.entity.ReportModel;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailUtils;
import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView;
import com.melritec.market.mvvm.utils.MarketUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import skin.support.widget.SkinCompatTextView;

public class StockFinancialReportView extends BaseStockDetailView {

    /**
     * Fixed to 0 in the constructor, so financialType is always FINANCIAL_TYPES[0], "af".
     */
    private final int style;
    /**
     * Optional. While it is null, report strings are dropped.
     */
    private ReportListener reportListener;
    public static String[] FINANCIAL_TYPES = {"af", "saf", "qf", "q1", "3q"};
    private final String financialType;
    @BindView(R2.id.tv_title)
    SkinCompatTextView tvTitle;
    @BindView(R2.id.iv_image)
    ImageView ivImage;
    @BindView(R2.id.tv_content)
    TextView tvContent;
    @BindView(R2.id.v_line)
    View vLine;
    @BindView(R2.id.iv_image_1)
    ImageView ivImage1;

    @BindView(10705)
    TextView tvMarketIncome;
    @BindView(10683)
    TextView tvReportIncome;
    @BindView(R2.id.tv_income)
    TextView tvIncome;
    @BindView(R2.id.tv_income_per)
    TextView tvIncomePer;
    @BindView(R2.id.iv_image_2)
    ImageView ivImage2;
    @BindView(R2.id.tv_revenue)
    TextView tvRevenue;
    @BindView(R2.id.tv_revenue_per)
    TextView tvRevenuePer;
    @BindView(R2.id.cl_bottom)
    ConstraintLayout clBottm;
    @BindView(R2.id.iv_arrow)
    ImageView ivArrow;

    public StockFinancialReportView(Context context) {
        this(context, null);
    }

    public StockFinancialReportView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * All constructors reach here. accountService is looked up once and the layout is inflated at
     * once, but the background and padding wait for loadData's call to initBg, which reads
     * getStyle().
     */
    public StockFinancialReportView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.style = 0;
        this.financialType = FINANCIAL_TYPES[this.style];
        accountService = ServiceRouter.INSTANCE.accountService();
        initView();
    }

    private void initBg() {
        // Style 0 gets the shared card background with 12 dp horizontal and 16 dp vertical
        // padding. Every other style drops the padding to zero and keeps whatever background it
        // already has.
        if (getStyle() == 0) {
            MarketUtils.INSTANCE.applyCardBackground(this);
            setPadding(DensityUtils.dp2px(12f), DensityUtils.dp2px(16f), DensityUtils.dp2px(12f), DensityUtils.dp2px(16f));
        } else {
            setPadding(0, 0, 0, 0);
        }
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.market_layout_stock_financial_report, this, true);
        com.melritec.common.base.FixedIds.apply(view);
        ButterKnife.bind(this, view);
    }

    @Override
    public void loadData(String counterId) {
        // The counterId argument is not read. The id, type and name come from stockDetail, and
        // nothing is requested while stockDetail is null. initBg runs right away, even though the
        // report request completes later.
        if (stockDetail != null) {
            String type = StockDetailUtils.getStockType(stockDetail);
            setData(stockDetail.getCounter_id(), type, stockDetail.getStock_name());
        }
        initBg();
    }


    /**
     * Last report received. It survives failed requests, so a failed refresh does not hide content
     * already on screen.
     */
    private ReportModel report;
    AccountService accountService;

    /**
     * profile must be non-null, because its type and name feed the three-argument setData.
     */
    public void setData(String counterId, StockProfile profile) {
        setData(counterId, profile.getType(), profile.getName());
    }

    public void setData(String counterId, String financeType, String name) {
        // Empty types, "dlc" (exact case), and "etf" or "ix" (any case) never trigger a request.
        // The card is hidden and the listener receives an empty string. Example: "ETF" is hidden,
        // while "DLC" is requested.
        if (!TextUtils.isEmpty(financeType)
                && !"dlc".equals(financeType)
                && !"etf".equalsIgnoreCase(financeType)
                && !"ix".equalsIgnoreCase(financeType)) {
            ApiRequestHelper.requestWithCache(MarketApi3.INSTANCE.getFinancialReport(counterId).bindLifecycle(getLifecycleOwner()), new RequestCallback2<ReportModel>() {
                @Override
                public void onReqSuccess(boolean origin, ReportModel data) {
                    // A reply without report text goes through setReportStatus, so style 0 hides
                    // the whole card and other styles hide only the arrow. The stored report is
                    // left unchanged.
                    if (data != null && !TextUtils.isEmpty(data.getReport())) {
                        report = data;
                        bindReport(counterId, name);
                    } else {
                        setReportStatus(View.GONE);
                        setReport("");
                    }
                }

                @Override
                public void onReqFailed(int errorCode, String s) {
                    // A failure hides the card only when no report has loaded before.
                    if (report == null) {
                        setVisibility(View.GONE);
                        setReport("");
                    }
                }
            });
        } else {
            setVisibility(View.GONE);
            setReport("");
        }
    }

    /**
     * 绑定研报数据
     *
     * @param counterId
     */
    private void bindReport(String counterId, String name) {
        if (report == null) {
            setVisibility(View.GONE);
            setReport("");
            return;
        }
        // The listener receives the raw report string before the text views are filled.
        setReport(report.getReport());
        setReportStatus(View.VISIBLE);
        tvTitle.setText(report.getTitle());
        tvContent.setText(report.getDesc());

        // Style 2 shows the content with no tap target, and setReportStatus has already hidden its
        // arrow.
        if (getStyle() == 2) {
            return;
        }
        // counterId and name are captured here, so the tap opens the report for the security that
        // was bound.
        setOnClickListener(v -> onMoreClicked(counterId, name, v));
    }

    @SensorsDataInstrumented
    private void onMoreClicked(String counterId, String name, View v) {
        TrackUtils.trackClick("overview-financial", "latest-more", counterId);
        LbTrackerManager.trackEvent("80000", 54);
        String url = MarketUtils.INSTANCE.getFinancialReportUrl(counterId, name, report.getDetailed_desc());
        ServiceRouter.INSTANCE.webPage(url, LBJsApi.class).navigation();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void loadIncomeData(String counterId, String type) {
        if (TextUtils.isEmpty(type) || "dlc".equals(type) || "etf".equalsIgnoreCase(type) || "ix".equalsIgnoreCase(type)) {
            setVisibility(GONE);
            return;
        }
        if (TextUtils.isEmpty(counterId)) {
            return;
        }
        CombineChartDataCenter.getInstance().getIncomeSalesData(counterId, "revenue", financialType, getLifecycleOwner(), new CombineChartDataCenter.ICombineChartData() {
            @Override
            public void onResult(CombineChartResultCacheData data) {
                if (data != null) {
                    setVisibility(VISIBLE);
                }
                setReportStatus(View.VISIBLE);
                setTextValue(data);
            }

            @Override
            public void onEmpty() {
                setReportStatus(View.GONE);
            }
        });
    }

    private void setTextValue(CombineChartResultCacheData data) {
        if (data != null && data.getFinancialDetailedReportModel() != null) {
            FinancialNewDetailedReportModel financeReportModel = data.getFinancialDetailedReportModel();
            FinancialNewDetailedReportModel.HistoricalModel curIncomeHistoricalModel = null;
            double realIncomeRate = 0;
            double realRevenueRate = 0;
            try {
                curIncomeHistoricalModel = financeReportModel.getHistorical().get(0);
                FinancialNewDetailedReportModel.HistoricalModel oldIncomeHistoricalModel = financeReportModel.getHistorical().get(1);
                // 增长率 = (本期 - 上期) / |上期|
                realIncomeRate = NumberUtils2.toDouble(NumberUtils.divide(NumberUtils.subtract(curIncomeHistoricalModel.getSales(), oldIncomeHistoricalModel.getSales()),
                        Math.abs(NumberUtils2.toDouble(oldIncomeHistoricalModel.getSales()))));
                realRevenueRate = NumberUtils2.toDouble(NumberUtils.divide(NumberUtils.subtract(curIncomeHistoricalModel.getNet_income(), oldIncomeHistoricalModel.getNet_income()),
                        Math.abs(NumberUtils2.toDouble(oldIncomeHistoricalModel.getNet_income()))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (curIncomeHistoricalModel != null) {
                tvIncome.setText(NumberUtils2.formatAmount(curIncomeHistoricalModel.getSales()));
                String realIncomeStr;
                if (realIncomeRate > 0) {
                    realIncomeStr = String.format("%s%s", "+", NumberUtils2.formatPercent(realIncomeRate));
                    tvIncomePer.setTextColor(accountService.getRiseColor());
                } else if (realIncomeRate == 0) {
                    realIncomeStr = NumberUtils2.formatPercent(realIncomeRate);
                    tvIncomePer.setTextColor(accountService.getFlatColor());
                } else {
                    realIncomeStr = NumberUtils2.formatPercent(realIncomeRate);
                    tvIncomePer.setTextColor(accountService.getFallColor());
                }
                tvIncomePer.setText(realIncomeStr);
            }


            if (curIncomeHistoricalModel != null) {
                String realRevenueStr;
                if (realRevenueRate > 0) {
                    realRevenueStr = String.format("%s%s", "+", NumberUtils2.formatPercent(realRevenueRate));
                    tvRevenuePer.setTextColor(accountService.getRiseColor());
                } else if (realRevenueRate == 0) {
                    realRevenueStr = NumberUtils2.formatPercent(realRevenueRate);
                    tvRevenuePer.setTextColor(accountService.getFlatColor());
                } else {
                    realRevenueStr = NumberUtils2.formatPercent(realRevenueRate);
                    tvRevenuePer.setTextColor(accountService.getFallColor());
                }
                tvRevenue.setText(NumberUtils2.formatAmount(curIncomeHistoricalModel.getNet_income()));
                tvRevenuePer.setText(realRevenueStr);
            }

        }
    }

    public void setReportListener(ReportListener reportListener) {
        this.reportListener = reportListener;
    }

    /**
     * Receives the report string on success, and an empty string whenever no report is available.
     */
    public interface ReportListener {
        void onReport(String report);
    }

    /**
     * An empty string tells the listener there is no report.
     */
    private void setReport(String report) {
        if (reportListener != null) {
            reportListener.onReport(report);
        }

    }


    private void setReportStatus(int status) {
        // The arrow follows status first. Style 0 then applies status to the whole card, style 2
        // forces the arrow back to GONE, and other styles change only the arrow.
        ivArrow.setVisibility(status);
        if (getStyle() == 0) {
            setVisibility(status);
        } else if (getStyle() == 2) {
            ivArrow.setVisibility(GONE);
        }
    }

    @Override
    public List<View> getShareHideViews() {
        // Builds a new list holding only the arrow on each call.
        List<View> views = new ArrayList<>();
        views.add(this.ivArrow);
        return views;
    }
}

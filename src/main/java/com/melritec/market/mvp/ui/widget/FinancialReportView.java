/*
 * Shows a tabbed cash-flow chart card in which three capsule tabs switch one chart between
 * operating, investing and financing cash views. Tab titles and chart type keys are parallel
 * arrays, so one tab index picks both the tracked label and the chart type. Construction inflates
 * the layout, binds the views, selects the first tab's type and styles the card. Callers then
 * supply the counter through setCounterId.
 */
package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.base.FixedIds;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.CapsuleMenuView;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;

import java.util.Arrays;

import skin.support.widget.SkinCompatLinearLayout;

import appcontext.AppContextHolder;

public class FinancialReportView extends SkinCompatLinearLayout {

    @BindView(8749)
    CapsuleMenuView capsuleTitleView;

    @BindView(9128)
    FinancialReportChartView reportChartView;

    @BindView(13485)
    TextView tvTitle;


    /**
     * Built in field initializers, which run after the superclass constructor and before initView,
     * so both arrays are ready when the tabs are set up. Their order must match chartTypes.
     */
    private final String[] tabTitles = {AppContextHolder.get().getString(R.string.market_financial_operating_cash_chart_name_tab),
            AppContextHolder.get().getString(R.string.market_financial_investing_cash_chart_name_tab),
            AppContextHolder.get().getString(R.string.market_financial_financing_cash_chart_name_tab)};

    private final String[] chartTypes = {"operating_cash", "investing_cash", "financing_cash"};

    public FinancialReportView(Context context) {
        this(context, null);
    }


    public FinancialReportView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FinancialReportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Receives the tab index from the capsule menu. The same index reads both arrays, so it must
     * be below three.
     */
    private void onTabSelected(int position) {
        LbTrackerManager.trackAction(
                "80000",
                50,
                tabTitles[position]);

        reportChartView.setChartType(chartTypes[position]);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.market_view_financial_report, this, true);
        setOrientation(VERTICAL);

        FixedIds.apply(this);
        // Binding follows inflation so the bound fields can find their child views.
        ButterKnife.bind(this, this);

        capsuleTitleView.initData(Arrays.asList(tabTitles), 0, this::onTabSelected);
        // Matches tab 0, the index passed to initData just above, so the chart and the selected
        // tab agree from the start.
        reportChartView.setChartType(chartTypes[0]);
        reportChartView.setChartNameVisibility(View.GONE);

        setBackground(DrawableUtils.INSTANCE.createBackground(R.color.color_neutral_colour_30, DensityUtils.dp(8.0F), R.color.color_neutral_colour_30, 0.5f));
        setPadding(DensityUtils.dp(12.0F), DensityUtils.dp(16.0F), DensityUtils.dp(12.0F), DensityUtils.dp(16.0F));

    }

    public void setCounterId(String counterId, String chartType) {
        reportChartView.setCounterId(counterId, chartType);
    }
}

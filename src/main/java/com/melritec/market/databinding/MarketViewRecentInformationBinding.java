/*
 * Caches typed references to the views of a recent-information layout that has already been
 * inflated. bind wraps the root view, and the constructor looks each field up once by id under
 * that root, so callers read final fields instead of searching the tree again. There is no inflate
 * method, so the caller must inflate the layout or obtain its root before calling bind. The fields
 * never change after construction, and the root is held only by the base class.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.market.FinancialTimeChoseViewNew;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailRecentReportDataView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailRecentReportSummaryView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockPickerEntranceView;

/** Binding for market_view_recent_information.xml (StockDetailRecentInformationView, the finance card of the latest report). */
public class MarketViewRecentInformationBinding extends ViewDataBinding {
    /**
     * Every field below is filled by the generic findViewById, and its result is cast to the field
     * type on assignment. If a view has a matching id but a different class, the constructor
     * throws ClassCastException.
     */
    @NonNull
    public final LinearLayout llCalendar;
    @NonNull
    public final TextView tvCalendar;
    @NonNull
    public final ImageView ivCalendar;
    @NonNull
    public final LinearLayout llLive;
    @NonNull
    public final ImageView ivLive;
    @NonNull
    public final TextView tvLiveTitle;
    @NonNull
    public final TextView tvLiveAction;
    @NonNull
    public final ImageView imgReport;
    @NonNull
    public final ImageView imgShare;
    @NonNull
    public final ImageView imgTips;
    @NonNull
    public final ImageView ivArrow;
    @NonNull
    public final TextView tvEntryTitle;
    @NonNull
    public final TextView tvEntryDesc;
    @NonNull
    public final LinearLayout llStatement;
    /**
     * Declared as the custom FinancialTimeChoseViewNew, so the view with id period_menu must be
     * that class or a subclass of it.
     */
    @NonNull
    public final FinancialTimeChoseViewNew periodMenu;
    @NonNull
    public final TextView tvReportTitle;
    @NonNull
    public final TextView tvReportRange;
    @NonNull
    public final TextView tvCurrency;
    @NonNull
    public final LinearLayout reportLayout;
    @NonNull
    public final StockDetailRecentReportSummaryView reportSummaryView;
    @NonNull
    public final TextView tvReportMore;
    @NonNull
    public final ImageView ivReportArrow;
    @NonNull
    public final StockDetailRecentReportDataView reportDataView;
    @NonNull
    public final TextView tvReportDesc;
    @NonNull
    public final TextView tvDetail;
    @NonNull
    public final View reportDivider;
    @NonNull
    public final StockPickerEntranceView marketLocationView;

    /**
     * Protected, so bind is the way in. The lookups run in declaration order, and each one
     * searches the whole tree under root, including root itself.
     */
    protected MarketViewRecentInformationBinding(@NonNull View root) {
        super(root);
        this.llCalendar = root.findViewById(R.id.ll_calendar);
        this.tvCalendar = root.findViewById(R.id.tv_calendar);
        this.ivCalendar = root.findViewById(R.id.iv_calendar);
        this.llLive = root.findViewById(R.id.ll_live);
        this.ivLive = root.findViewById(R.id.iv_live);
        this.tvLiveTitle = root.findViewById(R.id.tv_live_title);
        this.tvLiveAction = root.findViewById(R.id.tv_live_action);
        this.imgReport = root.findViewById(R.id.img_report);
        this.imgShare = root.findViewById(R.id.img_share);
        this.imgTips = root.findViewById(R.id.img_tips);
        this.ivArrow = root.findViewById(R.id.iv_arrow);
        this.tvEntryTitle = root.findViewById(R.id.tv_entry_title);
        this.tvEntryDesc = root.findViewById(R.id.tv_entry_desc);
        this.llStatement = root.findViewById(R.id.ll_statement);
        this.periodMenu = root.findViewById(R.id.period_menu);
        this.tvReportTitle = root.findViewById(R.id.tv_report_title);
        this.tvReportRange = root.findViewById(R.id.tv_report_range);
        this.tvCurrency = root.findViewById(R.id.tv_currency);
        this.reportLayout = root.findViewById(R.id.report_layout);
        this.reportSummaryView = root.findViewById(R.id.report_summary_view);
        this.tvReportMore = root.findViewById(R.id.tv_report_more);
        this.ivReportArrow = root.findViewById(R.id.iv_report_arrow);
        this.reportDataView = root.findViewById(R.id.report_data_view);
        this.tvReportDesc = root.findViewById(R.id.tv_report_desc);
        this.tvDetail = root.findViewById(R.id.tv_detail);
        this.reportDivider = root.findViewById(R.id.report_divider);
        this.marketLocationView = root.findViewById(R.id.market_location_view);
    }

    /**
     * Builds a new binding on every call and caches nothing. Two bind calls on the same root give
     * two objects that point at the same child views.
     */
    @NonNull
    public static MarketViewRecentInformationBinding bind(@NonNull View root) {
        return new MarketViewRecentInformationBinding(root);
    }
}

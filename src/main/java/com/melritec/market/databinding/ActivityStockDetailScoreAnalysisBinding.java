/*
 * Ties the score analysis screen's views to final fields named by single letters, each found by
 * the id of the same letter, plus one private layout. The only state beyond the lookups is that
 * layout's visibility, which setShowIndustryRank drives; bind is the sole factory.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.chart.graph.BarGraphChart;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.StockDetailLearnMoreView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailInvestScoreView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailPolicyView;

import global.longbridge.libpierui.widget.SwitchButton;

/**
 * Binding for activity_stock_detail_score_analysis.xml (its callers name the views by letter). Its variable:
 * showIndustryRank shows the industry's name and figures.
 */
public class ActivityStockDetailScoreAnalysisBinding extends ViewDataBinding {
    /** The rating by report. */
    @NonNull
    public final BarGraphChart b;
    @NonNull
    public final CustomTitleBar c;
    /** The overall rating's change. */
    @NonNull
    public final ImageView d;
    /** The industry's figures. */
    @NonNull
    public final RecyclerView g;
    @NonNull
    public final StockDetailInvestScoreView i;
    @NonNull
    public final StockDetailLearnMoreView j;
    @NonNull
    public final StockDetailPolicyView l;
    @NonNull
    public final SwitchButton m;
    /** The industry's name. */
    @NonNull
    public final TextView n;
    /** The overall letter. */
    @NonNull
    public final TextView o;
    @NonNull
    public final ViewPager p;
    /**
     * Private, so the rank block's visibility changes only through setShowIndustryRank.
     */
    @NonNull
    private final View rankLayout;

    /**
     * All twelve lookups run once; a view must carry the matching id in this layout for its field
     * to be filled.
     */
    protected ActivityStockDetailScoreAnalysisBinding(@NonNull View root) {
        super(root);
        b = root.findViewById(R.id.b);
        c = root.findViewById(R.id.c);
        d = root.findViewById(R.id.d);
        g = root.findViewById(R.id.g);
        i = root.findViewById(R.id.i);
        j = root.findViewById(R.id.j);
        l = root.findViewById(R.id.l);
        m = root.findViewById(R.id.m);
        n = root.findViewById(R.id.n);
        o = root.findViewById(R.id.o);
        p = root.findViewById(R.id.p);
        rankLayout = root.findViewById(R.id.rank_layout);
    }

    /**
     * true gives VISIBLE and false gives GONE, not INVISIBLE, so a hidden block takes no room and
     * the views after it move up. For example, setShowIndustryRank(false) collapses the block, and
     * a later call with true brings it back.
     */
    public void setShowIndustryRank(boolean show) {
        rankLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @NonNull
    public static ActivityStockDetailScoreAnalysisBinding bind(@NonNull View root) {
        return new ActivityStockDetailScoreAnalysisBinding(root);
    }
}

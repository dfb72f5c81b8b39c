/*
 * Keeps direct references to the views of the invest type score layout. It holds a score content
 * area with a polygon score view, the stock name and current level texts, and a compare area with
 * the current name and industry level texts. The layout must already be inflated; bind wraps it
 * and the constructor finds every view by id once.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.ScorePolygonsView;

/** Binding for stock_detail_invest_type_score_view.xml. */
public class StockDetailInvestTypeScoreViewBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout scoreContentLayout;
    @NonNull
    public final ScorePolygonsView scorePolygonsView;
    @NonNull
    public final TextView tvStockName;
    @NonNull
    public final TextView tvCurrentLevel;
    @NonNull
    public final LinearLayout compareLayout;
    @NonNull
    public final TextView tvCurrentName;
    @NonNull
    public final TextView tvIndustryLevel;

    /**
     * All seven lookups run under root, so root must be the root of
     * stock_detail_invest_type_score_view or a view that contains its ids.
     */
    protected StockDetailInvestTypeScoreViewBinding(@NonNull View root) {
        super(root);
        scoreContentLayout = root.findViewById(R.id.score_content_layout);
        scorePolygonsView = root.findViewById(R.id.score_polygons_view);
        tvStockName = root.findViewById(R.id.tv_stock_name);
        tvCurrentLevel = root.findViewById(R.id.tv_current_level);
        compareLayout = root.findViewById(R.id.compare_layout);
        tvCurrentName = root.findViewById(R.id.tv_current_name);
        tvIndustryLevel = root.findViewById(R.id.tv_industry_level);
    }

    /**
     * No inflate is offered, so callers inflate the layout themselves and pass its root here.
     */
    @NonNull
    public static StockDetailInvestTypeScoreViewBinding bind(@NonNull View root) {
        return new StockDetailInvestTypeScoreViewBinding(root);
    }
}

package com.melritec.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.market.IndustryMapRankView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockMarketValueView;
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel;

/**
 * Binding for stock_new_detailview_top_info_2.xml, its views under the names StockDetailTopInfoView2 gives them:
 * a the industry row, b the gap above it, c the unfold arrow, d the industry box, e the market value, g the concepts,
 * h the wiki entry, i the one-line intro, j the rank. showRankArrow shows the arrow beside the rank.
 */
public class StockNewDetailviewTopInfo2Binding extends ViewDataBinding {
    @NonNull public final IndustryMapRankView a;
    @NonNull public final View b;
    @NonNull public final ImageView c;
    @NonNull public final LinearLayout d;
    @NonNull public final StockMarketValueView e;
    @NonNull public final RecyclerView g;
    @NonNull public final TextView h;
    @NonNull public final TextView i;
    @NonNull public final TextView j;
    @NonNull private final ImageView rankArrow;
    @Nullable private StockDetailDataViewModel viewModel;
    @Nullable private Boolean showRankArrow;

    protected StockNewDetailviewTopInfo2Binding(@NonNull View root) {
        super(root);
        a = root.findViewById(R.id.fim_view);
        b = root.findViewById(R.id.view_industry_divider);
        c = root.findViewById(R.id.iv_expand);
        d = root.findViewById(R.id.layout_industry);
        e = root.findViewById(R.id.market_value_view);
        g = root.findViewById(R.id.rv_concepts);
        h = root.findViewById(R.id.tv_wiki);
        i = root.findViewById(R.id.tv_one_word);
        j = root.findViewById(R.id.tv_rank);
        rankArrow = root.findViewById(R.id.img_rank_arrow);
    }

    public void setViewModel(@Nullable StockDetailDataViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Nullable
    public StockDetailDataViewModel getViewModel() {
        return viewModel;
    }

    public void setShowRankArrow(@Nullable Boolean showRankArrow) {
        this.showRankArrow = showRankArrow;
        rankArrow.setVisibility(Boolean.TRUE.equals(showRankArrow) ? View.VISIBLE : View.GONE);
    }

    @Nullable
    public Boolean getShowRankArrow() {
        return showRankArrow;
    }

    @NonNull
    public static StockNewDetailviewTopInfo2Binding bind(@NonNull View root) {
        return new StockNewDetailviewTopInfo2Binding(root);
    }
}

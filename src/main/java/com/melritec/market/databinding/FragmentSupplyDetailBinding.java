/*
 * Holds the supply detail fragment's views: top and bottom share layouts, a quote change tip row
 * with its title and close icon, a revenue chart, a supply atlas view and a policy view. The
 * constructor finds all eight by id under the root and bind only calls it. Callers decide when the
 * tip row is shown or hidden.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailPolicyView;
import com.melritec.market.mvvm.ui.widget.SupplyAtlasView;
import com.melritec.market.mvvm.ui.widget.SupplyRevenueView;

/**
 * Binding for fragment_supply_detail.xml (StarSupplyDetailFragment).
 */
public class FragmentSupplyDetailBinding extends ViewDataBinding {
    /**
     * The two share layouts are typed as plain View, so only View methods are available on them
     * without a cast.
     */
    @NonNull public final View layoutShareTop;
    @NonNull public final View layoutShareBottom;
    @NonNull public final View layoutQuoteChangeTips;
    @NonNull public final TextView tvShowQuoteChangeTitle;
    @NonNull public final ImageView ivCloseQuoteChangeTips;
    @NonNull public final SupplyRevenueView chartView;
    @NonNull public final SupplyAtlasView supplyView;
    @NonNull public final StockDetailPolicyView supplyChainTips;

    /**
     * Lookups run once; if the layout lacks an id, the matching field holds whatever findViewById
     * returned for it.
     */
    protected FragmentSupplyDetailBinding(@NonNull View root) {
        super(root);
        layoutShareTop = root.findViewById(R.id.layout_share_top);
        layoutShareBottom = root.findViewById(R.id.layout_share_bottom);
        layoutQuoteChangeTips = root.findViewById(R.id.layout_quote_change_tips);
        tvShowQuoteChangeTitle = root.findViewById(R.id.tv_show_quote_change_title);
        ivCloseQuoteChangeTips = root.findViewById(R.id.iv_close_quote_change_tips);
        chartView = root.findViewById(R.id.chart_view);
        supplyView = root.findViewById(R.id.supply_view);
        supplyChainTips = root.findViewById(R.id.supply_chain_tips);
    }

    @NonNull
    public static FragmentSupplyDetailBinding bind(@NonNull View root) {
        return new FragmentSupplyDetailBinding(root);
    }
}

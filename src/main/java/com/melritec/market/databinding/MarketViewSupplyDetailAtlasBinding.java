/*
 * Binds the supply-detail atlas layout. The constructor finds the company header views, the
 * more-info block, four figure texts and the supply-group RecyclerView by id. The binding also
 * carries a SupplyDetailViewModel that callers set and read, and storing it does not touch any
 * view, so callers fill the views themselves.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.uiLib.CommonChgTextView;
import com.melritec.market.R;
import com.melritec.market.mvvm.viewmodel.SupplyDetailViewModel;

/**
 * Binding for market_view_supply_detail_atlas.xml (SupplyAtlasView).
 */
public class MarketViewSupplyDetailAtlasBinding extends ViewDataBinding {
    @NonNull public final View unlistedTag;
    @NonNull public final TextView tvMarket;
    @NonNull public final TextView tvCompanyName;
    @NonNull public final ImageView ivDelay;
    @NonNull public final TextView tvPrice;
    @NonNull public final View viewPriceDivider;
    /**
     * CommonChgTextView from the common UI library. The view with id tv_price_change must be that
     * class.
     */
    @NonNull public final CommonChgTextView tvPriceChange;
    @NonNull public final ImageView ivExpand;
    /**
     * A plain View, so only generic View methods are reachable on this block without a cast.
     */
    @NonNull public final View layoutMoreInfo;
    @NonNull public final TextView tvRatio;
    @NonNull public final TextView tvRoe;
    @NonNull public final TextView tvIncome;
    @NonNull public final TextView tvRevenue;
    /**
     * No adapter or layout manager is attached here. The caller must provide them before the list
     * can show items.
     */
    @NonNull public final RecyclerView rvSupplyGroup;
    /**
     * Null until setViewModel is called. getViewModel returns whatever was last stored, including
     * null.
     */
    @Nullable private SupplyDetailViewModel viewModel;

    protected MarketViewSupplyDetailAtlasBinding(@NonNull View root) {
        super(root);
        unlistedTag = root.findViewById(R.id.unlisted_tag);
        tvMarket = root.findViewById(R.id.tv_market);
        tvCompanyName = root.findViewById(R.id.tv_company_name);
        ivDelay = root.findViewById(R.id.iv_delay);
        tvPrice = root.findViewById(R.id.tv_price);
        viewPriceDivider = root.findViewById(R.id.view_price_divider);
        tvPriceChange = root.findViewById(R.id.tv_price_change);
        ivExpand = root.findViewById(R.id.iv_expand);
        layoutMoreInfo = root.findViewById(R.id.layout_more_info);
        tvRatio = root.findViewById(R.id.tv_ratio);
        tvRoe = root.findViewById(R.id.tv_roe);
        tvIncome = root.findViewById(R.id.tv_income);
        tvRevenue = root.findViewById(R.id.tv_revenue);
        rvSupplyGroup = root.findViewById(R.id.rv_supply_group);
    }

    public void setViewModel(@Nullable SupplyDetailViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Nullable
    public SupplyDetailViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static MarketViewSupplyDetailAtlasBinding bind(@NonNull View root) {
        return new MarketViewSupplyDetailAtlasBinding(root);
    }
}

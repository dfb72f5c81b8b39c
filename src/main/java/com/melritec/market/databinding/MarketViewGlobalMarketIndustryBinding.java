package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.market.MarketLedIndustryView;
import com.melritec.market.mvvm.ui.widget.GlobalHeatMapView;

/**
 * Binding for market_view_global_market_industry.xml, under the short names the industry card uses: a the header,
 * c the heat map, d the leading industries, e the two tabs, f the tip.
 */
public class MarketViewGlobalMarketIndustryBinding extends ViewDataBinding {
    @NonNull
    public final View a;

    @NonNull
    public final GlobalHeatMapView c;

    @NonNull
    public final MarketLedIndustryView d;

    @NonNull
    public final TabPageIndicator e;

    @NonNull
    public final View f;

    protected MarketViewGlobalMarketIndustryBinding(@NonNull View root) {
        super(root);
        a = root.findViewById(R.id.industry_header);
        c = root.findViewById(R.id.industry_heat_map);
        d = root.findViewById(R.id.industry_leading);
        e = root.findViewById(R.id.industry_tabs);
        f = root.findViewById(R.id.industry_tip);
    }

    @NonNull
    public static MarketViewGlobalMarketIndustryBinding bind(@NonNull View root) {
        return new MarketViewGlobalMarketIndustryBinding(root);
    }
}

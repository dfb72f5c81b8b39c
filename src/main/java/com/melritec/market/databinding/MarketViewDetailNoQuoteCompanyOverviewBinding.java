/*
 * Binds the company overview block and exposes only its content layout, which is looked up once by
 * ID.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for market_view_detail_no_quote_company_overview.xml.
 */
public class MarketViewDetailNoQuoteCompanyOverviewBinding extends ViewDataBinding {
    @NonNull public final LinearLayout contentLayout;

    protected MarketViewDetailNoQuoteCompanyOverviewBinding(@NonNull View root) {
        super(root);
        // contentLayout is the only child kept; other views of this layout must be found from it
        // or from root.
        contentLayout = root.findViewById(R.id.content_layout);
    }

    @NonNull
    public static MarketViewDetailNoQuoteCompanyOverviewBinding bind(@NonNull View root) {
        return new MarketViewDetailNoQuoteCompanyOverviewBinding(root);
    }
}

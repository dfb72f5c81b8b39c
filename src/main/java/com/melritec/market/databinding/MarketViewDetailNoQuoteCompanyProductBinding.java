/*
 * Binds the company product block: a dynamic content layout and a divider, each found once by ID
 * from the root passed to bind.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stocknoquote.DynamicContentLayout;

/**
 * Binding for market_view_detail_no_quote_company_product.xml.
 */
public class MarketViewDetailNoQuoteCompanyProductBinding extends ViewDataBinding {
    @NonNull public final DynamicContentLayout dynamicContentLayout;
    /**
     * A plain View field, so the divider's class in the layout can change without touching this
     * binding.
     */
    @NonNull public final View divider;

    protected MarketViewDetailNoQuoteCompanyProductBinding(@NonNull View root) {
        super(root);
        dynamicContentLayout = root.findViewById(R.id.dynamic_content_layout);
        divider = root.findViewById(R.id.divider);
    }

    @NonNull
    public static MarketViewDetailNoQuoteCompanyProductBinding bind(@NonNull View root) {
        return new MarketViewDetailNoQuoteCompanyProductBinding(root);
    }
}

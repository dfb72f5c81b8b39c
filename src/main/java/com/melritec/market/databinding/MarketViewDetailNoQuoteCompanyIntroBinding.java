/*
 * Wraps the company intro view's root without looking up any child, so callers find that layout's
 * children themselves.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for market_view_detail_no_quote_company_intro.xml (its list is looked up by the view).
 */
public class MarketViewDetailNoQuoteCompanyIntroBinding extends ViewDataBinding {

    protected MarketViewDetailNoQuoteCompanyIntroBinding(@NonNull View root) {
        super(root);
    }

    @NonNull
    public static MarketViewDetailNoQuoteCompanyIntroBinding bind(@NonNull View root) {
        return new MarketViewDetailNoQuoteCompanyIntroBinding(root);
    }
}

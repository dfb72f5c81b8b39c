/*
 * Binds the money-flow layout, which has a header, a TabPageIndicator, a title text, a share image
 * and a ViewPager. inflate optionally attaches the new root and then calls bind, which builds the
 * binding whose constructor looks each view up by id.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.market.R;

/**
 * Binding for market_view_stock_money_flow.xml (StockDetailFlowView).
 */
public class MarketViewStockMoneyFlowBinding extends ViewDataBinding {
    /**
     * Typed as a plain View, so only generic View methods are available on the header without a
     * cast.
     */
    @NonNull
    public final View headerLayout;
    @NonNull
    public final TabPageIndicator tabIndicator;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView shareButton;
    /**
     * The ViewPager gets no adapter here, and nothing in this class links it to tabIndicator. The
     * caller must set up both.
     */
    @NonNull
    public final ViewPager viewPager;

    protected MarketViewStockMoneyFlowBinding(@NonNull View root) {
        super(root);
        this.headerLayout = root.findViewById(R.id.header_layout);
        this.tabIndicator = root.findViewById(R.id.tab_indicator);
        this.titleText = root.findViewById(R.id.title_text);
        this.shareButton = root.findViewById(R.id.share_button);
        this.viewPager = root.findViewById(R.id.view_pager);
    }

    @NonNull
    public static MarketViewStockMoneyFlowBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is added by hand only when attachment is requested and the parent is not null.
        // Otherwise the parent is used only for layout params.
        View root = inflater.inflate(R.layout.market_view_stock_money_flow, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MarketViewStockMoneyFlowBinding bind(@NonNull View root) {
        return new MarketViewStockMoneyFlowBinding(root);
    }
}

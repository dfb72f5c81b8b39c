/*
 * Builds a stock page section as a plain ViewBinding rooted at a LinearLayout, holding a title
 * bar, a data view, a divider and a segment view. Unlike the ViewDataBinding classes beside it, it
 * keeps its own root. Its constructor is private, so inflate and bind are the only ways to create
 * it, and inflate funnels into bind.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.CommonStockTitleBarView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailDeepDataView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailSegmentView;

/**
 * Binding for market_stock_detail_business_view.xml (StockDetailBusinessView).
 */
public final class MarketStockDetailBusinessViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CommonStockTitleBarView titleBar;

    @NonNull
    public final StockDetailDeepDataView deepDataView;

    /**
     * Held as a plain View, so any type-specific call needs a cast.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final StockDetailSegmentView segmentView;

    private MarketStockDetailBusinessViewBinding(@NonNull View rootView) {
        // The cast requires the layout root to be a LinearLayout and throws ClassCastException
        // otherwise. The four lookups then search that root's subtree.
        this.rootView = (LinearLayout) rootView;
        this.titleBar = rootView.findViewById(R.id.title_bar);
        this.deepDataView = rootView.findViewById(R.id.deep_data_view);
        this.dividerView = rootView.findViewById(R.id.divider_view);
        this.segmentView = rootView.findViewById(R.id.segment_view);
    }

    /**
     * Returns the LinearLayout kept by the constructor. Narrowing the ViewBinding return type
     * means callers need no cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MarketStockDetailBusinessViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Detached inflation yields the section's own root, with params from parent if one is
        // given.
        View root = inflater.inflate(R.layout.market_stock_detail_business_view, parent, false);
        // With a null parent nothing is added, even if the flag is true.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Wraps an existing tree without inflating, so the caller must pass the section's own
     * LinearLayout root.
     */
    @NonNull
    public static MarketStockDetailBusinessViewBinding bind(@NonNull View rootView) {
        return new MarketStockDetailBusinessViewBinding(rootView);
    }
}

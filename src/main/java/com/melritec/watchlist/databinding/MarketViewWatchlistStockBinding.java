/*
 * Holds references to the views of one watchlist stock row, so callers do not have to look them up
 * again. The constructor finds each view once by id under the given root, searching the root and
 * its descendants, and keeps it in a final field. bind only wraps a view that was already inflated
 * from the row layout; it never inflates anything itself.
 */
package com.melritec.watchlist.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.melritec.watchlist.R;
import com.melritec.watchlist.ui.widget.ScrollerWatchListItemNew;
import com.melritec.watchlist.ui.widget.StockItemIconView;

/**
 * Binding for market_view_watchlist_stock.xml.
 */
public class MarketViewWatchlistStockBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout layoutInfo;
    @NonNull
    public final LinearLayout layoutNameArea;
    @NonNull
    public final TextView tvFirstLine;
    @NonNull
    public final TextView tvSecondLine;
    /**
     * Unlike the other fields, this one is marked nullable. Callers should check it before use,
     * because findViewById returns null when the root has no view with this id.
     */
    @Nullable
    public final TextView tvMarketTag;
    @NonNull
    public final TextView tvSubLabel;
    @NonNull
    public final StockItemIconView stockIconView;
    @NonNull
    public final StockItemIconView stockIconViewAlt;
    @NonNull
    public final FrameLayout layoutHold;
    @NonNull
    public final ScrollerWatchListItemNew scrollerLayout;
    @NonNull
    public final TextView demoMark;

    protected MarketViewWatchlistStockBinding(@NonNull View root) {
        super(root);
        layoutInfo = root.findViewById(R.id.layout_info);
        layoutNameArea = root.findViewById(R.id.layout_name_area);
        tvFirstLine = root.findViewById(R.id.tv_first_line);
        tvSecondLine = root.findViewById(R.id.tv_second_line);
        tvMarketTag = root.findViewById(R.id.tv_market_tag);
        tvSubLabel = root.findViewById(R.id.tv_sub_label);
        stockIconView = root.findViewById(R.id.stock_icon_view);
        stockIconViewAlt = root.findViewById(R.id.stock_icon_view_alt);
        layoutHold = root.findViewById(R.id.layout_hold);
        scrollerLayout = root.findViewById(R.id.scroller_layout);
        demoMark = root.findViewById(R.id.demo_mark);
    }

    @NonNull
    public static MarketViewWatchlistStockBinding bind(@NonNull View root) {
        return new MarketViewWatchlistStockBinding(root);
    }
}

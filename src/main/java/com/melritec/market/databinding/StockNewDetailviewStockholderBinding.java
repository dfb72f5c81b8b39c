/*
 * Binds the shareholders card's title bar and list and keeps two flags. setShowInfo stores its
 * flag and shows or removes the list (VISIBLE or GONE). setShowEmpty only stores its flag for
 * getShowEmpty and changes no view. Both flags start false, whatever the layout shows at first.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.CommonStockTitleBarView;

/**
 * Binding for stock_new_detailview_stockholder.xml (the stock page's shareholders card): setShowInfo shows the list,
 * setShowEmpty holds whether the card has no holders to show (its title bar says so).
 */
public class StockNewDetailviewStockholderBinding extends ViewDataBinding {
    @NonNull
    public final CommonStockTitleBarView titleBar;
    @NonNull
    public final RecyclerView recyclerView;
    private boolean showInfo;
    private boolean showEmpty;

    protected StockNewDetailviewStockholderBinding(@NonNull View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    public boolean getShowInfo() {
        return showInfo;
    }

    /**
     * getShowInfo returns the stored flag, not the list's visibility, so a visibility change made
     * directly on recyclerView is not reflected there.
     */
    public void setShowInfo(boolean showInfo) {
        this.showInfo = showInfo;
        recyclerView.setVisibility(showInfo ? View.VISIBLE : View.GONE);
    }

    public boolean getShowEmpty() {
        return showEmpty;
    }

    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    @NonNull
    public static StockNewDetailviewStockholderBinding bind(@NonNull View root) {
        return new StockNewDetailviewStockholderBinding(root);
    }
}

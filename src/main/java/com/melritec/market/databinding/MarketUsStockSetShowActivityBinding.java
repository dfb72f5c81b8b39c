/*
 * Binds a settings screen with a title bar, three list items (itemShowMerge, itemShowPage,
 * itemHide) and an image view, all found by ID once. Callers either inflate the layout detached or
 * bind a view they already hold.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;

/**
 * Binding for market_us_stock_set_show_activity.xml.
 */
public class MarketUsStockSetShowActivityBinding extends ViewDataBinding {
    @NonNull
    public final CustomTitleBar titleBar;
    @NonNull
    public final CommonListItemView itemShowMerge;
    @NonNull
    public final CommonListItemView itemShowPage;
    @NonNull
    public final CommonListItemView itemHide;
    @NonNull
    public final ImageView ivShow;

    /**
     * The three list items are separate lookups, and nothing here links them, so any link among
     * them is left to whatever uses the binding.
     */
    protected MarketUsStockSetShowActivityBinding(@NonNull View root) {
        super(root);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.itemShowMerge = root.findViewById(R.id.item_show_merge);
        this.itemShowPage = root.findViewById(R.id.item_show_page);
        this.itemHide = root.findViewById(R.id.item_hide);
        this.ivShow = root.findViewById(R.id.iv_show);
    }

    @NonNull
    public static MarketUsStockSetShowActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflation has no parent, so the root carries no container layout params and stays
        // detached until the caller adds it.
        return bind(inflater.inflate(R.layout.market_us_stock_set_show_activity, null, false));
    }

    @NonNull
    public static MarketUsStockSetShowActivityBinding bind(@NonNull View root) {
        return new MarketUsStockSetShowActivityBinding(root);
    }
}

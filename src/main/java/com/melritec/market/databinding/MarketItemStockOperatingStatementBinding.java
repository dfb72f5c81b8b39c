/*
 * Wraps an item and binds a StockOperatingStatementBean to it. setItem stores the bean and pushes
 * its title and text into the two views, and getItem returns whatever was last set, or null before
 * any call.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.android.libui.textview.CollapsibleTextView;
import com.melritec.market.R;
import com.melritec.market.mvvm.entity.StockOperatingStatementBean;

/**
 * Binding for market_item_stock_operating_statement.xml; its variable item fills the title and
 * the text.
 */
public class MarketItemStockOperatingStatementBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout transmitLayout;
    @NonNull
    public final CollapsibleTextView itemDesc;
    /**
     * Kept private, so its text changes only through setItem.
     */
    @NonNull
    private final TextView itemTitle;
    @Nullable
    private StockOperatingStatementBean item;

    protected MarketItemStockOperatingStatementBinding(@NonNull View root) {
        super(root);
        // The layout's root is itself the LinearLayout. The cast throws ClassCastException if root
        // is another type.
        transmitLayout = (LinearLayout) root;
        itemTitle = root.findViewById(R.id.item_title);
        itemDesc = root.findViewById(R.id.item_desc);
    }

    @Nullable
    public StockOperatingStatementBean getItem() {
        return item;
    }

    /**
     * Writes the views immediately rather than on a later binding pass. A null item passes null to
     * both setText calls, so clearing a reused row needs only setItem(null).
     */
    public void setItem(@Nullable StockOperatingStatementBean item) {
        this.item = item;
        itemTitle.setText(item == null ? null : item.getTitle());
        itemDesc.setText(item == null ? null : item.getTxt());
    }

    @NonNull
    public static MarketItemStockOperatingStatementBinding bind(@NonNull View root) {
        return new MarketItemStockOperatingStatementBinding(root);
    }
}

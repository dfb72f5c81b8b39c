/*
 * Holds the two views of a watchlist stock row: the row view itself and the view behind it.
 * inflate builds the layout without attaching it, adds it to the parent only when asked, and
 * returns a new binding from bind. That binding's constructor finds both views once by id.
 */
package com.melritec.watchlist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.watchlist.R;
import com.melritec.watchlist.ui.widget.StockWatchListItemView;

/**
 * Binding for watchlist_item_stock.xml.
 */
public class WatchlistItemStockBinding extends ViewDataBinding {
    @NonNull
    public final StockWatchListItemView itemView;

    /** Behind the row: what its price flash tints. */
    @NonNull
    public final View bgView;

    protected WatchlistItemStockBinding(@NonNull View root) {
        super(root);
        itemView = root.findViewById(R.id.item_view);
        bgView = root.findViewById(R.id.bg_view);
    }

    @NonNull
    public static WatchlistItemStockBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the parent from adding the row here, while the parent still supplies
        // layout params.
        View root = inflater.inflate(R.layout.watchlist_item_stock, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WatchlistItemStockBinding bind(@NonNull View root) {
        return new WatchlistItemStockBinding(root);
    }
}

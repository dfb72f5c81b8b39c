package com.melritec.watchlist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.watchlist.R;
import com.melritec.watchlist.ui.widget.draw.WatchListDrawItemView;

/**
 * Binding for watchlist_item_stock.xml.
 */
public class WatchlistItemStockBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvCode;

    @NonNull
    public final WatchListDrawItemView layerDraw;

    protected WatchlistItemStockBinding(@NonNull View root) {
        super(root);
        tvName = root.findViewById(R.id.tv_name);
        tvCode = root.findViewById(R.id.tv_code);
        layerDraw = root.findViewById(R.id.layer_draw);
    }

    @NonNull
    public static WatchlistItemStockBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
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

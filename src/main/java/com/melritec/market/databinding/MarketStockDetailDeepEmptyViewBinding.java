/*
 * Inflates the deep-data empty-state layout straight into a container and exposes its image,
 * description and button views. The views are merged into that container, so the binding keeps no
 * root of its own and finds its fields by searching the container.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melritec.market.R;

/** Binding for market_stock_detail_deep_empty_view.xml (merged into its parent): image, desc, showButton. */
public class MarketStockDetailDeepEmptyViewBinding {
    @NonNull
    public final ImageView image;
    @NonNull
    public final TextView desc;
    @NonNull
    public final TextView showButton;

    private MarketStockDetailDeepEmptyViewBinding(@NonNull View root) {
        this.image = root.findViewById(R.id.iv_deep_empty_image);
        this.desc = root.findViewById(R.id.tv_deep_empty_desc);
        this.showButton = root.findViewById(R.id.tv_deep_empty_button);
    }

    @NonNull
    public static MarketStockDetailDeepEmptyViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                                boolean attachToParent) {
        // With no parent a new FrameLayout holds the views; that frame is not returned, so it can
        // only be reached through a field, for example image.getParent().
        ViewGroup root = parent != null ? parent : new FrameLayout(inflater.getContext());
        // The views are always attached here, whatever attachToParent says.
        inflater.inflate(R.layout.market_stock_detail_deep_empty_view, root, true);
        return new MarketStockDetailDeepEmptyViewBinding(root);
    }
}

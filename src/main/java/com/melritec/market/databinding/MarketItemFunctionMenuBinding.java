/*
 * Wraps one menu item, resolving its top icon and bottom title from an inflated root so callers
 * can set the image and the label directly.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for market_item_function_menu.xml.
 */
public class MarketItemFunctionMenuBinding extends ViewDataBinding {
    @NonNull
    public final ImageView marketFeatureTopIcon;
    @NonNull
    public final TextView marketFeatureBottomTitle;

    /**
     * Root should be the item's own tree. Looking up from a larger tree returns the first view
     * found with each id.
     */
    protected MarketItemFunctionMenuBinding(@NonNull View root) {
        super(root);
        marketFeatureTopIcon = root.findViewById(R.id.market_feature_top_icon);
        marketFeatureBottomTitle = root.findViewById(R.id.market_feature_bottom_title);
    }

    @NonNull
    public static MarketItemFunctionMenuBinding bind(@NonNull View root) {
        return new MarketItemFunctionMenuBinding(root);
    }
}

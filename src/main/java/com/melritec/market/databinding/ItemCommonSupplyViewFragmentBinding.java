/*
 * Binds the item layout holding one MarketSupplyView found by id supply_view. inflate inflates
 * against parent without attaching, adds to parent only if asked and parent is non-null, then
 * binds.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.melritec.market.mvp.ui.widget.MarketSupplyView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.melritec.market.R;

/**
 * Binding for item_common_supply_view_fragment.xml (the stock's own supply card in the supply chain card).
 */
public class ItemCommonSupplyViewFragmentBinding extends ViewDataBinding {
    @NonNull
    public final MarketSupplyView supplyView;

    protected ItemCommonSupplyViewFragmentBinding(@NonNull View root) {
        super(root);
        this.supplyView = root.findViewById(R.id.supply_view);
    }

    @NonNull
    public static ItemCommonSupplyViewFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false and adding afterwards means the view is added at most
        // once, whatever attachToParent is.
        View root = inflater.inflate(R.layout.item_common_supply_view_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // bind searches under the inflated view itself, so supplyView is found whether or not the
        // view was added to parent.
        return bind(root);
    }

    @NonNull
    public static ItemCommonSupplyViewFragmentBinding bind(@NonNull View root) {
        return new ItemCommonSupplyViewFragmentBinding(root);
    }
}

/*
 * Binds one supply chain card item, a single IndustrialChainItemView found by id. inflate inflates
 * item_common_supply_chain without attaching, adds it to parent only when asked and when a parent
 * exists, and then calls bind.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.melritec.market.mvp.ui.widget.IndustrialChainItemView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.melritec.market.R;

/**
 * Binding for item_common_supply_chain.xml (an industry or concept chain of the supply chain card).
 */
public class ItemCommonSupplyChainBinding extends ViewDataBinding {
    @NonNull
    public final IndustrialChainItemView supplyChainView;

    protected ItemCommonSupplyChainBinding(@NonNull View root) {
        super(root);
        this.supplyChainView = root.findViewById(R.id.supply_chain_view);
    }

    @NonNull
    public static ItemCommonSupplyChainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent only supplies layout params; the addView below does the attaching and is
        // skipped when parent is null.
        View root = inflater.inflate(R.layout.item_common_supply_chain, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // bind looks the view up under the inflated root, so the lookup works whether or not the
        // root was added to parent.
        return bind(root);
    }

    @NonNull
    public static ItemCommonSupplyChainBinding bind(@NonNull View root) {
        return new ItemCommonSupplyChainBinding(root);
    }
}

/*
 * Inflates the picker layout, whose root element is itself the RecyclerView, and exposes that root
 * as rvAdditionType.
 */
package com.melritec.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.melritec.trade.R;

/**
 * Binding for market_view_popup_addition_type.xml (the attached-order picker's list).
 */
public class MarketViewPopupAdditionTypeBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView rvAdditionType;

    protected MarketViewPopupAdditionTypeBinding(@NonNull View root) {
        super(root);
        // Nothing is looked up by id; the root is cast directly, so the layout's root element must
        // be a RecyclerView.
        this.rvAdditionType = (RecyclerView) root;
    }

    @NonNull
    public static MarketViewPopupAdditionTypeBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here; the view joins parent in the next step, and
        // only when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.market_view_popup_addition_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new MarketViewPopupAdditionTypeBinding(root);
    }
}

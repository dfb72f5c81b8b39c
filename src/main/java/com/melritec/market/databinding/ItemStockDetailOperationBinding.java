/*
 * Implements the plain ViewBinding interface instead of extending ViewDataBinding, and keeps the
 * root itself, returning it from getRoot as a LinearLayout. Callers either inflate a fresh copy
 * into a parent or bind an existing view. Both routes reach the constructor, which stores the
 * icon, the guide-dot image and the name label found under that root.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melritec.market.R;

/**
 * Binding for item_stock_detail_operation.xml (one function of StockDetailOperationView).
 */
public final class ItemStockDetailOperationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final ImageView ivDcaCreateGuideDot;

    @NonNull
    public final TextView tvName;

    /**
     * The cast makes the root's type a precondition: binding a view that is not a LinearLayout
     * throws ClassCastException.
     */
    private ItemStockDetailOperationBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        this.ivIcon = rootView.findViewById(R.id.iv_icon);
        this.ivDcaCreateGuideDot = rootView.findViewById(R.id.iv_dca_create_guide_dot);
        this.tvName = rootView.findViewById(R.id.tv_name);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemStockDetailOperationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. Adding the view is a separate step, skipped
        // when attachToParent is false or parent is null.
        View root = inflater.inflate(R.layout.item_stock_detail_operation, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemStockDetailOperationBinding bind(@NonNull View rootView) {
        return new ItemStockDetailOperationBinding(rootView);
    }
}

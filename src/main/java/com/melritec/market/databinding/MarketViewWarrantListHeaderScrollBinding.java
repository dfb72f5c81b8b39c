/*
 * Binds the warrant list header layout and exposes a LinearLayout container. inflate adds the new
 * root to the parent only when asked and the parent is not null.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for market_view_warrant_list_header_scroll.xml.
 */
public class MarketViewWarrantListHeaderScrollBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout headerContainer;

    protected MarketViewWarrantListHeaderScrollBinding(@NonNull View root) {
        super(root);
        // This binding adds no children to the container. Filling it with header views is left to
        // the caller.
        headerContainer = root.findViewById(R.id.header_container);
    }

    @NonNull
    public static MarketViewWarrantListHeaderScrollBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Uses false here so the parent supplies only layout params. Attachment is done by hand
        // below.
        View root = inflater.inflate(R.layout.market_view_warrant_list_header_scroll, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new MarketViewWarrantListHeaderScrollBinding(root);
    }
}

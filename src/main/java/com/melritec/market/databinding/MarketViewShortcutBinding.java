/*
 * Wraps a layout whose root view is itself a RecyclerView. inflate creates it and adds it to the
 * parent only when asked, and the binding exposes that root as recyclerView.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.R;

/**
 * Binding for market_view_shortcut.xml.
 */
public class MarketViewShortcutBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    protected MarketViewShortcutBinding(@NonNull View root) {
        super(root);
        // No id lookup here. The root itself is cast, so the layout's top element must be a
        // RecyclerView.
        recyclerView = (RecyclerView) root;
    }

    @NonNull
    public static MarketViewShortcutBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.market_view_shortcut, parent, false);
        // The new view is added only when attachToParent is true and a parent exists. A null
        // parent with true is handled like false.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new MarketViewShortcutBinding(root);
    }
}

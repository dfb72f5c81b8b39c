/*
 * Wraps a screen with a custom title bar and a frame container, resolving both by id from the
 * inflated root.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;

/**
 * Binding for market_new_concept_detail.xml.
 */
public class MarketNewConceptDetailBinding extends ViewDataBinding {
    @NonNull
    public final CustomTitleBar titleBar;
    @NonNull
    public final FrameLayout flContainer;

    /**
     * Both views come from root's subtree, once. Each bind makes a new binding object that points
     * to the same views.
     */
    protected MarketNewConceptDetailBinding(@NonNull View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        flContainer = root.findViewById(R.id.fl_container);
    }

    @NonNull
    public static MarketNewConceptDetailBinding bind(@NonNull View root) {
        return new MarketNewConceptDetailBinding(root);
    }
}

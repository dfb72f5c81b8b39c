/*
 * Inflates the concept brief layout directly into a parent view and keeps references to its title
 * bar, collapsible intro text and share text. The parent, not a view of the layout, is the root
 * the binding wraps, and the three views are found under it.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.android.libui.textview.CollapsibleTextView;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.CommonStockTitleBarView;

/**
 * Binding for stock_detail_concept_brief.xml (a merge layout: inflated into its parent).
 */
public class StockDetailConceptBriefBinding extends ViewDataBinding {
    @NonNull
    public final CommonStockTitleBarView titleBar;
    @NonNull
    public final CollapsibleTextView introText;
    @NonNull
    public final TextView introShare;

    /**
     * root here is whatever view inflate passed, which is the parent. The lookups therefore search
     * every child of that parent, not only the views this layout added.
     */
    protected StockDetailConceptBriefBinding(@NonNull View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        introText = root.findViewById(R.id.intro_text);
        introShare = root.findViewById(R.id.intro_share);
    }

    @NonNull
    public static StockDetailConceptBriefBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated into parent and attached there, and the binding is then
        // built on parent itself. getRoot of the result is the parent, and parent must be non-null
        // for the views to have somewhere to go.
        inflater.inflate(R.layout.stock_detail_concept_brief, parent, true);
        return new StockDetailConceptBriefBinding(parent);
    }
}

/*
 * Binds stock_new_detailview_score_2, resolving a StockMarketValueView and a FoldTextView; the
 * binding adds no logic of its own. Either wrap an inflated view with bind, or call inflate.
 * inflate builds the layout against parent and adds it only when attachToParent is true and parent
 * is non-null.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.android.libui.textview.FoldTextView;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.StockMarketValueView;

/**
 * Binding for stock_new_detailview_score_2.xml.
 */
public class StockNewDetailviewScore2Binding extends ViewDataBinding {
    @NonNull
    public final StockMarketValueView a;
    @NonNull
    public final FoldTextView b;

    protected StockNewDetailviewScore2Binding(@NonNull View root) {
        super(root);
        a = root.findViewById(R.id.a);
        b = root.findViewById(R.id.b);
    }

    @NonNull
    public static StockNewDetailviewScore2Binding bind(@NonNull View root) {
        return new StockNewDetailviewScore2Binding(root);
    }

    @NonNull
    public static StockNewDetailviewScore2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Both branches return the inflated view, so getRoot() is never parent.
        View root = inflater.inflate(R.layout.stock_new_detailview_score_2, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new StockNewDetailviewScore2Binding(root);
    }
}

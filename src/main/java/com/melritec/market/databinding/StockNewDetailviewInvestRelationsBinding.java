/*
 * Binds the investor relations card, resolving a share title, a title bar and a list. It can be
 * created in two ways: bind wraps a view inflated elsewhere, and inflate builds the layout itself
 * and attaches it only on request.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.CommonStockTitleBarView;

/**
 * Binding for stock_new_detailview_invest_relations.xml.
 */
public class StockNewDetailviewInvestRelationsBinding extends ViewDataBinding {
    @NonNull
    public final TextView shareTitle;
    @NonNull
    public final CommonStockTitleBarView titleBar;
    @NonNull
    public final RecyclerView recyclerView;

    protected StockNewDetailviewInvestRelationsBinding(@NonNull View root) {
        super(root);
        shareTitle = root.findViewById(R.id.share_title);
        titleBar = root.findViewById(R.id.title_bar);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    @NonNull
    public static StockNewDetailviewInvestRelationsBinding bind(@NonNull View root) {
        return new StockNewDetailviewInvestRelationsBinding(root);
    }

    @NonNull
    public static StockNewDetailviewInvestRelationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // When parent is present it supplies layout params even though attachToRoot is false, so
        // the returned root is always the inflated view. Attaching is left to the flag. With
        // attachToParent true but a null parent, the view just stays detached. With false, the
        // caller adds getRoot() itself.
        View root = inflater.inflate(R.layout.stock_new_detailview_invest_relations, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new StockNewDetailviewInvestRelationsBinding(root);
    }
}

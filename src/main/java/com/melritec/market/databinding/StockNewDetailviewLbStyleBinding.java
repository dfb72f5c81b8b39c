/*
 * Binds the style card and exposes three switches, each toggling view visibility. Unlike bindings
 * that store flags, these getters read the current visibility of one view, so they also reflect
 * changes made directly on that view. Each setter switches its views together to VISIBLE or GONE.
 * A binding comes from bind on an inflated view or from inflate, which may attach it.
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
import com.melritec.market.mvp.ui.widget.stockDetail.CommonStockTitleBarView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailInvestTypeView;

/**
 * Binding for stock_new_detailview_lb_style.xml: showInfo shows the style, showStyleStock the same-style stocks,
 * showChange their change button.
 */
public class StockNewDetailviewLbStyleBinding extends ViewDataBinding {
    @NonNull
    public final View a;
    @NonNull
    public final RecyclerView c;
    @NonNull
    public final View d;
    @NonNull
    public final CommonStockTitleBarView e;
    @NonNull
    public final View f;
    @NonNull
    public final StockDetailInvestTypeView h;

    protected StockNewDetailviewLbStyleBinding(@NonNull View root) {
        super(root);
        a = root.findViewById(R.id.a);
        c = root.findViewById(R.id.c);
        d = root.findViewById(R.id.d);
        e = root.findViewById(R.id.e);
        f = root.findViewById(R.id.f);
        h = root.findViewById(R.id.h);
    }

    public boolean getShowInfo() {
        return h.getVisibility() == View.VISIBLE;
    }

    public void setShowInfo(boolean showInfo) {
        h.setVisibility(showInfo ? View.VISIBLE : View.GONE);
    }

    /**
     * Only c is checked. If d and c are made to differ elsewhere, the result follows c alone.
     */
    public boolean getShowStyleStock() {
        return c.getVisibility() == View.VISIBLE;
    }

    public void setShowStyleStock(boolean showStyleStock) {
        d.setVisibility(showStyleStock ? View.VISIBLE : View.GONE);
        c.setVisibility(showStyleStock ? View.VISIBLE : View.GONE);
    }

    public boolean getShowChange() {
        return f.getVisibility() == View.VISIBLE;
    }

    /**
     * a and f end with the same visibility here. getShowChange then reads f, so it returns true
     * right after setShowChange(true).
     */
    public void setShowChange(boolean showChange) {
        a.setVisibility(showChange ? View.VISIBLE : View.GONE);
        f.setVisibility(showChange ? View.VISIBLE : View.GONE);
    }

    @NonNull
    public static StockNewDetailviewLbStyleBinding bind(@NonNull View root) {
        return new StockNewDetailviewLbStyleBinding(root);
    }

    @NonNull
    public static StockNewDetailviewLbStyleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params, the flag alone decides whether to attach, and a null
        // parent means the view is never attached here.
        View root = inflater.inflate(R.layout.stock_new_detailview_lb_style, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new StockNewDetailviewLbStyleBinding(root);
    }
}

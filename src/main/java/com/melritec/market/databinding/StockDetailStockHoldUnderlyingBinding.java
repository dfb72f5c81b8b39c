/*
 * Gives typed access to six views of the stock_detail_stock_hold_underlying layout: an image, a
 * list, three text views and a plain view. inflate builds the layout against a parent, attaches it
 * and passes the new root to bind, which only wraps it. The constructor resolves every view once,
 * so later reads are plain field accesses.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melritec.market.R;

/**
 * Binding for stock_detail_stock_hold_underlying.xml.
 */
public class StockDetailStockHoldUnderlyingBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final ImageView d;
    @NonNull
    public final RecyclerView f;
    @NonNull
    public final TextView h;
    @NonNull
    public final TextView j;
    @NonNull
    public final TextView k;
    @NonNull
    public final View m;

    protected StockDetailStockHoldUnderlyingBinding(@NonNull View root) {
        rootView = root;
        d = root.findViewById(R.id.d);
        f = root.findViewById(R.id.f);
        h = root.findViewById(R.id.h);
        j = root.findViewById(R.id.j);
        k = root.findViewById(R.id.k);
        m = root.findViewById(R.id.m);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** The layout is added to [parent] (the view that holds it). */
    @NonNull
    public static StockDetailStockHoldUnderlyingBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The inflated view, not parent, comes back here because attachToRoot is false, and
        // addView then attaches it. Calling inflate twice on the same parent therefore adds two
        // copies.
        View root = inflater.inflate(R.layout.stock_detail_stock_hold_underlying, parent, false);
        parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static StockDetailStockHoldUnderlyingBinding bind(@NonNull View root) {
        return new StockDetailStockHoldUnderlyingBinding(root);
    }
}

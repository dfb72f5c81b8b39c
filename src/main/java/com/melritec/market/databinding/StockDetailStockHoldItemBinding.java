/*
 * Holds direct references to the views of the stock_detail_stock_hold_item layout, so a caller can
 * fill a row without looking views up again. There are two ways to get one. inflate builds the
 * layout into a parent and attaches it, and bind wraps a view that was inflated elsewhere. Both
 * end in the constructor, which looks each view up once by id under the given root.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melritec.market.R;

/**
 * Binding for stock_detail_stock_hold_item.xml.
 */
public class StockDetailStockHoldItemBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final View c;
    @NonNull
    public final TextView d;
    @NonNull
    public final TextView e;
    @NonNull
    public final TextView f;
    @NonNull
    public final TextView g;
    @NonNull
    public final TextView h;
    @NonNull
    public final TextView i;
    @NonNull
    public final TextView j;
    @NonNull
    public final TextView k;
    @NonNull
    public final TextView l;
    @NonNull
    public final TextView m;
    @NonNull
    public final TextView n;
    @NonNull
    public final TextView o;

    /**
     * Each lookup searches root and all its descendants. If the layout has no view with that id,
     * findViewById returns null and the field holds null.
     */
    protected StockDetailStockHoldItemBinding(@NonNull View root) {
        rootView = root;
        c = root.findViewById(R.id.c);
        d = root.findViewById(R.id.d);
        e = root.findViewById(R.id.e);
        f = root.findViewById(R.id.f);
        g = root.findViewById(R.id.g);
        h = root.findViewById(R.id.h);
        i = root.findViewById(R.id.i);
        j = root.findViewById(R.id.j);
        k = root.findViewById(R.id.k);
        l = root.findViewById(R.id.l);
        m = root.findViewById(R.id.m);
        n = root.findViewById(R.id.n);
        o = root.findViewById(R.id.o);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** The layout is added to [parent] (the view that holds it). */
    @NonNull
    public static StockDetailStockHoldItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing parent with attachToRoot false lets the inflater take layout params from parent
        // while still returning the inflated view itself. With true it would return parent, and
        // bind would then look up the ids under parent instead of the new row.
        View root = inflater.inflate(R.layout.stock_detail_stock_hold_item, parent, false);
        parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static StockDetailStockHoldItemBinding bind(@NonNull View root) {
        return new StockDetailStockHoldItemBinding(root);
    }
}

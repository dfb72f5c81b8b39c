/*
 * Binds the stock detail drawer layout: the constructor finds nine views by id and keeps them in
 * the fields a to i. Inflate creates the layout and binds it, while bind wraps a view inflated
 * elsewhere. The binding holds no variables or setters, so all behaviour of these views is set up
 * through the fields.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.market.R;

/**
 * Binding for view_dynamic_stock_detail_drawer.xml, under the field names StockDetailVerticalDrawer
 * reads: a list refresh button, b/c chat entry and icon, d refresh icon, e/f open-close taps, g tabs,
 * h handle, i pages.
 */
public class ViewDynamicStockDetailDrawerBinding extends ViewDataBinding {
    @NonNull
    public final View a;
    @NonNull
    public final View b;
    @NonNull
    public final ImageView c;
    @NonNull
    public final ImageView d;
    @NonNull
    public final View e;
    @NonNull
    public final View f;
    @NonNull
    public final TabPageIndicator g;
    @NonNull
    public final View h;
    @NonNull
    public final ViewPager i;

    protected ViewDynamicStockDetailDrawerBinding(@NonNull View root) {
        super(root);
        this.a = root.findViewById(R.id.fl_drawer_refresh);
        this.b = root.findViewById(R.id.fl_chat_icon);
        this.c = root.findViewById(R.id.iv_chat_icon);
        this.d = root.findViewById(R.id.iv_drawer_refresh);
        this.e = root.findViewById(R.id.v_drawer_title_space);
        this.f = root.findViewById(R.id.tv_drawer_arrow);
        this.g = root.findViewById(R.id.drawer_tabs);
        this.h = root.findViewById(R.id.v_drawer_handle);
        this.i = root.findViewById(R.id.drawer_pager);
    }

    @NonNull
    public static ViewDynamicStockDetailDrawerBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false still uses parent to build the root's layout params. The
        // root is then added by hand only when attachToParent is set and a parent exists, so
        // inflate(inflater, null, true) returns a binding whose root is unattached.
        View root = inflater.inflate(R.layout.view_dynamic_stock_detail_drawer, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewDynamicStockDetailDrawerBinding bind(@NonNull View root) {
        return new ViewDynamicStockDetailDrawerBinding(root);
    }
}

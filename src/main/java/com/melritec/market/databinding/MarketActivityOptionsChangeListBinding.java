/*
 * Wraps the root of market_activity_options_change_list and looks up six views by single-letter
 * ids: two ImageViews, a tab strip, two TextViews and a pager, each held in the field of the same
 * letter.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.melritec.android.libui.tabindicator.LBTabSegment;
import com.melritec.market.R;

/**
 * Binding for market_activity_options_change_list.xml: b back, c the alert settings, d the tabs, e the last trade
 * time, f the title, g the pages.
 */
public class MarketActivityOptionsChangeListBinding extends ViewDataBinding {
    @NonNull public final ImageView b;
    @NonNull public final ImageView c;
    @NonNull public final LBTabSegment d;
    @NonNull public final TextView e;
    @NonNull public final TextView f;
    @NonNull public final ViewPager g;

    protected MarketActivityOptionsChangeListBinding(@NonNull View root) {
        super(root);
        b = root.findViewById(R.id.b);
        c = root.findViewById(R.id.c);
        d = root.findViewById(R.id.d);
        e = root.findViewById(R.id.e);
        f = root.findViewById(R.id.f);
        g = root.findViewById(R.id.g);
    }

    /**
     * There is no inflate factory, so the caller must inflate the layout and pass its root. A root
     * from a different layout leaves the fields null or throws ClassCastException.
     */
    @NonNull
    public static MarketActivityOptionsChangeListBinding bind(@NonNull View root) {
        return new MarketActivityOptionsChangeListBinding(root);
    }
}

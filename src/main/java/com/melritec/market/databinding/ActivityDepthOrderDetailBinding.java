/*
 * Finds four views of activity_depth_order_detail by id under the root passed to bind and keeps
 * them under single-letter field names; each one is looked up once, in the constructor.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.melritec.android.libui.tabindicator.LBTabSegment;
import com.melritec.market.R;
import com.melritec.mdtrade.widget.normal.DealQuoteFloatView;

/**
 * Binding for activity_depth_order_detail.xml, under the field names DepthOrderDetailActivity reads:
 * a back, c tabs, d the stock's quote bar, e pages.
 */
public class ActivityDepthOrderDetailBinding extends ViewDataBinding {
    @NonNull
    public final View a;
    @NonNull
    public final LBTabSegment c;
    @NonNull
    public final DealQuoteFloatView d;
    @NonNull
    public final ViewPager e;

    /**
     * There is no field b; each id maps to a, c, d or e exactly as assigned here.
     */
    protected ActivityDepthOrderDetailBinding(@NonNull View root) {
        super(root);
        this.a = root.findViewById(R.id.iv_back);
        this.c = root.findViewById(R.id.depth_tabs);
        this.d = root.findViewById(R.id.depth_quote_view);
        this.e = root.findViewById(R.id.depth_pager);
    }

    @NonNull
    public static ActivityDepthOrderDetailBinding bind(@NonNull View root) {
        return new ActivityDepthOrderDetailBinding(root);
    }
}

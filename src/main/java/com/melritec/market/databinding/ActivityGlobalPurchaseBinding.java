package com.melritec.market.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;

/**
 * Binding for activity_global_purchase.xml (fields as the page names them: a the title bar, c the
 * single page's container, d the market tabs, e their pager).
 */
public class ActivityGlobalPurchaseBinding extends ViewDataBinding {
    @NonNull public final CustomTitleBar a;
    @NonNull public final FrameLayout c;
    @NonNull public final TabPageIndicator d;
    @NonNull public final ViewPager e;

    protected ActivityGlobalPurchaseBinding(@NonNull View root) {
        super(root);
        a = root.findViewById(R.id.title_bar);
        c = root.findViewById(R.id.group_container);
        d = root.findViewById(R.id.tab_indicator);
        e = root.findViewById(R.id.view_pager);
    }

    @NonNull
    public static ActivityGlobalPurchaseBinding bind(@NonNull View root) {
        return new ActivityGlobalPurchaseBinding(root);
    }
}

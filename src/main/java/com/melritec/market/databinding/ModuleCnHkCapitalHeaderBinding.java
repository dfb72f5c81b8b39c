/*
 * Binds the header layout of the capital module. It holds a detail view and a chart view from the
 * cnhk fragment package, a rank header, a tab indicator, a capsule menu, a date text, and a
 * horizontal scroll view with a LinearLayout indicator group. inflate optionally attaches the
 * root, then calls bind, which builds the binding whose constructor looks each view up by id. The
 * binding wires no listeners and sets no data, so callers configure each view after creating it.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.melritec.android.libui.scroll.SyncHorizontalScrollView;
import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.common.uiLib.CapsuleMenuView;
import com.melritec.market.mvp.ui.fragment.market.cnhk.CNHKCapitalChartView;
import com.melritec.market.mvp.ui.fragment.market.cnhk.CNHKCapitalDetailView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for module_cn_hk_capital_header.xml.
 */
public class ModuleCnHkCapitalHeaderBinding extends ViewDataBinding {
    /**
     * Both capital views are custom classes, so the layout must declare exactly those classes
     * under these ids or the constructor throws ClassCastException.
     */
    @NonNull
    public final CNHKCapitalDetailView capitalDetailView;
    @NonNull
    public final CNHKCapitalChartView capitalChartView;
    /**
     * Typed as a plain View, so only generic View methods are available on the rank header without
     * a cast.
     */
    @NonNull
    public final View rankHeader;
    @NonNull
    public final TabPageIndicator tabIndicator;
    @NonNull
    public final CapsuleMenuView capsuleMenu;
    @NonNull
    public final TextView tvDate;
    /**
     * The scroll view and the indicator group are bound separately. Whether the LinearLayout sits
     * inside the scroll view depends on the layout, and nothing here ties the two together.
     */
    @NonNull
    public final SyncHorizontalScrollView groupIndicatorScroll;
    @NonNull
    public final LinearLayout groupIndicator;

    protected ModuleCnHkCapitalHeaderBinding(@NonNull View root) {
        super(root);
        capitalDetailView = root.findViewById(R.id.capital_detail_view);
        capitalChartView = root.findViewById(R.id.capital_chart_view);
        rankHeader = root.findViewById(R.id.rank_header);
        tabIndicator = root.findViewById(R.id.tab_indicator);
        capsuleMenu = root.findViewById(R.id.capsule_menu);
        tvDate = root.findViewById(R.id.tv_date);
        groupIndicatorScroll = root.findViewById(R.id.group_indicator_scroll);
        groupIndicator = root.findViewById(R.id.group_indicator);
    }

    @NonNull
    public static ModuleCnHkCapitalHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so the parent only supplies layout params. The root is added
        // afterwards only when asked and when the parent is not null.
        View root = inflater.inflate(R.layout.module_cn_hk_capital_header, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // Goes through bind, so inflate and bind share the same constructor and lookups.
        return bind(root);
    }

    @NonNull
    public static ModuleCnHkCapitalHeaderBinding bind(@NonNull View root) {
        return new ModuleCnHkCapitalHeaderBinding(root);
    }
}

/*
 * Gives the star supply screen's refresh layout, list and empty view as final fields. The
 * constructor looks each one up by id under the root, and bind simply calls it.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.android.libui.widget.DataEmptyView;
import com.melritec.market.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for activity_star_supply.xml.
 */
public class ActivityStarSupplyBinding extends ViewDataBinding {
    @NonNull public final SmartRefreshLayout refreshLayout;
    @NonNull public final RecyclerView rvList;
    @NonNull public final DataEmptyView emptyView;

    /**
     * Each lookup runs once here, so the fields keep pointing to the views found at bind time.
     */
    protected ActivityStarSupplyBinding(@NonNull View root) {
        super(root);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        rvList = root.findViewById(R.id.rv_list);
        emptyView = root.findViewById(R.id.empty_view);
    }

    @NonNull
    public static ActivityStarSupplyBinding bind(@NonNull View root) {
        return new ActivityStarSupplyBinding(root);
    }
}

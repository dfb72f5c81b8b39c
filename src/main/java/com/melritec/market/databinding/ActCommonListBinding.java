/*
 * Holds the title bar, SmartRefreshLayout and RecyclerView of the shared act_common_list layout,
 * each found once by id under the root given to bind.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for act_common_list.xml.
 */
public class ActCommonListBinding extends ViewDataBinding {
    @NonNull
    public final CustomTitleBar titleBar;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * A root from another layout yields null fields, since findViewById returns null for ids it
     * can't find.
     */
    protected ActCommonListBinding(@NonNull View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    @NonNull
    public static ActCommonListBinding bind(@NonNull View root) {
        return new ActCommonListBinding(root);
    }
}

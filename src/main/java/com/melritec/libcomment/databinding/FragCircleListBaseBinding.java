/*
 * Binds the base circle list screen: a SmartRefreshLayout, an EpoxyRecyclerView, a FrameLayout
 * content area and a CircleActivityPopView. There is no inflate, so the caller hands an already
 * inflated root to bind, which finds and casts all four children before the constructor stores
 * them.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.libcomment.R;
import com.melritec.libcomment.ui.widget.CircleActivityPopView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for frag_circle_list_base.xml.
 */
public class FragCircleListBaseBinding extends ViewDataBinding {
    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final EpoxyRecyclerView recyclerView;

    @NonNull
    public final FrameLayout layoutContent;

    @NonNull
    public final CircleActivityPopView viewCircleActivityPop;

    protected FragCircleListBaseBinding(@NonNull View root, @NonNull SmartRefreshLayout refreshLayout, @NonNull EpoxyRecyclerView recyclerView,
            @NonNull FrameLayout layoutContent, @NonNull CircleActivityPopView viewCircleActivityPop) {
        super(root);
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.layoutContent = layoutContent;
        this.viewCircleActivityPop = viewCircleActivityPop;
    }

    @NonNull
    public static FragCircleListBaseBinding bind(@NonNull View root) {
        // Each cast is checked at run time: if an element under one of these ids has another type,
        // bind throws ClassCastException before any field is set.
        return new FragCircleListBaseBinding(root,
                (SmartRefreshLayout) root.findViewById(R.id.refresh_layout),
                (EpoxyRecyclerView) root.findViewById(R.id.recycler_view),
                (FrameLayout) root.findViewById(R.id.layout_content),
                (CircleActivityPopView) root.findViewById(R.id.view_circle_activity_pop));
    }
}

/*
 * Holds the hot-rank news fragment's refresh layout, Epoxy list and skeleton holder, each found
 * once by id under the root passed to bind.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.libcomment.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for news_fragment_dynamic_news_sub_hot_rank.xml.
 */
public class NewsFragmentDynamicNewsSubHotRankBinding extends ViewDataBinding {
    @NonNull public final SmartRefreshLayout refreshLayout;
    @NonNull public final EpoxyRecyclerView ervList;
    @NonNull public final FrameLayout skeletonContainer;

    protected NewsFragmentDynamicNewsSubHotRankBinding(@NonNull View root) {
        super(root);
        // Each id must be under root, or its field is null. A view of another class throws on the
        // cast.
        refreshLayout = root.findViewById(R.id.refresh_layout);
        ervList = root.findViewById(R.id.erv_list);
        skeletonContainer = root.findViewById(R.id.skeleton_container);
    }

    @NonNull
    public static NewsFragmentDynamicNewsSubHotRankBinding bind(@NonNull View root) {
        return new NewsFragmentDynamicNewsSubHotRankBinding(root);
    }
}

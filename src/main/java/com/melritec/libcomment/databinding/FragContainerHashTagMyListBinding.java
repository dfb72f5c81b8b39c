/*
 * Binds a hashtag list layout's SmartRefreshLayout and EpoxyRecyclerView, resolved by id once in
 * the constructor, which bind calls with an already inflated root.
 */
package com.melritec.libcomment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.libcomment.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for frag_container_hash_tag_my_list.xml.
 */
public class FragContainerHashTagMyListBinding extends ViewDataBinding {
    @NonNull public final SmartRefreshLayout refreshLayout;
    @NonNull public final EpoxyRecyclerView ervMyList;

    protected FragContainerHashTagMyListBinding(@NonNull View root) {
        super(root);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        // The list is looked up as erv_my_list, not as erv_hashtag as in
        // FragContainerHashTagFindListBinding.
        ervMyList = root.findViewById(R.id.erv_my_list);
    }

    @NonNull
    public static FragContainerHashTagMyListBinding bind(@NonNull View root) {
        return new FragContainerHashTagMyListBinding(root);
    }
}

/*
 * Binds a hashtag list layout: a ContainerGroupTabView and an EpoxyRecyclerView, both looked up
 * once by id when bind wraps an already inflated root.
 */
package com.melritec.libcomment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.libcomment.R;
import com.melritec.libcomment.ui.widget.ContainerGroupTabView;

/**
 * Binding for frag_container_hash_tag_find_list.xml.
 */
public class FragContainerHashTagFindListBinding extends ViewDataBinding {
    @NonNull public final ContainerGroupTabView tabLayout;
    @NonNull public final EpoxyRecyclerView ervHashtag;

    /**
     * Unlike FragContainerHashTagMyListBinding, no SmartRefreshLayout is looked up here, so only
     * these two children are exposed.
     */
    protected FragContainerHashTagFindListBinding(@NonNull View root) {
        super(root);
        tabLayout = root.findViewById(R.id.tab_layout);
        ervHashtag = root.findViewById(R.id.erv_hashtag);
    }

    @NonNull
    public static FragContainerHashTagFindListBinding bind(@NonNull View root) {
        return new FragContainerHashTagFindListBinding(root);
    }
}

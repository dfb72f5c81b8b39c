/*
 * Binds an article list screen's SmartRefreshLayout and EpoxyRecyclerView, both found by id once
 * when bind wraps an already inflated root; no inflate method is provided.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.libcomment.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for frag_common_article_list.xml.
 */
public class FragCommonArticleListBinding extends ViewDataBinding {
    @NonNull public final SmartRefreshLayout refreshLayout;
    @NonNull public final EpoxyRecyclerView recyclerView;

    protected FragCommonArticleListBinding(@NonNull View root) {
        super(root);
        // These ids, refresh_layout and recycler_view, are the same ones FragCircleListBaseBinding
        // looks up.
        refreshLayout = root.findViewById(R.id.refresh_layout);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    @NonNull
    public static FragCommonArticleListBinding bind(@NonNull View root) {
        return new FragCommonArticleListBinding(root);
    }
}

/*
 * Caches the refresh layout and the list of the followers page. bind looks both up by id once and
 * attaches no handlers.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.libcomment.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** Binding for comment_activity_share_list_followers.xml. */
public class CommentActivityShareListFollowersBinding extends ViewDataBinding {
    @NonNull public final SmartRefreshLayout refreshLayout;
    @NonNull public final EpoxyRecyclerView recyclerView;

    protected CommentActivityShareListFollowersBinding(@NonNull View root) {
        super(root);
        // Both lookups search the whole tree under root; a missing id leaves its field null.
        refreshLayout = root.findViewById(R.id.refresh_layout);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    /**
     * Needs a root that is already inflated, since this class has no inflate method.
     */
    @NonNull
    public static CommentActivityShareListFollowersBinding bind(@NonNull View root) {
        return new CommentActivityShareListFollowersBinding(root);
    }
}

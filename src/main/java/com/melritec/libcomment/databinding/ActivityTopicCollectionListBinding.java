/*
 * Caches the title bar, refresh layout and list of the collections page; the constructor that bind
 * calls finds each one by id once.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.libcomment.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** Binding for activity_topic_collection_list.xml: the title bar (its right button creates) over a member's collections. */
public class ActivityTopicCollectionListBinding extends ViewDataBinding {
    @NonNull public final CustomTitleBar titleBar;
    /**
     * Named mRefreshLL but bound to the refresh_layout id; callers reach the refresh layout
     * through this field.
     */
    @NonNull public final SmartRefreshLayout mRefreshLL;
    @NonNull public final EpoxyRecyclerView epoxyRecycler;

    protected ActivityTopicCollectionListBinding(@NonNull View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        mRefreshLL = root.findViewById(R.id.refresh_layout);
        epoxyRecycler = root.findViewById(R.id.epoxy_recycler);
    }

    /**
     * The root must already be inflated; a missing id leaves its field null.
     */
    @NonNull
    public static ActivityTopicCollectionListBinding bind(@NonNull View root) {
        return new ActivityTopicCollectionListBinding(root);
    }
}

/*
 * Gives typed access to five views of the circle list screen: the refresh layout, the Epoxy list,
 * the skeleton holder, the CircleActivityPopView and the image view iv_to_comment. bind looks up
 * each one by id under the given root and passes them to the constructor, which only stores them.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.libcomment.R;
import com.melritec.libcomment.ui.widget.CircleActivityPopView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for frg_circle_list.xml.
 */
public class FrgCircleListBinding extends ViewDataBinding {
    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final EpoxyRecyclerView ervCircle;

    @NonNull
    public final FrameLayout skeletonContainer;

    @NonNull
    public final CircleActivityPopView viewCircleActivityPop;

    @NonNull
    public final ImageView ivToComment;

    /**
     * Takes the views ready-made, so a caller that already holds them can build the binding
     * without searching the tree a second time.
     */
    protected FrgCircleListBinding(@NonNull View root, @NonNull SmartRefreshLayout refreshLayout, @NonNull EpoxyRecyclerView ervCircle,
            @NonNull FrameLayout skeletonContainer, @NonNull CircleActivityPopView viewCircleActivityPop, @NonNull ImageView ivToComment) {
        super(root);
        this.refreshLayout = refreshLayout;
        this.ervCircle = ervCircle;
        this.skeletonContainer = skeletonContainer;
        this.viewCircleActivityPop = viewCircleActivityPop;
        this.ivToComment = ivToComment;
    }

    @NonNull
    public static FrgCircleListBinding bind(@NonNull View root) {
        // Each cast must match the view's real class in frg_circle_list.xml, or this throws
        // ClassCastException; an id that is not found yields null.
        return new FrgCircleListBinding(root,
                (SmartRefreshLayout) root.findViewById(R.id.refresh_layout),
                (EpoxyRecyclerView) root.findViewById(R.id.erv_circle),
                (FrameLayout) root.findViewById(R.id.skeleton_container),
                (CircleActivityPopView) root.findViewById(R.id.view_circle_activity_pop),
                (ImageView) root.findViewById(R.id.iv_to_comment));
    }
}

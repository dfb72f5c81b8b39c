/*
 * Builds a panel with a title, a close icon and a RecyclerView under a refresh layout. inflate is
 * the only public entry point. It inflates the layout, attaches it on request, then looks up the
 * four views and passes them to the constructor, which only stores them.
 */
package com.melritec.libcomment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.melritec.libcomment.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for comment_fragment_like_users.xml.
 */
public class CommentFragmentLikeUsersBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView recyclerView;

    protected CommentFragmentLikeUsersBinding(@NonNull View root, @NonNull TextView tvTitle, @NonNull ImageView ivClose,
                                              @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView recyclerView) {
        super(root);
        this.tvTitle = tvTitle;
        this.ivClose = ivClose;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // The layout root must be a LinearLayout, or this cast throws ClassCastException.
        return (LinearLayout) super.getRoot();
    }

    @NonNull
    public static CommentFragmentLikeUsersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but attach false lets the root take the parent's layout
        // params. Adding happens next, only when asked and when the parent is not null.
        View root = inflater.inflate(R.layout.comment_fragment_like_users, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // Lookups run after any attach and search only under root. A missing id gives a null
        // field, and a wrong type gives a ClassCastException.
        return new CommentFragmentLikeUsersBinding(root,
                (TextView) root.findViewById(R.id.tv_title),
                (ImageView) root.findViewById(R.id.iv_close),
                (SmartRefreshLayout) root.findViewById(R.id.refresh_layout),
                (RecyclerView) root.findViewById(R.id.recycler_view));
    }
}

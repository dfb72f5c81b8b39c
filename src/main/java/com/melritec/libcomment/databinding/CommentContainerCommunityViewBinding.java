/*
 * Creates or wraps a block with a title and a horizontal carousel. Both inflate overloads end in
 * bind, which looks up the two views and hands them to the constructor, so every path gives the
 * same fields.
 */
package com.melritec.libcomment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.Carousel;
import com.melritec.libcomment.R;

/**
 * Binding for comment_container_community_view.xml.
 */
public class CommentContainerCommunityViewBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final Carousel horizontalRv;

    protected CommentContainerCommunityViewBinding(@NonNull View root, @NonNull TextView tvTitle, @NonNull Carousel horizontalRv) {
        super(root);
        this.tvTitle = tvTitle;
        this.horizontalRv = horizontalRv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // The cast requires the layout's root to be a LinearLayout; any other root throws
        // ClassCastException.
        return (LinearLayout) super.getRoot();
    }

    @NonNull
    public static CommentContainerCommunityViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's XML layout attributes are not turned into layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommentContainerCommunityViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching lets the root take layout params from the
        // parent. It is then added by hand only when attachToParent is true and a parent exists.
        View root = inflater.inflate(R.layout.comment_container_community_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommentContainerCommunityViewBinding bind(@NonNull View root) {
        return new CommentContainerCommunityViewBinding(root,
                (TextView) root.findViewById(R.id.tv_title),
                (Carousel) root.findViewById(R.id.horizontal_rv));
    }
}

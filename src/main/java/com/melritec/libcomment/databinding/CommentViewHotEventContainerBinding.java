/*
 * Binds a container that pairs a background view with an EpoxyRecyclerView of hot posts. There is
 * no bind method: inflate builds the tree, optionally attaches it, and constructs the binding
 * directly.
 */
package com.melritec.libcomment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.libcomment.R;

/** Binding for comment_view_hot_event_container.xml: the gradient behind a hot event and its posts' list. */
public class CommentViewHotEventContainerBinding extends ViewDataBinding {
    @NonNull public final View hotEventBackground;
    @NonNull public final EpoxyRecyclerView ervHot;

    protected CommentViewHotEventContainerBinding(@NonNull View root) {
        super(root);
        hotEventBackground = root.findViewById(R.id.hot_event_background);
        ervHot = root.findViewById(R.id.erv_hot);
    }

    @NonNull
    public static CommentViewHotEventContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.comment_view_hot_event_container, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // The constructor is protected, so outside this package and its subclasses inflate is the
        // only way to get this binding.
        return new CommentViewHotEventContainerBinding(root);
    }
}

/*
 * Binds a follow-user list screen with a RecyclerView of users and a TextView found as tv_empty.
 * Every path ends in bind, which looks up and casts both children before the constructor stores
 * them. The inflate overloads differ only in how the tree is created and whether it is attached.
 */
package com.melritec.libcomment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.melritec.libcomment.R;

/**
 * Binding for frag_follow_user_list.xml.
 */
public class FragFollowUserListBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView rvUsers;

    @NonNull
    public final TextView tvEmpty;

    protected FragFollowUserListBinding(@NonNull View root, @NonNull RecyclerView rvUsers, @NonNull TextView tvEmpty) {
        super(root);
        this.rvUsers = rvUsers;
        this.tvEmpty = tvEmpty;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        // The cast to FrameLayout succeeds only while the layout's root element is a FrameLayout;
        // otherwise this call throws ClassCastException.
        return (FrameLayout) super.getRoot();
    }

    @NonNull
    public static FragFollowUserListBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root gets no parent-derived layout params and is never attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragFollowUserListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.frag_follow_user_list, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragFollowUserListBinding bind(@NonNull View root) {
        return new FragFollowUserListBinding(root,
                (RecyclerView) root.findViewById(R.id.rv_users),
                (TextView) root.findViewById(R.id.tv_empty));
    }
}

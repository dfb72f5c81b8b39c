/*
 * Holds the name and follow texts of a followed-user row whose root is a LinearLayout. Both
 * inflate overloads end in bind, which finds the two texts under the new root.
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
import com.melritec.libcomment.R;

/**
 * Binding for item_follow_user.xml.
 */
public class ItemFollowUserBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvFollow;

    protected ItemFollowUserBinding(@NonNull View root, @NonNull TextView tvName, @NonNull TextView tvFollow) {
        super(root);
        this.tvName = tvName;
        this.tvFollow = tvFollow;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // The cast throws ClassCastException if the layout's root view is not a LinearLayout.
        return (LinearLayout) super.getRoot();
    }

    @NonNull
    public static ItemFollowUserBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the row gets no parent-based layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFollowUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but without attaching sizes the root from the parent's layout
        // params and returns the row itself, not the parent. The row is then attached by hand, and
        // only when attachToParent is true and parent is not null.
        View root = inflater.inflate(R.layout.item_follow_user, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFollowUserBinding bind(@NonNull View root) {
        return new ItemFollowUserBinding(root,
                (TextView) root.findViewById(R.id.tv_name),
                (TextView) root.findViewById(R.id.tv_follow));
    }
}

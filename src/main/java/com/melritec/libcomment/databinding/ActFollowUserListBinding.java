/*
 * Finds the title bar and the FrameLayout that holds the follow user list inside bind, then hands
 * both to the constructor, which only stores them.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.libcomment.R;

/**
 * Binding for act_follow_user_list.xml.
 */
public class ActFollowUserListBinding extends ViewDataBinding {
    @NonNull
    public final CustomTitleBar titleBar;

    @NonNull
    public final FrameLayout flFollowUserList;

    protected ActFollowUserListBinding(@NonNull View root, @NonNull CustomTitleBar titleBar, @NonNull FrameLayout flFollowUserList) {
        super(root);
        this.titleBar = titleBar;
        this.flFollowUserList = flFollowUserList;
    }

    @NonNull
    public static ActFollowUserListBinding bind(@NonNull View root) {
        // A view of another class under either id fails its cast here, before any field is set; an
        // absent id passes null into a non-null field.
        return new ActFollowUserListBinding(root,
                (CustomTitleBar) root.findViewById(R.id.title_bar),
                (FrameLayout) root.findViewById(R.id.fl_follow_user_list));
    }
}

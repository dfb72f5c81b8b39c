/*
 * Holds the medal page's list and its two header buttons, each found once by id when bind wraps an
 * inflated root. This class sets no items or listeners.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.libcomment.R;

/** Binding for comment_activity_profile_medal.xml: the badge wall under back and settings buttons. */
public class CommentActivityProfileMedalBinding extends ViewDataBinding {
    @NonNull public final EpoxyRecyclerView recyclerView;
    @NonNull public final ImageView ivBack;
    @NonNull public final ImageView ivSetting;

    protected CommentActivityProfileMedalBinding(@NonNull View root) {
        super(root);
        // A layout lacking any of these ids leaves that field null despite its @NonNull mark.
        recyclerView = root.findViewById(R.id.recycler_view);
        ivBack = root.findViewById(R.id.iv_back);
        ivSetting = root.findViewById(R.id.iv_setting);
    }

    @NonNull
    public static CommentActivityProfileMedalBinding bind(@NonNull View root) {
        return new CommentActivityProfileMedalBinding(root);
    }
}

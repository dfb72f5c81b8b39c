/*
 * Builds one row of the folded comments dialog by inflating its layout and finding each view once.
 * There is no bind method, so inflate is the only public way to get an instance. Callers fill the
 * author, badge, text, translation and picture views themselves.
 */
package com.melritec.libcomment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.melritec.android.mdcomment.export.uilib.widget.ProfileBadgeNameView;
import com.melritec.common.uiLib.ExImageView;
import com.melritec.common.uiLib.UserAvatarView;
import com.melritec.libcomment.R;

/** Binding for comment_fold_list_dialog_item.xml: a folded comment's author, time, text and picture. */
public class CommentFoldListDialogItemBinding extends ViewDataBinding {
    @NonNull public final UserAvatarView viewUserAvatar;
    @NonNull public final TextView tvUserName;
    @NonNull public final TextView tvCreateTime;
    @NonNull public final ImageView ivOwner;
    @NonNull public final ProfileBadgeNameView profileBadgeNameView;
    @NonNull public final TextView tvCommentContent;
    @NonNull public final TextView tvTranslate;
    @NonNull public final ExImageView rivCommentImg;
    @NonNull public final TextView tvCommentImgLong;

    protected CommentFoldListDialogItemBinding(@NonNull View root) {
        super(root);
        // A missing id leaves its field null, and a view of another type throws ClassCastException
        // on assignment.
        viewUserAvatar = root.findViewById(R.id.view_user_avatar);
        tvUserName = root.findViewById(R.id.tv_user_name);
        tvCreateTime = root.findViewById(R.id.tv_create_time);
        ivOwner = root.findViewById(R.id.iv_owner);
        profileBadgeNameView = root.findViewById(R.id.profile_badge_name_view);
        tvCommentContent = root.findViewById(R.id.tv_comment_content);
        tvTranslate = root.findViewById(R.id.tv_translate);
        rivCommentImg = root.findViewById(R.id.riv_comment_img);
        tvCommentImgLong = root.findViewById(R.id.tv_comment_img_long);
    }

    @NonNull
    public static CommentFoldListDialogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach false gives the root layout params built from the parent.
        // With a null parent, its XML layout attributes are dropped.
        View root = inflater.inflate(R.layout.comment_fold_list_dialog_item, parent, false);
        // Adds the row only when asked and a parent exists. A RecyclerView adapter must pass
        // false, since the list attaches its rows itself.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new CommentFoldListDialogItemBinding(root);
    }
}

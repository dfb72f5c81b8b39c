/*
 * Binds the views of comment_sharelist_list_item_view: a group index, a ShareListTopView, a
 * description, and the creator's avatar, name and time. inflate builds the row, and the
 * constructor looks every field up once by id under its root.
 */
package com.melritec.android.mdcomment.export.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.android.mdcomment.export.R;
import com.melritec.android.mdcomment.export.uilib.widget.ShareListTopView;
import com.melritec.common.uiLib.UserAvatarView;

/**
 * Binding for comment_sharelist_list_item_view.xml.
 */
public class CommentSharelistListItemViewBinding extends ViewDataBinding {
    @NonNull public final View flStockGroupIndex;
    @NonNull public final TextView tvStockGroupIndex;
    @NonNull public final ShareListTopView viewShareListTop;
    @NonNull public final TextView tvDescription;
    @NonNull public final UserAvatarView viewCreatorAvatar;
    @NonNull public final TextView tvCreatorName;
    @NonNull public final TextView tvCreateTime;

    /**
     * Each lookup returns the first match in the tree under root. The layout must therefore give
     * each id only once for each field to reach the intended view.
     */
    protected CommentSharelistListItemViewBinding(@NonNull View root) {
        super(root);
        flStockGroupIndex = root.findViewById(R.id.fl_stock_group_index);
        tvStockGroupIndex = root.findViewById(R.id.tv_stock_group_index);
        viewShareListTop = root.findViewById(R.id.view_share_list_top);
        tvDescription = root.findViewById(R.id.tv_description);
        viewCreatorAvatar = root.findViewById(R.id.view_creator_avatar);
        tvCreatorName = root.findViewById(R.id.tv_creator_name);
        tvCreateTime = root.findViewById(R.id.tv_create_time);
    }

    @NonNull
    public static CommentSharelistListItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // If attachToParent is true but parent is null, the row is returned unattached, the same
        // as with false.
        View root = inflater.inflate(R.layout.comment_sharelist_list_item_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new CommentSharelistListItemViewBinding(root);
    }
}

/*
 * Holds the seven child views of a live header item, each resolved by id once in the constructor
 * so that adapters refill them through field access. As in the hot-event container, inflate
 * constructs the binding itself and there is no bind method. Outside this package, a binding
 * therefore comes only from a fresh inflation.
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
import com.melritec.libcomment.R;
import com.melritec.libcomment.ui.widget.NewsFlashMarketChooseView;

/**
 * Binding for comment_view_topic_item_header_live_view.xml: a live's host or recommended stock
 * (avatar or icon, the host's badge, stock mark, name, change), its watchers and the avatar's
 * stock/user chooser.
 */
public class CommentViewTopicItemHeaderLiveViewBinding extends ViewDataBinding {
    /**
     * ivAvatar and ivUserAvatar are separate lookups under iv_avatar and iv_user_avatar, so the
     * layout must define both ids.
     */
    @NonNull public final ImageView ivAvatar;
    @NonNull public final ImageView ivUserAvatar;
    @NonNull public final ImageView stockMark;
    @NonNull public final TextView tvName;
    @NonNull public final TextView tvChange;
    @NonNull public final TextView tvWatchers;
    /**
     * filterView is the NewsFlashMarketChooseView widget from this library's ui.widget package,
     * found under filter_view.
     */
    @NonNull public final NewsFlashMarketChooseView filterView;

    protected CommentViewTopicItemHeaderLiveViewBinding(@NonNull View root) {
        super(root);
        ivAvatar = root.findViewById(R.id.iv_avatar);
        ivUserAvatar = root.findViewById(R.id.iv_user_avatar);
        stockMark = root.findViewById(R.id.stock_mark);
        tvName = root.findViewById(R.id.tv_name);
        tvChange = root.findViewById(R.id.tv_change);
        tvWatchers = root.findViewById(R.id.tv_watchers);
        filterView = root.findViewById(R.id.filter_view);
    }

    @NonNull
    public static CommentViewTopicItemHeaderLiveViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.comment_view_topic_item_header_live_view, parent, false);
        // If attachToParent is true but parent is null, the view stays detached and is still
        // returned bound.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new CommentViewTopicItemHeaderLiveViewBinding(root);
    }
}

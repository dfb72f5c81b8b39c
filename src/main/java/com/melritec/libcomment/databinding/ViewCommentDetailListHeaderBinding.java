/*
 * Binds a comment list header built from a merge layout, so the title, count and sort switch sit
 * directly in the parent given to inflate. For that reason the binding's root is the parent
 * itself, and each lookup searches the parent's whole tree.
 */
package com.melritec.libcomment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.melritec.libcomment.R;
import global.longbridge.libpierui.widget.SwitchButton;

/**
 * Binding for view_comment_detail_list_header.xml (a merge layout: its views join the parent).
 */
public class ViewCommentDetailListHeaderBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvCommentCount;

    @NonNull
    public final SwitchButton switchSort;

    protected ViewCommentDetailListHeaderBinding(@NonNull View root, @NonNull TextView tvTitle,
                                                 @NonNull TextView tvCommentCount, @NonNull SwitchButton switchSort) {
        super(root);
        this.tvTitle = tvTitle;
        this.tvCommentCount = tvCommentCount;
        this.switchSort = switchSort;
    }

    @NonNull
    public static ViewCommentDetailListHeaderBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, boolean attachToParent) {
        // The two-argument inflate attaches to parent, which a merge layout needs because it has
        // no root view of its own.
        inflater.inflate(R.layout.view_comment_detail_list_header, parent);
        // bind receives parent, so if parent already holds another view with one of these ids,
        // findViewById may return that view instead.
        return bind(parent);
    }

    @NonNull
    public static ViewCommentDetailListHeaderBinding bind(@NonNull View root) {
        return new ViewCommentDetailListHeaderBinding(root,
                (TextView) root.findViewById(R.id.tv_title),
                (TextView) root.findViewById(R.id.tv_comment_count),
                (SwitchButton) root.findViewById(R.id.switch_sort));
    }
}

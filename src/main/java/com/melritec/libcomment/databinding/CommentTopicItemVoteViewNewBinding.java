/*
 * Binds the vote item layout, exposing its title and submitted-count text views. Here bind
 * resolves both children and passes them in, so the constructor only stores them. The one-argument
 * inflate delegates to the full one with no parent, and every path ends in bind.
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
 * Binding for comment_topic_item_vote_view_new.xml.
 */
public class CommentTopicItemVoteViewNewBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvSubmittedCount;

    protected CommentTopicItemVoteViewNewBinding(@NonNull View root, @NonNull TextView tvTitle, @NonNull TextView tvSubmittedCount) {
        super(root);
        this.tvTitle = tvTitle;
        this.tvSubmittedCount = tvSubmittedCount;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // The cast holds only while the layout's root element is a LinearLayout; any other root
        // type makes this call throw ClassCastException.
        return (LinearLayout) super.getRoot();
    }

    @NonNull
    public static CommentTopicItemVoteViewNewBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root gets no parent-derived layout params and is never attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommentTopicItemVoteViewNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.comment_topic_item_vote_view_new, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommentTopicItemVoteViewNewBinding bind(@NonNull View root) {
        return new CommentTopicItemVoteViewNewBinding(root,
                (TextView) root.findViewById(R.id.tv_title),
                (TextView) root.findViewById(R.id.tv_submitted_count));
    }
}

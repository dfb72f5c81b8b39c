/*
 * Keeps the inflated header root and the LinearLayout under it as final fields, both set in the
 * constructor. inflate and bind both route there, so any root handed to bind must contain an
 * ll_tag child.
 */
package com.melritec.libcomment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.melritec.libcomment.R;

/**
 * Binding for comment_topic_content_hashtag_view.xml: the chip row (llTag) in its header (tagHeader).
 */
public class CommentTopicContentHashtagViewBinding extends ViewDataBinding {
    @NonNull
    public final View tagHeader;

    @NonNull
    public final LinearLayout llTag;

    protected CommentTopicContentHashtagViewBinding(@NonNull View root) {
        super(root);
        // tagHeader is not looked up by id. It is the root view itself, the same view this binding
        // was created from.
        this.tagHeader = root;
        this.llTag = root.findViewById(R.id.ll_tag);
    }

    @NonNull
    public static CommentTopicContentHashtagViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.comment_topic_content_hashtag_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommentTopicContentHashtagViewBinding bind(@NonNull View root) {
        return new CommentTopicContentHashtagViewBinding(root);
    }
}

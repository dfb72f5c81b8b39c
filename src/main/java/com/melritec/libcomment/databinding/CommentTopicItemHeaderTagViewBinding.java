/*
 * Gives one header tag's text view to callers as the final field tagText, resolved from the layout
 * once. inflate builds the tag's tree and adds it only if asked and a parent is given; bind wraps
 * an existing root.
 */
package com.melritec.libcomment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.melritec.libcomment.R;

/**
 * Binding for comment_topic_item_header_tag_view.xml: one chip and its text.
 */
public class CommentTopicItemHeaderTagViewBinding extends ViewDataBinding {
    @NonNull
    public final TextView tagText;

    protected CommentTopicItemHeaderTagViewBinding(@NonNull View root) {
        super(root);
        this.tagText = root.findViewById(R.id.tag_text);
    }

    @NonNull
    public static CommentTopicItemHeaderTagViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is passed as false so the inflater returns this tag's root, not the parent, while
        // the parent still lends its layout params.
        View root = inflater.inflate(R.layout.comment_topic_item_header_tag_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommentTopicItemHeaderTagViewBinding bind(@NonNull View root) {
        return new CommentTopicItemHeaderTagViewBinding(root);
    }
}

/*
 * Keeps the four views of a topic tag, found by id under the given root when the binding is built.
 * bind wraps a view that is already inflated.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.libcomment.R;

/** Binding for item_view_topic_source_tail.xml: a topic tag (icon, title, remove). */
public class ItemViewTopicSourceTailBinding extends ViewDataBinding {
    @NonNull public final LinearLayout llContainer;
    @NonNull public final ImageView ivArticleCollectionTag;
    @NonNull public final TextView tvTopicSource;
    @NonNull public final ImageView ivRemove;

    protected ItemViewTopicSourceTailBinding(@NonNull View root) {
        super(root);
        // Each id must exist under root, or its field is null. A view of another class makes the
        // assignment's cast throw.
        llContainer = root.findViewById(R.id.ll_container);
        ivArticleCollectionTag = root.findViewById(R.id.iv_article_collection_tag);
        tvTopicSource = root.findViewById(R.id.tv_topic_source);
        ivRemove = root.findViewById(R.id.iv_remove);
    }

    @NonNull
    public static ItemViewTopicSourceTailBinding bind(@NonNull View root) {
        return new ItemViewTopicSourceTailBinding(root);
    }
}

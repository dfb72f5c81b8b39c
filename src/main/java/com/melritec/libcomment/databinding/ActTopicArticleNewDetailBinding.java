/*
 * Holds the single FrameLayout of the article detail layout, found and cast in bind and only
 * stored by the constructor.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.libcomment.R;

/**
 * Binding for act_topic_article_new_detail.xml.
 */
public class ActTopicArticleNewDetailBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout flFragmentConatiner;

    protected ActTopicArticleNewDetailBinding(@NonNull View root, @NonNull FrameLayout flFragmentConatiner) {
        super(root);
        this.flFragmentConatiner = flFragmentConatiner;
    }

    @NonNull
    public static ActTopicArticleNewDetailBinding bind(@NonNull View root) {
        // A view under that id that isn't a FrameLayout fails the cast here, before the
        // constructor runs.
        return new ActTopicArticleNewDetailBinding(root, (FrameLayout) root.findViewById(R.id.fl_fragment_conatiner));
    }
}

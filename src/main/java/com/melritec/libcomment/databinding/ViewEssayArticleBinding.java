/*
 * Keeps the subject title text of an essay article view, found by id under the root passed to
 * bind.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.melritec.libcomment.R;

/**
 * Binding for view_essay_article.xml.
 */
public class ViewEssayArticleBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvSubjectTitle;

    protected ViewEssayArticleBinding(@NonNull View root, @NonNull TextView tvSubjectTitle) {
        super(root);
        this.tvSubjectTitle = tvSubjectTitle;
    }

    @NonNull
    public static ViewEssayArticleBinding bind(@NonNull View root) {
        // The cast throws if tv_subject_title is not a TextView, and a missing id gives null.
        return new ViewEssayArticleBinding(root, (TextView) root.findViewById(R.id.tv_subject_title));
    }
}

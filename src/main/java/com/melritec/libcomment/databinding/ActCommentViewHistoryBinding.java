/*
 * Wraps an already inflated root and finds its single FrameLayout by id; bind creates no views
 * itself.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.melritec.libcomment.R;

/**
 * Binding for act_comment_view_history.xml.
 */
public class ActCommentViewHistoryBinding extends ViewDataBinding {
    @NonNull public final FrameLayout fragmentContainer;

    protected ActCommentViewHistoryBinding(@NonNull View root) {
        super(root);
        // findViewById searches root and its descendants and returns null for an absent id, so the
        // non-null mark holds only for a layout with fragment_container.
        fragmentContainer = root.findViewById(R.id.fragment_container);
    }

    @NonNull
    public static ActCommentViewHistoryBinding bind(@NonNull View root) {
        return new ActCommentViewHistoryBinding(root);
    }
}

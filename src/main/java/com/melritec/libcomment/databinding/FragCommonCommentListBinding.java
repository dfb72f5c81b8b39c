/*
 * Binds a comment list screen whose only exposed child is an EpoxyRecyclerView. bind looks it up
 * under epoxy_view and casts it, and the constructor just stores it; callers must already hold the
 * inflated root.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.libcomment.R;

/**
 * Binding for frag_common_comment_list.xml.
 */
public class FragCommonCommentListBinding extends ViewDataBinding {
    @NonNull
    public final EpoxyRecyclerView epoxyView;

    protected FragCommonCommentListBinding(@NonNull View root, @NonNull EpoxyRecyclerView epoxyView) {
        super(root);
        this.epoxyView = epoxyView;
    }

    @NonNull
    public static FragCommonCommentListBinding bind(@NonNull View root) {
        return new FragCommonCommentListBinding(root, (EpoxyRecyclerView) root.findViewById(R.id.epoxy_view));
    }
}

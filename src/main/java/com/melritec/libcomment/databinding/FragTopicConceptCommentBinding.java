/*
 * Binds a concept comment screen's NewsFlashMarketChooseView, SmartRefreshLayout and
 * EpoxyRecyclerView, each found once by id when bind wraps an already inflated root.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.libcomment.R;
import com.melritec.libcomment.ui.widget.NewsFlashMarketChooseView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for frag_topic_concept_comment.xml.
 */
public class FragTopicConceptCommentBinding extends ViewDataBinding {
    @NonNull public final NewsFlashMarketChooseView filterSelector;
    @NonNull public final SmartRefreshLayout refreshLayout;
    @NonNull public final EpoxyRecyclerView ervList;

    protected FragTopicConceptCommentBinding(@NonNull View root) {
        super(root);
        // This chooser has the same widget type that the live header binding exposes as
        // filterView, here looked up under filter_selector.
        filterSelector = root.findViewById(R.id.filter_selector);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        ervList = root.findViewById(R.id.erv_list);
    }

    @NonNull
    public static FragTopicConceptCommentBinding bind(@NonNull View root) {
        return new FragTopicConceptCommentBinding(root);
    }
}

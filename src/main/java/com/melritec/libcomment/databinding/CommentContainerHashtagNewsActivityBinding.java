/*
 * Caches the views of a hashtag news page: an outer container, a header with back, hashtag and
 * cover images and a title, and a refreshing list. The constructor searches the root once per
 * field. The binding adds no listeners or data, so the code using it does all wiring through these
 * fields.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.libcomment.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for comment_container_hashtag_news_activity.xml.
 */
public class CommentContainerHashtagNewsActivityBinding extends ViewDataBinding {
    /**
     * discoverContainer and containerHeaderRoot are plain Views; only View methods apply to them
     * without a cast.
     */
    @NonNull public final View discoverContainer;
    @NonNull public final View containerHeaderRoot;
    @NonNull public final ImageView containerBack;
    @NonNull public final ImageView containerHashtag;
    @NonNull public final ImageView containerCover;
    @NonNull public final TextView containerTitle;
    @NonNull public final SmartRefreshLayout containerSmartRefresh;
    @NonNull public final EpoxyRecyclerView containerItemList;

    protected CommentContainerHashtagNewsActivityBinding(@NonNull View root) {
        super(root);
        // Each lookup searches the root and its children. A layout lacking an id leaves that field
        // null even though it is marked @NonNull.
        discoverContainer = root.findViewById(R.id.discover_container);
        containerHeaderRoot = root.findViewById(R.id.container_header_root);
        containerBack = root.findViewById(R.id.container_back);
        containerHashtag = root.findViewById(R.id.container_hashtag);
        containerCover = root.findViewById(R.id.container_cover);
        containerTitle = root.findViewById(R.id.container_title);
        containerSmartRefresh = root.findViewById(R.id.container_smart_refresh);
        containerItemList = root.findViewById(R.id.container_item_list);
    }

    @NonNull
    public static CommentContainerHashtagNewsActivityBinding bind(@NonNull View root) {
        return new CommentContainerHashtagNewsActivityBinding(root);
    }
}

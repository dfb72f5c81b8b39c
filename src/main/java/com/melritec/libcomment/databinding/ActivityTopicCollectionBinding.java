/*
 * Caches the collection page's views so the page reads them as fields instead of searching by id
 * each time. The constructor does one findViewById per field against the root passed to bind. The
 * binding adds no listeners or data, so the code using it fills the header and list and wires the
 * toolbar icons.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.melritec.common.uiLib.UserAvatarView;
import com.melritec.libcomment.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** Binding for activity_topic_collection.xml: a collection's header (name, counts, owner, actions) over its posts. */
public class ActivityTopicCollectionBinding extends ViewDataBinding {
    @NonNull public final AppBarLayout appBar;
    @NonNull public final ImageView ivCollectionBack;
    @NonNull public final TextView tvCollectionTitle;
    @NonNull public final ImageView ivCollectionSearch;
    @NonNull public final ImageView ivCollectionShare;
    @NonNull public final ImageView ivCollectionFavo;
    @NonNull public final ImageView ivCollectionMore;
    @NonNull public final TextView tvCollectionName;
    @NonNull public final TextView tvCollectionDesc;
    /**
     * The owner's avatar; the owner's name goes to tvCollectionUserName.
     */
    @NonNull public final UserAvatarView viewCollectionUserAvatar;
    @NonNull public final TextView tvCollectionUserName;
    @NonNull public final SmartRefreshLayout refreshLayout;
    @NonNull public final EpoxyRecyclerView rvEpoxyList;

    protected ActivityTopicCollectionBinding(@NonNull View root) {
        super(root);
        // Each lookup returns null when the layout lacks the id. Every id here must be present for
        // the @NonNull fields to hold.
        appBar = root.findViewById(R.id.app_bar);
        ivCollectionBack = root.findViewById(R.id.iv_collection_back);
        tvCollectionTitle = root.findViewById(R.id.tv_collection_title);
        ivCollectionSearch = root.findViewById(R.id.iv_collection_search);
        ivCollectionShare = root.findViewById(R.id.iv_collection_share);
        ivCollectionFavo = root.findViewById(R.id.iv_collection_favo);
        ivCollectionMore = root.findViewById(R.id.iv_collection_more);
        tvCollectionName = root.findViewById(R.id.tv_collection_name);
        tvCollectionDesc = root.findViewById(R.id.tv_collection_desc);
        viewCollectionUserAvatar = root.findViewById(R.id.view_collection_user_avatar);
        tvCollectionUserName = root.findViewById(R.id.tv_collection_user_name);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        rvEpoxyList = root.findViewById(R.id.rv_epoxy_list);
    }

    /**
     * Takes a root that is already inflated. A root from another layout gives null fields, or a
     * ClassCastException where a view's type does not match its field.
     */
    @NonNull
    public static ActivityTopicCollectionBinding bind(@NonNull View root) {
        return new ActivityTopicCollectionBinding(root);
    }
}

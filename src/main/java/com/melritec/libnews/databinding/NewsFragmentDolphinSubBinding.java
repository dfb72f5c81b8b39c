/*
 * Keeps a refresh layout, an Epoxy list and a state view, each found once by id in a root that is
 * already inflated.
 */
package com.melritec.libnews.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.libnews.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for news_fragment_dolphin_sub.xml.
 */
public class NewsFragmentDolphinSubBinding extends ViewDataBinding {
    @NonNull public final SmartRefreshLayout srlRefresher;
    @NonNull public final EpoxyRecyclerView ervList;
    /**
     * Typed as plain View, so only View methods such as visibility reach it without a cast.
     */
    @NonNull public final View stateLayout;

    /**
     * The three lookups run here, once for each root.
     */
    protected NewsFragmentDolphinSubBinding(@NonNull View root) {
        super(root);
        srlRefresher = root.findViewById(R.id.srl_refresher);
        ervList = root.findViewById(R.id.erv_list);
        stateLayout = root.findViewById(R.id.state_layout);
    }

    @NonNull
    public static NewsFragmentDolphinSubBinding bind(@NonNull View root) {
        return new NewsFragmentDolphinSubBinding(root);
    }
}

/*
 * Looks up four views by id, once in the constructor, and keeps them as final fields: an empty
 * view, a synced horizontal scroller, a list and a refresh layout. Callers then reach these views
 * without further lookups.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.android.libui.scroll.SyncHorizontalScrollView;
import com.melritec.common.uiLib.epoxy.CommonEmptyView;
import com.melritec.market.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for market_fragment_options_change_detail_volume.xml.
 */
public class MarketFragmentOptionsChangeDetailVolumeBinding extends ViewDataBinding {
    @NonNull
    public final CommonEmptyView emptyView;
    @NonNull
    public final SyncHorizontalScrollView groupIndicatorScroll;
    @NonNull
    public final RecyclerView bodyShow;
    @NonNull
    public final SmartRefreshLayout smartRefreshLayout;

    /**
     * Each lookup searches root and all its descendants. The ids here are not checked, so root
     * must be a tree inflated from the matching layout and must contain all four ids.
     */
    protected MarketFragmentOptionsChangeDetailVolumeBinding(@NonNull View root) {
        super(root);
        emptyView = root.findViewById(R.id.c);
        groupIndicatorScroll = root.findViewById(R.id.e);
        bodyShow = root.findViewById(R.id.h);
        smartRefreshLayout = root.findViewById(R.id.g);
    }

    /**
     * Inflates nothing and adds no views. It wraps the given tree as is, so the fields are the
     * live views inside root.
     */
    @NonNull
    public static MarketFragmentOptionsChangeDetailVolumeBinding bind(@NonNull View root) {
        return new MarketFragmentOptionsChangeDetailVolumeBinding(root);
    }
}

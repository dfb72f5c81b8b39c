/*
 * Resolves seven views of market_activity_options_change_detail_volume by ids that share the
 * single-letter field names, and holds them as final typed references for the root passed to bind.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.android.libui.scroll.SyncHorizontalScrollView;
import com.melritec.common.uiLib.epoxy.CommonEmptyView;
import com.melritec.market.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for market_activity_options_change_detail_volume.xml: c the empty view, e the column titles' scroll, f back,
 * g the refresh layout, h the rows, l the update time, m the title.
 */
public class MarketActivityOptionsChangeDetailVolumeBinding extends ViewDataBinding {
    @NonNull public final CommonEmptyView c;
    @NonNull public final SyncHorizontalScrollView e;
    @NonNull public final ImageView f;
    @NonNull public final SmartRefreshLayout g;
    @NonNull public final RecyclerView h;
    @NonNull public final TextView l;
    @NonNull public final TextView m;

    protected MarketActivityOptionsChangeDetailVolumeBinding(@NonNull View root) {
        super(root);
        // Each field takes the id of the same letter, so renaming an id in the layout means
        // changing both the field and this lookup; types are checked only at assignment.
        c = root.findViewById(R.id.c);
        e = root.findViewById(R.id.e);
        f = root.findViewById(R.id.f);
        g = root.findViewById(R.id.g);
        h = root.findViewById(R.id.h);
        l = root.findViewById(R.id.l);
        m = root.findViewById(R.id.m);
    }

    /**
     * bind neither inflates nor attaches anything; it only wraps a root the caller already owns.
     */
    @NonNull
    public static MarketActivityOptionsChangeDetailVolumeBinding bind(@NonNull View root) {
        return new MarketActivityOptionsChangeDetailVolumeBinding(root);
    }
}

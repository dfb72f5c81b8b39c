/*
 * Binds an inflated horizontal watchlist root: a drawer, a container for a group's data, a group
 * count text and the stock group list. Each is looked up once by id in the constructor when bind
 * wraps the root.
 */
package com.melritec.watchlist.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.watchlist.R;

/**
 * Binding for ac_horizontal_watchlist.xml.
 */
public class AcHorizontalWatchlistBinding extends ViewDataBinding {
    /**
     * A DrawerLayout, whose drawers are opened and closed through openDrawer and closeDrawer.
     */
    @NonNull
    public final DrawerLayout drawerLayout;
    @NonNull
    public final FrameLayout groupDataContainer;
    @NonNull
    public final TextView tvGroupCount;
    /**
     * No adapter or layout manager is set here; the caller must attach both before any rows show.
     */
    @NonNull
    public final RecyclerView rvStockGroup;

    /**
     * Protected, so subclasses share these four lookups; each keeps the first matching view under
     * root.
     */
    protected AcHorizontalWatchlistBinding(@NonNull View root) {
        super(root);
        drawerLayout = root.findViewById(R.id.drawer_layout);
        groupDataContainer = root.findViewById(R.id.group_data_container);
        tvGroupCount = root.findViewById(R.id.tv_group_count);
        rvStockGroup = root.findViewById(R.id.rv_stock_group);
    }

    @NonNull
    public static AcHorizontalWatchlistBinding bind(@NonNull View root) {
        return new AcHorizontalWatchlistBinding(root);
    }
}

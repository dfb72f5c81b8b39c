/*
 * Holds the title bar, refresh layout, list and status view of the all-hot-stock-group page, plus
 * the activity that serves pull-to-refresh. setActivity must run after bind for a pull to do
 * anything, since no refresh listener is installed before it.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.DataErrorView;
import com.melritec.libcomment.R;
import com.melritec.libcomment.ui.activity.MarketAllHotStockGroupActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** Binding for market_activity_all_hot_stock_group.xml; a pull refreshes the page set with setActivity. */
public class MarketActivityAllHotStockGroupBinding extends ViewDataBinding {
    @NonNull public final CustomTitleBar titleBar;
    @NonNull public final SmartRefreshLayout refreshLayout;
    @NonNull public final RecyclerView recyclerView;
    @NonNull public final DataErrorView statusView;
    @Nullable private MarketAllHotStockGroupActivity activity;

    protected MarketActivityAllHotStockGroupBinding(@NonNull View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        recyclerView = root.findViewById(R.id.recycler_view);
        statusView = root.findViewById(R.id.status_view);
    }

    public void setActivity(@Nullable MarketAllHotStockGroupActivity activity) {
        this.activity = activity;
        if (activity != null) {
            // The lambda captures this activity argument, so a later non-null call replaces the
            // listener with one aimed at the new activity. A null call keeps any earlier listener,
            // which still calls the old activity.
            refreshLayout.setOnRefreshListener(layout -> activity.refreshData());
        }
    }

    @Nullable
    public MarketAllHotStockGroupActivity getActivity() {
        // Returns the last value given to setActivity, or null until then.
        return activity;
    }

    @NonNull
    public static MarketActivityAllHotStockGroupBinding bind(@NonNull View root) {
        return new MarketActivityAllHotStockGroupBinding(root);
    }
}

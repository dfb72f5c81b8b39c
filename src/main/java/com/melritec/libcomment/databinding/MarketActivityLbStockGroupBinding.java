/*
 * Holds the stock group page's title bar, refresh layout, list and empty view, and wires the
 * refresh layout to the activity given to setActivity. Until that call the refresh layout has
 * neither a refresh listener nor a load-more listener.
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
import com.melritec.libcomment.ui.activity.MarketLBStockGroupActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for market_activity_lb_stock_group.xml. The layout's handlers go to the page set with
 * setActivity: a pull refreshes and the list's end loads the next page.
 */
public class MarketActivityLbStockGroupBinding extends ViewDataBinding {
    @NonNull public final CustomTitleBar titleBar;
    @NonNull public final SmartRefreshLayout swipeRefreshView;
    @NonNull public final RecyclerView listContentView;
    @NonNull public final DataErrorView emptyView;
    @Nullable private MarketLBStockGroupActivity activity;

    protected MarketActivityLbStockGroupBinding(@NonNull View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        swipeRefreshView = root.findViewById(R.id.swipe_refresh_view);
        listContentView = root.findViewById(R.id.list_content_view);
        emptyView = root.findViewById(R.id.empty_view);
    }

    public void setActivity(@Nullable MarketLBStockGroupActivity activity) {
        this.activity = activity;
        // A null activity clears the field and returns early. Any listeners installed by an
        // earlier call stay in place and keep calling that earlier activity.
        if (activity == null) {
            return;
        }
        // Both lambdas capture the activity argument, not the field, so each call installs
        // listeners bound to that one activity.
        swipeRefreshView.setOnRefreshListener(layout -> activity.refreshData());
        swipeRefreshView.setOnLoadMoreListener(layout -> activity.loadMore());
    }

    @Nullable
    public MarketLBStockGroupActivity getActivity() {
        // Null until setActivity is first called with a value.
        return activity;
    }

    @NonNull
    public static MarketActivityLbStockGroupBinding bind(@NonNull View root) {
        return new MarketActivityLbStockGroupBinding(root);
    }
}

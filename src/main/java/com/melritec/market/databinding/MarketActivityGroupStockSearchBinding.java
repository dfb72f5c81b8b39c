/*
 * Binds the group stock search screen, exposing a title bar, a search EditText with a clear
 * control, a search entrance, a header view, a result list and a state view. The constructor
 * resolves each one by id once, so callers share one set of references for the screen's lifetime.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.DataErrorView;
import com.melritec.market.R;

/**
 * Binding for market_activity_group_stock_search.xml.
 */
public class MarketActivityGroupStockSearchBinding extends ViewDataBinding {
    @NonNull
    public final CustomTitleBar titleBar;
    @NonNull
    public final EditText etSearch;
    @NonNull
    public final TextView ivClear;
    @NonNull
    public final TextView searchEntrance;
    @NonNull
    public final View watchlistHeader;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final DataErrorView stateView;

    protected MarketActivityGroupStockSearchBinding(@NonNull View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        etSearch = root.findViewById(R.id.et_search);
        // ivClear is typed TextView despite its prefix, so the view under iv_clear must be a
        // TextView or this assignment throws ClassCastException.
        ivClear = root.findViewById(R.id.iv_clear);
        searchEntrance = root.findViewById(R.id.search_entrance);
        watchlistHeader = root.findViewById(R.id.watchlist_header);
        recyclerView = root.findViewById(R.id.recycler_view);
        stateView = root.findViewById(R.id.state_view);
    }

    @NonNull
    public static MarketActivityGroupStockSearchBinding bind(@NonNull View root) {
        return new MarketActivityGroupStockSearchBinding(root);
    }
}

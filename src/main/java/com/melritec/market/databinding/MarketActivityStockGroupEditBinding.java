/*
 * Binds the stock group edit screen: a root LinearLayout, a title bar, a select-all
 * SilentCheckBox, a search field with a clear icon, the stock list and two action texts. The
 * constructor fills each final field once from the root passed to bind.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.android.libui.checkbox.SilentCheckBox;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;

/**
 * Binding for market_activity_stock_group_edit.xml.
 */
public class MarketActivityStockGroupEditBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout layoutRoot;
    @NonNull
    public final CustomTitleBar titleBar;
    @NonNull
    public final SilentCheckBox cbSelectAll;
    @NonNull
    public final EditText etSearch;
    @NonNull
    public final ImageView ivClearSearch;
    @NonNull
    public final RecyclerView rvStocks;
    @NonNull
    public final TextView tvAddTo;
    @NonNull
    public final TextView tvRemove;

    protected MarketActivityStockGroupEditBinding(@NonNull View root) {
        super(root);
        // layoutRoot can be the root view itself, since findViewById matches the view it is called
        // on.
        layoutRoot = root.findViewById(R.id.layout_root);
        titleBar = root.findViewById(R.id.title_bar);
        cbSelectAll = root.findViewById(R.id.cb_select_all);
        etSearch = root.findViewById(R.id.et_search);
        ivClearSearch = root.findViewById(R.id.iv_clear_search);
        rvStocks = root.findViewById(R.id.rv_stocks);
        // tvAddTo and tvRemove are TextViews, so making them act and look like buttons is up to
        // the caller.
        tvAddTo = root.findViewById(R.id.tv_add_to);
        tvRemove = root.findViewById(R.id.tv_remove);
    }

    @NonNull
    public static MarketActivityStockGroupEditBinding bind(@NonNull View root) {
        return new MarketActivityStockGroupEditBinding(root);
    }
}

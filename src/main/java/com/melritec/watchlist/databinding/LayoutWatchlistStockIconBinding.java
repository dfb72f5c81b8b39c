/*
 * Binds the watchlist stock icon layout: a custom title bar, a list, eight CommonListItemView rows
 * and the rl_position container. Its inflate creates the layout with no parent and passes the root
 * to the constructor, which looks up each of the eleven views once by id.
 */
package com.melritec.watchlist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.watchlist.R;

/**
 * Binding for layout_watchlist_stock_icon.xml.
 */
public class LayoutWatchlistStockIconBinding extends ViewDataBinding {
    @NonNull
    public final CustomTitleBar titleBar;
    @NonNull
    public final RecyclerView recyclerView;
    /**
     * followPosition is a row of its own, separate from the rlPosition container declared next.
     */
    @NonNull
    public final CommonListItemView followPosition;
    @NonNull
    public final LinearLayout rlPosition;
    /**
     * detailRadioButton and tagRadioButton are list item views, not RadioButtons, so any either-or
     * choice between them must be kept by the caller rather than by a RadioGroup.
     */
    @NonNull
    public final CommonListItemView detailRadioButton;
    @NonNull
    public final CommonListItemView tagRadioButton;
    /**
     * followEarnings through followDelisting are five more rows of the same type, each bound to
     * its own id.
     */
    @NonNull
    public final CommonListItemView followEarnings;
    @NonNull
    public final CommonListItemView followIg;
    @NonNull
    public final CommonListItemView followExight;
    @NonNull
    public final CommonListItemView followSymbolChange;
    @NonNull
    public final CommonListItemView followDelisting;

    /**
     * Protected, so subclasses reuse the eleven lookups; each searches root and its descendants.
     */
    protected LayoutWatchlistStockIconBinding(@NonNull View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        recyclerView = root.findViewById(R.id.recycler_view);
        followPosition = root.findViewById(R.id.follow_position);
        // Typed as LinearLayout, so a view of another class under rl_position throws
        // ClassCastException at this assignment.
        rlPosition = root.findViewById(R.id.rl_position);
        detailRadioButton = root.findViewById(R.id.detail_radio_button);
        tagRadioButton = root.findViewById(R.id.tag_radio_button);
        followEarnings = root.findViewById(R.id.follow_earnings);
        followIg = root.findViewById(R.id.follow_ig);
        followExight = root.findViewById(R.id.follow_exight);
        followSymbolChange = root.findViewById(R.id.follow_symbol_change);
        followDelisting = root.findViewById(R.id.follow_delisting);
    }

    @NonNull
    public static LayoutWatchlistStockIconBinding inflate(@NonNull LayoutInflater inflater) {
        return new LayoutWatchlistStockIconBinding(inflater.inflate(R.layout.layout_watchlist_stock_icon, null, false));
    }
}

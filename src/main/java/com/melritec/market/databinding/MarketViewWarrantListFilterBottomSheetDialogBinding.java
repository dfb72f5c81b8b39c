/*
 * Binds the layout of the warrant filter bottom sheet and exposes its WarrantFilterView. inflate
 * lets the inflater attach the new view when asked, then works out which view is the layout's root
 * before building the binding.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.warrant.WarrantFilterView;

/**
 * Binding for market_view_warrant_list_filter_bottom_sheet_dialog.xml.
 */
public class MarketViewWarrantListFilterBottomSheetDialogBinding extends ViewDataBinding {
    @NonNull
    public final WarrantFilterView filterView;

    protected MarketViewWarrantListFilterBottomSheetDialogBinding(@NonNull View root) {
        super(root);
        filterView = root.findViewById(R.id.filter_view);
    }

    @NonNull
    public static MarketViewWarrantListFilterBottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Unlike the other inflate methods in this package, this one lets the inflater attach when
        // attachToParent is true. In that case inflate returns the parent rather than the new
        // view.
        View root = inflater.inflate(R.layout.market_view_warrant_list_filter_bottom_sheet_dialog, parent, attachToParent);
        // With attachment, the new view is taken as the parent's last child, because the inflater
        // appended it there; without attachment the returned root is used as is. attachToParent
        // true needs a non-null parent, since parent is dereferenced here.
        return new MarketViewWarrantListFilterBottomSheetDialogBinding(attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : root);
    }
}

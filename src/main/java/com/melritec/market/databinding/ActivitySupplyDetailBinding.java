/*
 * Binds the supply detail screen's title bar and stores a view model reference. setViewModel
 * replaces the reference and getViewModel returns the last value set; nothing else in this class
 * reads it.
 */
package com.melritec.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;
import com.melritec.market.mvvm.viewmodel.SupplyDetailViewModel;

/**
 * Binding for activity_supply_detail.xml (StarSupplyDetailActivity).
 */
public class ActivitySupplyDetailBinding extends ViewDataBinding {
    @NonNull public final CustomTitleBar titleBar;
    /**
     * Starts as null until setViewModel is called, so getViewModel may return null.
     */
    @Nullable private SupplyDetailViewModel viewModel;

    protected ActivitySupplyDetailBinding(@NonNull View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
    }

    public void setViewModel(@Nullable SupplyDetailViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Nullable
    public SupplyDetailViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static ActivitySupplyDetailBinding bind(@NonNull View root) {
        return new ActivitySupplyDetailBinding(root);
    }
}

package com.melritec.market.mvp.ui.fragment.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melritec.android.libui.drawer.DrawerLayoutScrollView;

/**
 * A tab of the stock detail page (DynamicStockDetailAdapterNew makes one per tab key): its modules
 * stack in a scroll view that the page hands to its vertical drawer (bindScrollViewTo), which skips
 * the tab until its view is made (isInitEnd).
 */
public abstract class DynamicStockDetailBaseFragment extends Fragment {

    public DrawerLayoutScrollView scrollView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        scrollView = new DrawerLayoutScrollView(inflater.getContext());
        return scrollView;
    }

    public boolean isInitEnd() {
        return scrollView != null;
    }

    /** Reloads the tab's modules (the page's refresh); a tab without modules has nothing to reload. */
    public void refreshData() {
    }
}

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
 * The quote tab of the stock detail page: its modules stack in a scroll view that the page hands
 * to its vertical drawer (DynamicStockDetailActivity.bindScrollView).
 */
public class DynamicStockDetailQuoteFragment extends Fragment {

    public DrawerLayoutScrollView scrollView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        scrollView = new DrawerLayoutScrollView(inflater.getContext());
        return scrollView;
    }
}

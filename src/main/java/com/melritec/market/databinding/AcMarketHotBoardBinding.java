/*
 * Finds the hot-board page's views by id and, once given a view model, keeps the header text in
 * step with it. setVm stores vm and, when both vm and the binding's lifecycle owner exist,
 * observes the concept name into the header name and the title bar title, and the concept detail
 * into the introduction. The observers are tied to that owner, so they stop when it is destroyed.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.android.libui.drawer.DrawerLayoutScrollView;
import com.melritec.android.libui.drawer.VerticalDrawerLayout;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.ConstituentStockDrawerView;
import com.melritec.market.mvvm.viewmodel.HotAttentionViewModel;

/**
 * Binding for ac_market_hot_board.xml: the header shows the board's name (also the title) and introduction from vm.
 */
public class AcMarketHotBoardBinding extends ViewDataBinding {
    @NonNull public final CustomTitleBar titleBar;
    @NonNull public final View titleBackground;
    @NonNull public final ImageView ivCover;
    @NonNull public final ImageView ivCoverMask;
    @NonNull public final DrawerLayoutScrollView scrollView;
    @NonNull public final View headerLayout;
    @NonNull public final TextView tvName;
    @NonNull public final TextView tvIntro;
    @NonNull public final View newsLayout;
    @NonNull public final RecyclerView rvNews;
    @NonNull public final VerticalDrawerLayout drawerLayout;
    @NonNull public final ConstituentStockDrawerView constituentStockDrawer;
    @Nullable private HotAttentionViewModel vm;

    protected AcMarketHotBoardBinding(@NonNull View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        titleBackground = root.findViewById(R.id.title_background);
        ivCover = root.findViewById(R.id.iv_cover);
        ivCoverMask = root.findViewById(R.id.iv_cover_mask);
        scrollView = root.findViewById(R.id.scroll_view);
        headerLayout = root.findViewById(R.id.header_layout);
        tvName = root.findViewById(R.id.tv_name);
        tvIntro = root.findViewById(R.id.tv_intro);
        newsLayout = root.findViewById(R.id.news_layout);
        rvNews = root.findViewById(R.id.rv_news);
        drawerLayout = root.findViewById(R.id.drawer_layout);
        constituentStockDrawer = root.findViewById(R.id.constituent_stock_drawer);
    }

    public void setVm(@Nullable HotAttentionViewModel vm) {
        this.vm = vm;
        // The lifecycle owner must be set on the binding before setVm; otherwise vm is stored but
        // nothing is observed and both texts stay as the layout left them.
        LifecycleOwner owner = getLifecycleOwner();
        if (vm == null || owner == null) {
            return;
        }
        // One name feeds two views, so the header and the title bar always show the same name.
        vm.conceptName().observe(owner, name -> {
            tvName.setText(name);
            titleBar.getTitleBarTitle().setText(name);
        });
        // A value the LiveData already holds reaches tvIntro once the owner is started, not only
        // later changes.
        vm.conceptDetail().observe(owner, tvIntro::setText);
    }

    @Nullable
    public HotAttentionViewModel getVm() {
        return vm;
    }

    @NonNull
    public static AcMarketHotBoardBinding bind(@NonNull View root) {
        return new AcMarketHotBoardBinding(root);
    }
}

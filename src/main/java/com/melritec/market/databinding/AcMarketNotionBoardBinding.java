/*
 * Finds the notion-board page's views by id and connects the header to two injected objects: the
 * view model supplies the board's name and the proxy handles taps. setVm observes the concept name
 * into both the header label and the title label when a lifecycle owner is set; setProxy only
 * stores the proxy. A tap on the header reads the board's counter id from the view model at tap
 * time and passes it to the proxy, so setVm and setProxy may be called in either order.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.android.libui.drawer.DrawerLayoutScrollView;
import com.melritec.android.libui.drawer.VerticalDrawerLayout;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.toggle.ToggleItemLayout;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.activity.NotionBoardActivity;
import com.melritec.market.mvp.ui.widget.ConstituentStockDrawerView;
import com.melritec.market.mvp.ui.widget.market.DynamicRiseDownView;
import com.melritec.market.mvp.ui.widget.market.MarketLabelNameView;
import com.melritec.market.mvp.ui.widget.market.NotionBoardChartView;
import com.melritec.market.mvp.ui.widget.market.NotionStockLayout;
import com.melritec.market.mvvm.viewmodel.NotionBoardViewModel;

/**
 * Binding for ac_market_notion_board.xml: the header and title show the board's name from vm; tapping the header opens
 * the board's quote through proxy.
 */
public class AcMarketNotionBoardBinding extends ViewDataBinding {
    @NonNull public final CustomTitleBar titleBar;
    @NonNull public final MarketLabelNameView titleLabel;
    @NonNull public final DrawerLayoutScrollView scrollView;
    @NonNull public final MarketLabelNameView headerLabel;
    @NonNull public final TextView tvNotionInflow;
    @NonNull public final DynamicRiseDownView riseDownView;
    @NonNull public final TextView tvRiseNum;
    @NonNull public final TextView tvDownNum;
    @NonNull public final ToggleItemLayout<?> chartTab;
    @NonNull public final NotionStockLayout notionLegend;
    @NonNull public final NotionBoardChartView chartView;
    @NonNull public final TextView tvNewsTitle;
    @NonNull public final View viewNewsDivider;
    @NonNull public final RecyclerView rvNews;
    @NonNull public final VerticalDrawerLayout drawerLayout;
    @NonNull public final ConstituentStockDrawerView constituentDrawer;
    @Nullable private NotionBoardViewModel vm;
    @Nullable private NotionBoardActivity.NotionBoardProxy proxy;

    protected AcMarketNotionBoardBinding(@NonNull View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        titleLabel = root.findViewById(R.id.title_label);
        scrollView = root.findViewById(R.id.scroll_view);
        headerLabel = root.findViewById(R.id.header_label);
        tvNotionInflow = root.findViewById(R.id.tv_notion_inflow);
        riseDownView = root.findViewById(R.id.rise_down_view);
        tvRiseNum = root.findViewById(R.id.tv_rise_num);
        tvDownNum = root.findViewById(R.id.tv_down_num);
        chartTab = root.findViewById(R.id.chart_tab);
        notionLegend = root.findViewById(R.id.notion_legend);
        chartView = root.findViewById(R.id.chart_view);
        tvNewsTitle = root.findViewById(R.id.tv_news_title);
        viewNewsDivider = root.findViewById(R.id.view_news_divider);
        rvNews = root.findViewById(R.id.rv_news);
        drawerLayout = root.findViewById(R.id.drawer_layout);
        constituentDrawer = root.findViewById(R.id.constituent_drawer);
        // The listener is attached here but reads vm and proxy only when tapped, so a tap before
        // both are set does nothing; if the view model holds no counter id yet, null is passed on.
        headerLabel.setOnClickListener(v -> {
            if (proxy != null && vm != null) {
                proxy.onConceptStockClick(vm.boardCounterId().getValue());
            }
        });
    }

    public void setVm(@Nullable NotionBoardViewModel vm) {
        this.vm = vm;
        LifecycleOwner owner = getLifecycleOwner();
        // Without a lifecycle owner the name is never observed, so setLifecycleOwner must come
        // before setVm; the header tap still works, since it needs only the stored vm.
        if (vm == null || owner == null) {
            return;
        }
        // Header and title take the same emitted name, so the two labels never disagree.
        vm.conceptName().observe(owner, name -> {
            headerLabel.setName(name);
            titleLabel.setName(name);
        });
    }

    @Nullable
    public NotionBoardViewModel getVm() {
        return vm;
    }

    /**
     * Only stored; the header's click listener reads it on each tap, so replacing or clearing it
     * takes effect at once.
     */
    public void setProxy(@Nullable NotionBoardActivity.NotionBoardProxy proxy) {
        this.proxy = proxy;
    }

    @Nullable
    public NotionBoardActivity.NotionBoardProxy getProxy() {
        return proxy;
    }

    @NonNull
    public static AcMarketNotionBoardBinding bind(@NonNull View root) {
        return new AcMarketNotionBoardBinding(root);
    }
}

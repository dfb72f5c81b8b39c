/*
 * Shows a compact key-factor tree for a security's deep data, plus a total-count link that opens
 * the deep-data tab of the stock page. loadData starts two sources: the
 * MarketDeepDataKeyFactorViewModule, whose node and total LiveData are observed to draw the tree,
 * and a MarketApi3 module request that stores chart and detail URLs. A null node, a turned-off
 * model flag or a failed module request hides the whole view and reports false to goneListener.
 * Observers use the hosting context as lifecycle owner; they are removed on detach and added again
 * on the next attach.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.android.libui.treeview.widget.GysoTreeView;
import com.melritec.android.libui.treeview.widget.layout.CompactTreeLayoutManager;
import com.melritec.common.base.BaseCallbacks;
import com.melritec.common.router.ServiceRouter;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi3;
import com.melritec.market.mvp.ui.adapter.DeepDataKeyFactorTreeAdapter;
import com.melritec.market.mvp.ui.fragment.market.viewmodel.MarketDeepDataKeyFactorViewModule;
import com.melritec.market.mvvm.entity.CustomModule;
import com.melritec.market.mvvm.entity.DeepDataKeyFactorNode;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import skin.support.widget.SkinCompatLinearLayout;

import ui.ViewHelper;
import callback.RequestCallback;
import treeline.TreeLine;

/**
 * @Description 详情页深度数据
 */
public class StockDetailDeepDataView extends SkinCompatLinearLayout {
    @BindView(R2.id.tv_composition)
    TextView tvComposition;
    /**
     * Set by loadData and used as the target of the more link; it is null until then.
     */
    private String counterId;
    @BindView(8758)
    View clickTreeView;
    @BindView(12114)
    GysoTreeView treeView;
    @BindView(12115)
    View treeViewMask;
    @BindView(12881)
    TextView tvMore;

    /**
     * The context must be a ViewModelStoreOwner, and for observing also a LifecycleOwner and
     * FragmentActivity. ViewModelProvider returns the same model instance to every view created
     * with that context.
     */
    private final MarketDeepDataKeyFactorViewModule keyFactorViewModel = new ViewModelProvider(((ViewModelStoreOwner) getContext())).get(MarketDeepDataKeyFactorViewModule.class);
    private BaseCallbacks.ValueCallback2<Boolean> goneListener;
    /**
     * Becomes true after a detach so that the next attach registers the observers again; the first
     * attach skips this because the constructor has already observed.
     */
    private boolean reobserveOnAttach;

    public StockDetailDeepDataView(Context context) {
        super(context, null);
    }

    public StockDetailDeepDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
        observeViewModel();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.market_layout_stock_deepdata_info, this, true);
        com.melritec.common.base.FixedIds.apply(this);
        // Binding must follow inflation so that the annotated fields resolve to views of the
        // inflated layout.
        ButterKnife.bind(this, this);
        setOrientation(LinearLayout.VERTICAL);
        int pd = DensityUtils.dp2px(20);
        setPadding(0, pd, 0, pd);
        setupTreeView();
        ViewHelper.applyStyle(tvComposition);
        tvMore.setOnClickListener(this::onMoreClick);
        clickTreeView.setOnClickListener(this::onTreeViewClick);
    }

    private void observeViewModel() {
        keyFactorViewModel.getKeyFactorNode().observe(((LifecycleOwner) getContext()), this::onKeyFactorNode);
        keyFactorViewModel.getTotalCount().observe(((LifecycleOwner) getContext()), this::onTotalChanged);
    }

    private void setupTreeView() {
        DeepDataKeyFactorTreeAdapter adapter = new DeepDataKeyFactorTreeAdapter();
        CompactTreeLayoutManager treeLayoutManager = new CompactTreeLayoutManager(getContext(), 20, 12, new TreeLine());
        treeView.setAdapter(adapter);
        treeView.setTreeLayoutManager(treeLayoutManager);
        // The tree itself ignores touches; taps are handled by the listener on clickTreeView.
        treeView.disableTouchEvent();
    }

    private void onKeyFactorNode(@Nullable DeepDataKeyFactorNode deepDataKeyFactorNode) {
        // A null node or a model that says not to show key factors hides the view and reports
        // false to goneListener.
        if (deepDataKeyFactorNode == null || !keyFactorViewModel.isShowKeyFactor()) {
            setVisibility(GONE);
            if (goneListener != null) {
                goneListener.onCallback(false);
            }
            return;
        }
        MarketDeepDataKeyFactorViewModule.Companion helper = MarketDeepDataKeyFactorViewModule.Companion;
        // The tree height is 40dp per node of the built display tree. For example, 7 nodes give
        // 280dp, and since 7 is more than 5 the mask is shown.
        DeepDataKeyFactorNode rootNode = helper.buildDisplayTree(deepDataKeyFactorNode);
        int total = helper.countNodes(rootNode);
        ViewGroup.LayoutParams lp = treeView.getLayoutParams();
        lp.height = DensityUtils.dp2px(40) * total;
        treeView.setLayoutParams(lp);
        // 节点过多时显示遮罩
        treeViewMask.setVisibility(total > 5 ? VISIBLE : GONE);
        DeepDataKeyFactorTreeAdapter adapter = (DeepDataKeyFactorTreeAdapter) treeView.getAdapter();
        adapter.setShowAll(true);
        helper.bindTree(adapter, rootNode, true);
    }

    private void onTotalChanged(@Nullable Integer total) {
        // A null total is ignored and the previous link text stays; otherwise the count is
        // inserted as a string into the resource format.
        if (total == null) {
            return;
        }
        tvMore.setText(getResources().getString(R.string.market_deep_data_key_factor_total, "" + total));
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // On a skin change the adapter is notified so the nodes are bound again under the new
        // skin.
        if (treeView.getAdapter() != null) {
            treeView.getAdapter().notifyDataSetChange();
        }
    }

    @SensorsDataInstrumented
    private void onMoreClick(View view) {
        // Opens the deep-data tab for the counterId stored by loadData.
        ServiceRouter
                .INSTANCE
                .stockRoute(null,
                        "tab_deep_data",
                        counterId,
                        "",
                        "0",
                        "0")
                .navigate();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onTreeViewClick(View view) {
        // Delegates to the more link so both taps navigate the same way; each tree tap therefore
        // tracks both views.
        tvMore.performClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private String chartUrl;
    private String detailUrl;

    public String getDetailUrl() {
        return detailUrl;
    }

    /**
     * A null module, an empty base URL or a module flagged as not existing is ignored, and the
     * earlier URLs are kept.
     */
    private void applyModule(CustomModule customModule) {
        if (customModule == null
                || TextUtils.isEmpty(customModule.getBase_url())
                || !customModule.getExist()) {
            return;
        }
        this.chartUrl = customModule.getChart();
        this.detailUrl = customModule.getUrl();
    }


    public void loadData(String ct, LifecycleOwner owner) {
        counterId = ct;
        // Key-factor results arrive through the observers set up in observeViewModel, not through
        // this call.
        keyFactorViewModel.loadKeyFactor(ct);
        MarketApi3.INSTANCE
                .getDeepDataModule(ct)
                .bindLifecycle(owner)
                .enqueue(new RequestCallback<CustomModule>() {
                    @Override
                    public void onReqSuccess(CustomModule customModule) {
                        applyModule(customModule);
                    }

                    @Override
                    public void onReqFailed(int errorCode, String errorMsg) {
                        // Only a failed module request hides the view here; a success with an
                        // unusable module leaves visibility unchanged.
                        setVisibility(GONE);
                        if (goneListener != null) {
                            goneListener.onCallback(false);
                        }
                    }
                });
    }

    public void setGoneListener(BaseCallbacks.ValueCallback2<Boolean> goneListener) {
        this.goneListener = goneListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (reobserveOnAttach) {
            reobserveOnAttach = false;
            observeViewModel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag is set only when the views were bound. removeObservers drops every observer
        // registered under the activity on these two LiveData.
        reobserveOnAttach = treeView != null;
        keyFactorViewModel.getKeyFactorNode().removeObservers(((FragmentActivity) getContext()));
        keyFactorViewModel.getTotalCount().removeObservers((FragmentActivity) getContext());
    }
}

package com.melritec.wealth.mvp.ui.adapter.fund;

import android.content.Context;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.wealth.mvp.widget.SyncHorizontalScrollView;
import com.melritec.wealth.util.ColumnLayoutHelper;

/**
 * A card of the fund distribution list, shown by a provider adapter under its {@link #viewType()}.
 * Cards keep their expanded state per key ({@link ColumnLayoutHelper}) and line up their columns
 * in the width of the screen less the card's margins.
 */
public abstract class BaseFundDistributionProvider<T, V extends BaseViewHolder> extends BaseItemProvider<T> {

    private SyncHorizontalScrollView.SyncScrollHelper syncScrollHelper;

    public abstract int layout();

    public abstract int viewType();

    public abstract void convert(V helper, T data, int position);

    @Override
    public int getItemViewType() {
        return viewType();
    }

    @Override
    public int getLayoutId() {
        return layout();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void convert(BaseViewHolder helper, T item) {
        convert((V) helper, item, helper.getAdapterPosition());
    }

    protected Context getMContext() {
        return getContext();
    }

    /** The width the card's columns share: the screen less 16dp on each side. */
    protected int getTotalWidth() {
        float density = getContext().getResources().getDisplayMetrics().density;
        return getContext().getResources().getDisplayMetrics().widthPixels - Math.round(32 * density);
    }

    protected boolean isExpandMode(String key) {
        return ColumnLayoutHelper.INSTANCE.isExpanded(key);
    }

    protected AccountService getAccountService() {
        return ServiceRouter.INSTANCE.accountService();
    }

    /** Keeps the scrolling columns of this provider's header and rows together. */
    protected SyncHorizontalScrollView.SyncScrollHelper getSyncScrollHelper() {
        if (syncScrollHelper == null) {
            syncScrollHelper = new SyncHorizontalScrollView.SyncScrollHelper();
        }
        return syncScrollHelper;
    }

    /** Wealth management cards show the unrealised P/L column (server switch "asset_wm_unrealised_pl"). */
    protected boolean unrealisedPLValue() {
        return ConfigManager2.getInstance().isEnabled("asset_wm_unrealised_pl");
    }

    /** Wealth management cards show today's P/L column (server switch "asset_wm_latest_pl"). */
    protected boolean latestPLValue() {
        return ConfigManager2.getInstance().isEnabled("asset_wm_latest_pl");
    }
}

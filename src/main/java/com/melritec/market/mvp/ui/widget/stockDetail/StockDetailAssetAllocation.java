/*
 * Shows a stock's asset allocation as a pie chart, with one capsule tab for each supported
 * allocation category. loadData fetches the allocation list for the current counter through the
 * caching request helper. setupSegmentTabs turns the items into parallel lists of tab labels and
 * items. Selecting a tab feeds the matching item into the pie view and the update-time label. The
 * whole card hides itself when the request fails or returns no items, and the card background is
 * reapplied on every load and skin change.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.uiLib.CapsuleMenuView;
import com.melritec.core.cache.ApiRequestHelper;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.DateUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.AssetAllocationApi;
import com.melritec.market.mvp.model.entity.AssetAllocationItem;
import com.melritec.market.mvp.model.entity.re.ReAssetAllocationList;
import com.melritec.market.mvp.ui.widget.AssetAllocationPieView;
import com.melritec.market.mvvm.utils.MarketUtils;

import java.util.ArrayList;
import java.util.List;

import callback.RequestCallback2;

public class StockDetailAssetAllocation extends BaseStockDetailView {
    @BindView(R2.id.llAssetAllocation)
    View llAssetAllocation;
    @BindView(R2.id.asset_allocation_pie_view)
    AssetAllocationPieView assetAllocationPieView;
    @BindView(R2.id.segment_tab)
    CapsuleMenuView segmentTab;
    @BindView(R2.id.titleBar)
    CommonStockTitleBarView titleBarView;
    @BindView(R2.id.tvUpdateTime)
    TextView tvUpdateTime;

    public StockDetailAssetAllocation(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.market_view_stock_detail_asset_allocation, this, true);
        unbinder = ButterKnife.bind(this, this);
        setOrientation(VERTICAL);
        titleBarView.init(context.getString(R.string.market_asset_position), true, false, false, new CommonStockTitleBarView.TitleBarClickListener() {
            @Override
            public void onTipsClick() {

            }

            @Override
            public void onShareClick() {
                shareCard();
            }

            @Override
            public void onMoreClick() {
            }
        });
    }

    @Override
    public void loadData(String skinCode) {
        // Without the detail interface there is no counter id to request, so the card's current
        // visibility and content are left as they are.
        if (iStockDetailInterface == null) {
            return;
        }

        initBg();
        // The request is tied to the lifecycle owner. The callback ignores isNetWork, so a cached
        // response and a network response are handled the same way.
        ApiRequestHelper.requestWithCache(4, AssetAllocationApi.INSTANCE.getAssetAllocation(iStockDetailInterface.getCounterId()).bindLifecycle(getLifecycleOwner()),
                new RequestCallback2<ReAssetAllocationList>() {
            @Override
            public void onReqSuccess(boolean isNetWork, ReAssetAllocationList response) {
                // A null response, or an info list that is null or empty, hides the whole card.
                if(response == null) {
                    setVisibility(GONE);
                    return ;
                }
                List<AssetAllocationItem> assetAllocationItems = response.getInfo();
                if(CollectionUtils.isEmpty(assetAllocationItems)) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                    setupSegmentTabs(assetAllocationItems);
                }
            }

            @Override
            public void onReqFailed(int errorCode, String error) {
                setVisibility(GONE);
            }
        });

    }

    /**
     * Builds tags and assetAllocationItems in lockstep, so tab index i always selects the item at
     * index i. Items appear in response order, and types 2 to 7 each add one tab. Any other type
     * value adds neither a tab nor an item. Duplicate types produce duplicate tabs.
     */
    private void setupSegmentTabs(List<AssetAllocationItem> items) {
        if(CollectionUtils.isEmpty(items)) {
            return ;
        }

        List<String> tags = new ArrayList<>();
        ArrayList<AssetAllocationItem> assetAllocationItems = new ArrayList<>();
        for (AssetAllocationItem item : items) {
            int type = NumberUtils2.toInt(item.getAsset_type());
            if (type == 2) {
                tags.add(getResources().getString(R.string.market_asset_tab_country));
                assetAllocationItems.add(item);
            } else if (type == 3) {
                tags.add(getResources().getString(R.string.market_asset_tab_allocation));
                assetAllocationItems.add(item);
            } else if (type == 4) {
                tags.add(getResources().getString(R.string.market_asset_tab_industry));
                assetAllocationItems.add(item);
            } else if (type == 5) {
                tags.add(getResources().getString(R.string.market_asset_tab_bonds));
                assetAllocationItems.add(item);
            } else if (type == 6) {
                tags.add(getResources().getString(R.string.market_asset_tab_maturity));
                assetAllocationItems.add(item);
            } else if (type == 7) {
                tags.add(getResources().getString(R.string.market_asset_tab_credit_evaluation));
                assetAllocationItems.add(item);
            }
        }

        // When no item has a supported type, only the pie view is hidden. The card itself stays
        // visible, as loadData already set it.
        if(tags.isEmpty()) {
            assetAllocationPieView.setVisibility(GONE);
            return;
        }

        assetAllocationPieView.setVisibility(VISIBLE);
        // initData only marks index 0 as selected, so the listener is called by hand to show the
        // first item's data at once. Example: types [4, 9, 2] give tabs from
        // market_asset_tab_industry and market_asset_tab_country, and selecting index 1 shows the
        // type-2 item.
        CapsuleMenuView.ItemSelectListener listener = index -> showAllocationSegment(assetAllocationItems, index);
        segmentTab.initData(tags, 0, listener);
        listener.onItemSelected(0);
    }

    /**
     * The index comes from the tab list, which has the same length as assetAllocationItems. The
     * item's lists go to the pie view, and its report date is formatted into the
     * common_update_time string.
     */
    private void showAllocationSegment(ArrayList<AssetAllocationItem> assetAllocationItems, int item) {
        AssetAllocationItem item1 = assetAllocationItems.get(item);
        assetAllocationPieView.setData(item1.getLists());
        String reportDate = item1.getReport_date();
        tvUpdateTime.setText(getResources().getString(R.string.common_update_time, DateUtils.formatDate(reportDate)));
    }

    /**
     * Called from both loadData and applySkin, so a skin change restyles the card without
     * reloading data.
     */
    private void initBg() {
        MarketUtils.INSTANCE.applyCardBackground(this);
        MarketUtils.INSTANCE.applyCardStyle(this);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        initBg();
    }

    @Override
    public String getSensorModeName() {
        return "资产配置";
    }

    @Override
    public List<View> getShareHideViews() {
        // titleBarView is only set after binding, so before that there are no views to return.
        if (titleBarView == null) {
            return null;
        }
        return titleBarView.getNeedHideBtnViews();
    }
}

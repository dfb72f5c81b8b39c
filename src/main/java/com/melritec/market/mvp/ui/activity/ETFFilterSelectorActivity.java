/*
 * A full-screen ETF filter picker that lists filter groups, each with option items, in a
 * two-column grouped grid. It allows at most one selected option per group. Every selection
 * change, the initial load and the reset button send a rank query with the current selections, and
 * the bottom button shows the matching total. Tapping that button returns the selections as JSON
 * to the caller. Callers launch it with an intent built by createIntent or startActivity, and
 * initParams reads those extras before initViews binds them to the adapter.
 */
package com.melritec.market.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.TypeReference;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.donkingliang.groupedadapter.layoutmanger.GroupedGridLayoutManager;
import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi2;
import com.melritec.market.mvp.ui.adapter.ETFFilterSelectAdapter;
import com.melritec.market.mvp.ui.fragment.market.entity.MarketETFRankFilterItem;
import com.melritec.market.mvp.ui.fragment.market.entity.MarketETFRankFilterItemRequest;
import com.melritec.market.mvp.ui.fragment.market.entity.MarketETFRankFilterItemWrapper;
import com.melritec.market.mvp.ui.fragment.market.entity.MarketETFRankListData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.RequestCallback2;

@Route(path = "/market/etf/filter")
public class ETFFilterSelectorActivity extends FBaseTrackActivity {
    /**
     * Request code passed to startActivityForResult by startActivity, so the caller can match this
     * screen's result in onActivityResult.
     */
    public static final int REQUEST_CODE = 100;
    @BindView(R2.id.custom_title_bar)
    CustomTitleBar customTitleBar;
    @BindView(R2.id.marketListView)
    RecyclerView marketListView;
    @BindView(R2.id.tv_total_result)
    TextView tvTotalResult;
    private ETFFilterSelectAdapter filterAdapter;
    /**
     * Filter groups from the intent extras, indexed by the adapter's group position in
     * toggleSelection.
     */
    public List<MarketETFRankFilterItemWrapper> categoryGroups;
    /**
     * Maps a group key to the one item chosen in that group. It is handed to the adapter in
     * initViews and serialized back to the caller on confirm.
     */
    public Map<String, MarketETFRankFilterItem> selectedKeys;
    public String titleKey;
    public String secondTitleKey;
    public String market;

    /**
     * Tapping an item that is already selected in its group clears that group. Tapping any other
     * item in the group replaces the previous choice, because the map is keyed by group key.
     */
    private void toggleSelection(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupIndex, int childIndex) {
        if (CollectionUtils.isEmpty(categoryGroups)) {
            return;
        }

        MarketETFRankFilterItemWrapper groupItem = categoryGroups.get(groupIndex);
        if (groupItem == null) {
            return;
        }
        List<MarketETFRankFilterItem> items = groupItem.getItems();
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        // Example: group "k" holds an item with value "1". Tapping the item with value "1" removes
        // "k", while tapping the item with value "2" stores that item under "k".
        boolean b = filterAdapter.selectedItems.containsKey(groupItem.getKey()) && TextUtils.equals(filterAdapter.selectedItems.get(groupItem.getKey()).getValue(), items.get(childIndex).getValue());
        if (b) {
            filterAdapter.selectedItems.remove(groupItem.getKey());
        } else {
            filterAdapter.selectedItems.put(groupItem.getKey(), items.get(childIndex));
        }
        // Redraws the grid so the highlights match, then requests a new total for the changed
        // filter.
        filterAdapter.notifyDataChanged();
        refreshResultCount();
    }

    /**
     * Sends one request per call to fetch the count of ETFs matching the adapter's current
     * selections. The answer only updates the result button.
     */
    private void refreshResultCount() {
        Map<String, MarketETFRankFilterItem> selectedItems = filterAdapter.selectedItems;

        List<MarketETFRankFilterItemRequest> filter = new ArrayList<>();
        for (Map.Entry<String, MarketETFRankFilterItem> entry : selectedItems.entrySet()) {
            // Each selection is sent as its group key plus the item's value parsed as an int.
            filter.add(new MarketETFRankFilterItemRequest(entry.getKey(), NumberUtils2.parseInt(entry.getValue().getValue())));
        }
        List<String> columns = new ArrayList<>();
        columns.add("r_chg");
        // Only the "r_chg" column is asked for, sorted on the same column. The total in the reply
        // is the only part this screen reads.
        MarketApi2.RelatedStockApi.Companion.queryEtfRank(market, titleKey, secondTitleKey, filter, columns, "r_chg", 1, 0, 20).bindLifecycle(this).enqueue(new RequestCallback2<MarketETFRankListData>() {
            @Override
            public void onReqSuccess(MarketETFRankListData marketETFRankListData) {
                super.onReqSuccess(marketETFRankListData);
                // Any positive total enables the button and shows the count. A zero total disables
                // the button, so the confirm click cannot fire while nothing matches.
                if (marketETFRankListData.getTotal() > 0) {
                    tvTotalResult.setEnabled(true);
                    tvTotalResult.setText(getString(R.string.market_etf_filter_result, marketETFRankListData.getTotal()));
                } else {
                    tvTotalResult.setEnabled(false);
                    tvTotalResult.setText(R.string.market_etf_filter_no_result);
                }
            }
        });
    }

    /**
     * Puts only the groups and the selected-keys JSON in the extras, so initParams reads titleKey,
     * secondTitleKey and market as null when launched this way.
     */
    public static void startActivity(Activity activity, ArrayList<MarketETFRankFilterItemWrapper> categoryGroups, String selectedKeys) {
        Intent intent = new Intent(activity, ETFFilterSelectorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("categoryGroups", categoryGroups);
        bundle.putString("selectedKeys", selectedKeys);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, REQUEST_CODE, bundle);
    }

    /**
     * Builds the full set of extras that initParams reads. selectedKeys must be JSON for a map of
     * group key to item, or empty.
     */
    public static Intent createIntent(Context context, String market, ArrayList<MarketETFRankFilterItemWrapper> categoryGroups, String selectedKeys, String titleKey, String secondTitleKey) {
        Intent intent = new Intent(context, ETFFilterSelectorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("categoryGroups", categoryGroups);
        bundle.putString("selectedKeys", selectedKeys);
        bundle.putString("titleKey", titleKey);
        bundle.putString("secondTitleKey", secondTitleKey);
        bundle.putString("market", market);
        intent.putExtras(bundle);
        return intent;
    }


    @Override
    public String getControlValue() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.market_activity_us_etf_stocks_new;
    }

    @Override
    protected void initParams() {
        titleKey = getIntent().getStringExtra("titleKey");
        secondTitleKey = getIntent().getStringExtra("secondTitleKey");
        categoryGroups = getIntent().getParcelableArrayListExtra("categoryGroups");
        market = getIntent().getStringExtra("market");
        // A null or empty string gives an empty map, so later code never sees a null selectedKeys.
        String selectedKey = getIntent().getStringExtra("selectedKeys");
        if (!TextUtils.isEmpty(selectedKey)) {
            Type listType = new TypeReference<Map<String, MarketETFRankFilterItem>>() {
            }.getType();
            selectedKeys = JsonUtils.fromJson(selectedKey, listType);
        } else {
            selectedKeys = new HashMap<>();
        }
    }


    @Override
    public String getPageId() {
        return "20007";
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void initViews() {
        // Back closes the screen without calling setResult, so the caller gets no selections.
        customTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> finish());
        // Reset clears every selection and re-queries, so the button shows the unfiltered total.
        customTitleBar.getTitleBarRightBtn().setOnClickListener(v -> {
            selectedKeys.clear();
            refreshResultCount();
            filterAdapter.notifyDataChanged();
        });
        int padding = DensityUtils.dip2px(20);
        customTitleBar.getTitleBarRightBtn().setPadding(padding, 0, padding, 0);
        int drawablePadding = DensityUtils.dip2px(8);
        customTitleBar.getTitleBarRightBtn().setCompoundDrawablePadding(drawablePadding);
        filterAdapter = new ETFFilterSelectAdapter(this);
        // The grid has two spans, and the adapter is passed in so the layout manager can lay out
        // grouped items.
        marketListView.setLayoutManager(new GroupedGridLayoutManager(this, 2, filterAdapter));
        marketListView.setAdapter(filterAdapter);
        // Selections are set before the data, so the first bind already shows the preselected
        // items.
        filterAdapter.setSelectedItems(selectedKeys);
        filterAdapter.setData(categoryGroups);
        tvTotalResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("titleKey", titleKey);
                // The result extra is named "selectedKey", not "selectedKeys" as on input, and it
                // holds the same map as JSON under the caller's titleKey.
                data.putExtra("selectedKey", JsonUtils.toJson(selectedKeys));
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        filterAdapter.setOnChildClickListener((adapter, holder, groupPosition, childPosition) -> toggleSelection(adapter, holder, groupPosition, childPosition));

        // The initial query makes the button show a count for the preselected filters before any
        // tap.
        refreshResultCount();
    }
}

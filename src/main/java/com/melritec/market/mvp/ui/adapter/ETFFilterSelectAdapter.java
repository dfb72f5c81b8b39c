/*
 * Lays out the ETF filter choices as grouped rows: a header per group and a child row per choice.
 * setData swaps the group list and refreshes. onBindChildViewHolder marks a choice selected when
 * the map entry under its group's key has the same value. setSelectedItems only replaces the map,
 * so the shown selection follows it at the next refresh.
 */
package com.melritec.market.mvp.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.market.entity.MarketETFRankFilterItem;
import com.melritec.market.mvp.ui.fragment.market.entity.MarketETFRankFilterItemWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The hot ETF filter's choices by group (ETFFilterSelectorActivity): a group's name over its
 * choices; the choice picked in a group (selectedItems, by the group's key) shows selected.
 */
public class ETFFilterSelectAdapter extends GroupedRecyclerViewAdapter {
    /**
     * Holds at most one picked choice per group key. A map passed to setSelectedItems is kept as
     * is, not copied.
     */
    public Map<String, MarketETFRankFilterItem> selectedItems = new HashMap<>();
    private List<MarketETFRankFilterItemWrapper> groups = new ArrayList<>();

    public ETFFilterSelectAdapter(Context context) {
        super(context);
    }

    public void setSelectedItems(Map<String, MarketETFRankFilterItem> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void setData(List<MarketETFRankFilterItemWrapper> groups) {
        // A null list becomes an empty one, so getGroupCount needs no null check.
        this.groups = groups == null ? new ArrayList<>() : groups;
        notifyDataChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<MarketETFRankFilterItem> items = groups.get(groupPosition).getItems();
        // A group with a null choice list shows only its header.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.market_item_etf_filter_group;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.market_item_etf_filter_choice;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.tv_group, groups.get(groupPosition).getName());
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        MarketETFRankFilterItemWrapper group = groups.get(groupPosition);
        MarketETFRankFilterItem item = group.getItems().get(childPosition);
        MarketETFRankFilterItem picked = selectedItems.get(group.getKey());
        TextView choice = holder.get(R.id.tv_choice);
        choice.setText(item.getName());
        // Choices compare by value, not by object: a picked item with value "1y" selects any
        // choice in that group whose value is "1y". With no entry for the group, nothing is
        // selected.
        choice.setSelected(picked != null && Objects.equals(picked.getValue(), item.getValue()));
    }
}

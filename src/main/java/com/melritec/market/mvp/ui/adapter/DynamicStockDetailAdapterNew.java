/*
 * Supplies the stock detail pager's fragments, one per tab key in the tabs list. getItem creates a
 * fragment for a key and records it in the fragments map, which the getters and getItemPosition
 * read. getItemId gives each key a fixed id from KEYS, so the pager ties a stored fragment to its
 * key rather than to its position. After the page reorders the tabs list, getItemPosition reports
 * each known fragment's new index.
 */
package com.melritec.market.mvp.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melritec.market.mvp.ui.fragment.detail.DynamicStockDetailEncyclopediasFragment;
import com.melritec.market.mvp.ui.fragment.detail.DynamicStockDetailFinanceFragment;
import com.melritec.market.mvp.ui.fragment.detail.DynamicStockDetailIPOFragment;
import com.melritec.market.mvp.ui.fragment.detail.DynamicStockDetailOverviewFragment;
import com.melritec.market.mvp.ui.fragment.detail.DynamicStockDetailQuoteFragment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stock detail page's tabs: one fragment per tab key ("quote", "overview", "ipo", "finance",
 * "wiki"), kept by key, so that the page may reorder getTabs() in place and call
 * notifyDataSetChanged (a tab keeps its fragment at its new position).
 */
public class DynamicStockDetailAdapterNew extends FragmentPagerAdapter {

    /**
     * A key's index in this list is its item id; "finance" is always 3, whatever its tab position.
     */
    private static final List<String> KEYS = Arrays.asList("quote", "overview", "ipo", "finance", "wiki");

    private final List<String> tabs;
    private final int tplId;
    /**
     * Filled only as the pager calls getItem; a later fragment for the same key replaces the
     * earlier one.
     */
    private final Map<String, Fragment> fragments = new HashMap<>();

    public DynamicStockDetailAdapterNew(FragmentManager fm, String counterId, List<String> tabs, int tplId) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabs = tabs;
        this.tplId = tplId;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        String key = getTabKey(position);
        Fragment fragment;
        switch (key) {
            case "overview":
                fragment = new DynamicStockDetailOverviewFragment();
                break;
            case "ipo":
                fragment = new DynamicStockDetailIPOFragment();
                break;
            case "finance":
                fragment = new DynamicStockDetailFinanceFragment();
                break;
            case "wiki":
                fragment = new DynamicStockDetailEncyclopediasFragment();
                break;
            // Both "quote" and any other key get the quote fragment, including the empty key
            // returned for an invalid position.
            default:
                fragment = new DynamicStockDetailQuoteFragment();
        }
        fragments.put(key, fragment);
        return fragment;
    }

    /** Keeps a tab's fragment across a reorder (the pager finds it by this id). */
    @Override
    public long getItemId(int position) {
        return KEYS.indexOf(getTabKey(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        for (Map.Entry<String, Fragment> entry : fragments.entrySet()) {
            // For example, tabs [quote, finance] reordered to [finance, quote] make the finance
            // fragment report 0 and the quote fragment report 1. A fragment not in the map, or
            // whose key has left tabs, gets POSITION_NONE.
            if (entry.getValue() == object && tabs.contains(entry.getKey())) {
                return tabs.indexOf(entry.getKey());
            }
        }
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null tabs list counts as no tabs, so every position is invalid and getTabKey returns
        // the empty key.
        return tabs == null ? 0 : tabs.size();
    }

    public String getTabKey(int position) {
        return isValidPosition(position) ? tabs.get(position) : "";
    }

    public int getTabIndex(String tabName) {
        return tabs == null ? -1 : tabs.indexOf(tabName);
    }

    public boolean isValidPosition(int position) {
        return position >= 0 && position < getCount();
    }

    /** The fragment made for the tab at position, or null while the pager has not made it. */
    @Nullable
    public Fragment getFragment(int position) {
        return fragments.get(getTabKey(position));
    }

    public List<String> getTabs() {
        return tabs;
    }

    public int getTplId() {
        return tplId;
    }

    public Fragment getQuoteFragment() {
        return fragments.get("quote");
    }

    public Fragment getOverviewFragment() {
        return fragments.get("overview");
    }

    public Fragment getIpoFragment() {
        return fragments.get("ipo");
    }

    public Fragment getFinanceFragment() {
        return fragments.get("finance");
    }

    public Fragment getWikiFragment() {
        return fragments.get("wiki");
    }
}

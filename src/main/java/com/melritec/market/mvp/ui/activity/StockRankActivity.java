/*
 * Shows a tabbed stock ranking screen: StockRankTabAdapter supplies StockRankFragment pages to a
 * ViewPager, which is kept in step with a TabPageIndicator in both directions. The starting page
 * comes from the routed "type" argument when it parses to zero or more. Otherwise it is the
 * position saved in MarketConfig3. A routed "market" that matches an entry of
 * QuoteUtils.getMarkets() is applied afterwards and so overrides both. Each page selection is
 * saved back to MarketConfig3 and tracked, and the title bar's right button refreshes the fragment
 * at the current position.
 */
package com.melritec.market.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.config.MarketConfig3;
import com.melritec.market.mvp.ui.adapter.StockRankTabAdapter;
import com.melritec.market.mvp.ui.fragment.StockRankFragment;

/**
 * 股票排行榜界面
 */
@Route(path = "/discovery/stock_rank")
public class StockRankActivity extends FBaseTrackActivity implements TabPageIndicator.TabChangeListener {

    @BindView(R2.id.stock_rank_vp)
    ViewPager stockRankVp;
    @BindView(R2.id.custom_title_bar)
    CustomTitleBar customTitleBar;
    @BindView(R2.id.stock_rank_tb)
    TabPageIndicator stockRankTb;

    /**
     * Filled by ARouter from the route's "type" argument and read in initViews as a page index;
     * only values that parse to zero or more select a page directly.
     */
    @Autowired(name = "type")
    public String mType = "-1";
    @Autowired(name = "market")
    public String market;

    private StockRankTabAdapter tabAdapter;
    /**
     * Index of the selected page. It is loaded from MarketConfig3, updated on every page
     * selection, and used by the refresh button to find the fragment.
     */
    private int currentPos;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, StockRankActivity.class);
        context.startActivity(intent);
    }

    /**
     * 控件配置值
     */
    @Override
    public String getControlValue() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.market_activity_stock_rank;
    }

    /**
     * 获取埋点页面id
     */
    @Override
    public String getPageId() {
        return "20005";
    }

    @Override
    protected void initParams() {
        // Restores the tab last stored by onPageSelected, so the screen reopens where the user
        // left it.
        currentPos = MarketConfig3.getStockRankPosition();
    }

    @Override
    protected void initViews() {
        customTitleBar.getTitleBarLeftBtn().setOnClickListener((v) -> {
            finish();
            onBackClickTrack();
        });
        customTitleBar.getTitleBarRightBtn().setOnClickListener(v -> {
            if (tabAdapter != null) {
                // When the adapter has no fragment at this position, the null check turns the
                // click into a no-op and no click is tracked.
                StockRankFragment stockRankFragment = tabAdapter.getFragment(currentPos);
                if (stockRankFragment != null) {
                    stockRankFragment.refreshData(true);
                    LbTrackerManager.trackClick("20005", 1);
                }
            }
        });
        tabAdapter = new StockRankTabAdapter(getSupportFragmentManager());
        stockRankVp.setAdapter(tabAdapter);
        stockRankVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPos = position;
                // Saving on every selection means programmatic selections in initViews are
                // persisted too.
                MarketConfig3.setStockRankPosition(currentPos);
                String market = tabAdapter.getTabName(position);
                // The tab name is sent in lower case, or as an empty string when it is null or
                // empty.
                LbTrackerManager.trackClickWithValue("20005", 2, TextUtils.isEmpty(market) ? "" : market.toLowerCase());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The ViewPager keeps three pages on each side of the current one alive, so switching
        // between nearby tabs doesn't rebuild their fragments.
        stockRankVp.setOffscreenPageLimit(3);
        stockRankTb.setPagerAdapter(tabAdapter);
        stockRankTb.setOnTabChangeListener(this);
        // This listener moves the indicator when the user swipes; onTabChanged covers the other
        // direction.
        stockRankVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                stockRankTb.setCurrentItem(i);
            }
        });

        // For example, a type of "2" opens the third page, and any value below zero falls back to
        // currentPos.
        int type = NumberUtils2.parseInt(mType);
        if (type >= 0) {
            stockRankVp.setCurrentItem(type, false);
        } else {
            stockRankVp.setCurrentItem(currentPos, false);
        }

        // The loop has no break, so the last matching index wins, and a market with no match
        // leaves the earlier selection in place. Each change of page also fires onPageSelected,
        // which saves and tracks it.
        if (!TextUtils.isEmpty(market)) {
            String[] markets = QuoteUtils.getMarkets().toArray(new String[0]);
            for (int i = 0; i < markets.length; i++) {
                if (markets[i].equals(market)) {
                    stockRankVp.setCurrentItem(i, false);
                }
            }

        }
    }

    @Override
    public void onTabChanged(int currPos) {
        // Uses the default smooth scroll, unlike the jumps without animation in initViews.
        stockRankVp.setCurrentItem(currPos);
    }
}
